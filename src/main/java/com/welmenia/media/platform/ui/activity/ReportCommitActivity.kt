/*
 * Screen for writing and submitting a report post, made of text up to 2000 characters, images from
 * the image preview, an optional topic label, an anonymity switch and a "city-district" location.
 * The topic comes back from TopicChooseActivity through an activity-result launcher. The location
 * comes from cached weather settings or from LocationManager's live updates. The apply button's
 * state follows whether the content is empty. Tapping apply shows a wait dialog and passes every
 * field to CommitViewModel.publish with type 2, and the result LiveData closes the screen only on
 * success.
 */
package com.welmenia.media.platform.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.enableNestedScrolling
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.platform.R
import com.welmenia.media.platform.base.BaseCommitActivity
import com.welmenia.media.platform.commitViewEnable
import com.welmenia.media.platform.databinding.PlatformReportCommitBinding
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.platform.viewmodels.CommitViewModel
import com.welmenia.media.style.extensions.withCommitmentRule
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.theme.SkinTheme

@PageTypeWhitelist
class ReportCommitActivity : BaseCommitActivity(R.layout.platform_report_commit) {

    private val binding by viewBinding<PlatformReportCommitBinding>()
    private val viewModel by viewModels<CommitViewModel>()

    /**
     * Set from the topic chooser's result and cleared by the clear icon; null means no topic and
     * is passed to publish as it is.
     */
    private var mLabelId: String? = null

    private var mLabelName: String? = null

    /**
     * Stays null until cached weather or a live update supplies both a city and a district.
     */
    private var mLocation: String? = null

    override fun getImagePreview(): ImagePreview = binding.imagePreview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleRoot)
        binding.titleBar.ivBack.throttleClick {
            finish()
        }
        binding.titleBar.tvTopTitle.text =
            "${toText(R.string.txt_publish_report)}${toText(R.string.txt_report_text)}"
        binding.ivTopic.imageTintListCompat()
        // Content starts empty, so apply starts disabled; onTextChanged and the topic result
        // re-evaluate it through monitorCommitEnable.
        binding.titleBar.tvApply.commitViewEnable(false)
        initViews()

        binding.titleBar.tvApply.throttleClick {
            val content = binding.tvContent.text.toString()
            val isAnonymous = binding.anonymous.isChecked
            val localMedia = binding.imagePreview.getLocalMedia()
            // The wait dialog is dismissed in the resultLiveData observer below, whatever the
            // outcome.
            DialogManager.wait(this@ReportCommitActivity, toText(R.string.str_publishing))
            viewModel.publish(
                content = content,
                type = 2,
                isAnonymous = isAnonymous,
                labelId = mLabelId,
                labelName = mLabelName,
                location = mLocation,
                localMedia = localMedia
            )
        }

        viewModel.resultLiveData.observe(this) {
            DialogManager.waitDismiss()
            // On false the dialog closes but the screen stays open with its input, so the user can
            // submit again.
            if (it) {
                finish()
            }
        }
    }

    private fun initViews() {

        // The 2000 cap here must match the 2000 in the counter texts; change them together.
        binding.tvContent.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(2000)))
        binding.tvLength.text = "0/2000"
        binding.tvContent.enableNestedScrolling()
        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Counter shows current length over the cap, e.g. typing "abc" gives "3/2000".
                    binding.tvLength.text = "${s.length}/2000"
                }
                monitorCommitEnable()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.reTopic.throttleClick {
            // The chosen topic is read back in mLabelActivityLauncher's callback.
            mLabelActivityLauncher.launch(
                Intent(
                    this@ReportCommitActivity, TopicChooseActivity::class.java
                ).putExtra("intent_data", "3")
            )
        }
        // Undoes a topic choice by restoring the placeholder text and colour and swapping the
        // clear icon back to the enter arrow.
        binding.ivClear.throttleClick {
            mLabelId = null
            mLabelName = null
            binding.tvTopic.text = toText(R.string.txt_topic)
            binding.tvTopic.setTextColor(R.color.app_main_text_color_40.toColorInt())
            binding.ivClear.visibility = View.GONE
            binding.ivEnter.visibility = View.VISIBLE
        }

        val weather = MMKVAppSettings.weather
        val city = weather?.city
        val district = weather?.district
        // If the cached weather lacks a city or a district, a tap starts a location request whose
        // answer arrives through the liveWeather observer; otherwise city "A" and district "B"
        // give "A-B" at once.
        if (city.isNullOrEmpty() || district.isNullOrEmpty()) {
            binding.tvLocation.throttleClick {
                LocationManager.getInstance().startLocation(this@ReportCommitActivity)
            }
        } else {
            val location = "${weather?.city}-${weather?.district}"
            binding.tvLocation.text = location
            mLocation = location
        }
        // A complete update also replaces a location taken from the cache; updates missing a city
        // or a district are ignored.
        LocationManager.getInstance().liveWeather.observe(this) {
            if (it.city.isNullOrEmpty() || it.district.isNullOrEmpty()) {
                return@observe
            }
            val location = "${it.city}-${it.district}"
            binding.tvLocation.text = location
            mLocation = location
        }

        binding.anonymous.setCheckedColor(SkinTheme.colorPrimary())

        binding.tvRule.withCommitmentRule(true)
    }

    private fun monitorCommitEnable() {
        val content = binding.tvContent.text
        binding.titleBar.tvApply.commitViewEnable(!content.isNullOrEmpty())
    }

    /**
     * Registered as a property initializer so registration happens before the activity starts,
     * which the Activity Result API requires.
     */
    private val mLabelActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                mLabelId = result.data?.getStringExtra("intent_id")
                mLabelName = result.data?.getStringExtra("intent_title")
                binding.tvTopic.setTextColor(SkinTheme.colorPrimary())
                // The topic is shown wrapped in hashes, e.g. "#News#", and the apply state is
                // recomputed after it.
                binding.tvTopic.text = "#${mLabelName}#"
                binding.ivClear.visibility = View.VISIBLE
                binding.ivEnter.visibility = View.GONE
                monitorCommitEnable()
            }
        }
}
