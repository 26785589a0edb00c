/*
 * Collects a submission (title, body text, contact phone, a chosen group, an optional topic,
 * location, anonymity flag and picked images) and publishes it through CommitViewModel. Every text
 * watcher and both result launchers call monitorCommitEnable, which recomputes whether the
 * title-bar submit button is enabled from the current view contents. The topic, group and location
 * chosen on other screens or by location updates are kept in activity fields and passed with the
 * form values to viewModel.publish. A wait dialog stays up until resultLiveData emits, and only a
 * true result closes the screen.
 */
package com.welmenia.media.platform.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.welmenia.media.extensions.enableNestedScrolling
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.platform.R
import com.welmenia.media.platform.base.BaseCommitActivity
import com.welmenia.media.platform.commitViewEnable
import com.welmenia.media.platform.databinding.PlatformApplyCommitBinding
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.platform.viewmodels.CommitViewModel
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.extensions.withCommitmentRule
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.theme.SkinTheme

@PageTypeWhitelist
class ApplyCommitActivity : BaseCommitActivity(R.layout.platform_apply_commit) {

    /**
     * Topic id and name come from the topic picker result; the clear icon resets both to null, so
     * publish then sends no topic.
     */
    private var mLabelId: String? = null

    private var mLabelName: String? = null

    /**
     * Group id and name come from the ApplyObjectActivity result and are only sent at publish
     * time; the enable check reads tvInstitution's text instead.
     */
    private var mGroupId: String? = null

    private var mGroupName: String? = null

    /**
     * Set as "city-district" from cached weather at startup or from later liveWeather updates;
     * stays null if neither supplies both parts.
     */
    private var mLocation: String? = null

    private val binding by viewBinding<PlatformApplyCommitBinding>()

    private val viewModel: CommitViewModel by viewModels()

    /**
     * On RESULT_OK the "intent_id" and "intent_title" extras become the topic, shown wrapped in
     * hashes, e.g. a title of Traffic displays "#Traffic#", and the clear icon replaces the
     * chevron; other result codes keep the previous topic.
     */
    private val mLabelActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                mLabelId = it.data?.getStringExtra("intent_id")
                mLabelName = it.data?.getStringExtra("intent_title")
                binding.tvTopic.setTextColor(SkinTheme.colorPrimary())
                binding.tvTopic.text = "#$mLabelName#"
                binding.ivClear.visibility = View.VISIBLE
                binding.ivEnter.visibility = View.GONE
                monitorCommitEnable()
            }
        }

    /**
     * The group id is always taken on RESULT_OK, but the label is only overwritten when the
     * returned name is non-empty, so an empty name leaves the old text shown while the id changes.
     */
    private val mObjectActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                mGroupId = it.data?.getStringExtra("intent_id")
                mGroupName = it.data?.getStringExtra("intent_title")
                if (mGroupName.isNullOrEmpty().not()) binding.tvInstitution.text = (mGroupName)
                // Needed because tvInstitution's text is one of the conditions for enabling
                // submit.
                monitorCommitEnable()
            }
        }

    /**
     * Hands the base class the preview widget whose local media is later read and sent with the
     * submission.
     */
    override fun getImagePreview(): ImagePreview {
        return binding.imagePreview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleRoot)
        KeyboardUtils.fixAndroidBug5497(this)

        binding.titleBar.ivBack.throttleClick { finish() }
        binding.titleBar.tvTopTitle.text = toText(R.string.txt_my_commit)
        binding.ivTopic.imageTintListCompat()
        // Submit starts disabled and is only enabled once monitorCommitEnable finds all required
        // fields filled.
        commitViewEnable(binding.titleBar.tvApply, false)
        initViews()
        binding.titleBar.tvApply.throttleClick {
            val title = binding.etTitle.text.toString()
            val content = binding.tvContent.text.toString()
            val contact = binding.etPhone.text.toString()
            val isAnonymous = binding.anonymous.isChecked
            val images = binding.imagePreview.getLocalMedia()

            // The dialog is dismissed in the resultLiveData observer for both outcomes, so publish
            // must eventually post a result or the dialog stays up.
            DialogManager.wait(this@ApplyCommitActivity, toText(R.string.str_publishing))
            viewModel.publish(
                content,
                1,
                mGroupId,
                mGroupName,
                title,
                contact,
                isAnonymous,
                mLabelId,
                mLabelName,
                mLocation,
                images
            )
        }
        viewModel.resultLiveData.observe(this) {
            DialogManager.waitDismiss()
            // A false result leaves the user on the screen with all input intact so they can
            // retry.
            if (!it) return@observe
            finish()
        }
    }

    private fun initViews() {
        // These caps must match the "/40" and "/500" counter texts and the 10-remaining threshold
        // in the title watcher; change them together.
        binding.etTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
        binding.tvContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        // Set by hand because the content watcher only runs after the first edit.
        binding.tvLength.text = "0/500"
        binding.etTitle.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            movementMethod = ScrollingMovementMethod.getInstance()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    charSequence?.also {
                        // Example: 32 characters shows "32/40" and, with 8 left, the counter is
                        // visible; at 29 characters 11 remain and it is hidden.
                        binding.titleLengthView.text = "${it.length}/40"
                        // Show the counter only when 10 or fewer characters remain
                        binding.titleLengthView.isVisible = 40 - it.length <= 10
                    }
                    monitorCommitEnable()
                }

                override fun afterTextChanged(editable: Editable?) {

                }
            })
        }
        binding.tvContent.apply {
            enableNestedScrolling()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    charSequence?.also {
                        // Unlike the title counter, this one is always visible.
                        binding.tvLength.text = "${it.length}/500"
                    }
                    monitorCommitEnable()
                }

                override fun afterTextChanged(editable: Editable?) {

                }
            })
        }
        binding.etPhone.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Only re-checks enablement; the phone format itself is tested in
                    // monitorCommitEnable.
                    monitorCommitEnable()
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }
        binding.reTopic.throttleClick {
            mLabelActivityLauncher.launch(Intent(this@ApplyCommitActivity, TopicChooseActivity::class.java).also {
                it.putExtra("intent_data", "2")
            })
        }
        // No enablement re-check is needed here because the topic is not one of the submit
        // conditions.
        binding.ivClear.throttleClick {
            mLabelId = null
            mLabelName = null
            binding.tvTopic.text = toText(R.string.txt_topic)
            binding.tvTopic.setTextColor(toColorInt(R.color.app_main_text_color_40))
            binding.ivClear.visibility = View.GONE
            binding.ivEnter.visibility = View.VISIBLE
        }
        binding.reApply.throttleClick {
            mObjectActivityLauncher.launch(Intent(this@ApplyCommitActivity, ApplyObjectActivity::class.java))
        }
        // If the cached weather has both city and district, the location is filled at once, e.g.
        // "Hangzhou-Xihu"; otherwise the label becomes tappable to start a location request, and
        // the click handler is attached only in that case.
        val weather = MMKVAppSettings.weather
        if (weather?.city.isNullOrEmpty() || weather?.district.isNullOrEmpty()) {
            binding.tvLocation.throttleClick {
                LocationManager.getInstance().startLocation(this@ApplyCommitActivity)
            }
        } else {
            val location = "${weather?.city}-${weather?.district}"
            binding.tvLocation.text = location
            mLocation = location
        }
        // Each later update with both city and district replaces the shown and stored location;
        // updates missing either part are ignored.
        LocationManager.getInstance().liveWeather.observe(this) {
            if (!it.city.isNullOrEmpty() && !it.district.isNullOrEmpty()) {
                val location = "${it.city}-${it.district}"
                binding.tvLocation.text = location
                mLocation = location
            }
        }
        binding.anonymous.setCheckedColor(SkinTheme.colorPrimary())
        binding.tvRule.withCommitmentRule(true)
    }

    /**
     * Enables submit only when title and content are non-empty, the phone passes
     * RegexUtils.isMobileSimple, and tvInstitution shows non-empty text; any failed condition
     * falls through to disabling it, so calling this repeatedly is harmless.
     */
    private fun monitorCommitEnable() {
        val phone = binding.etPhone.text.toString()
        val title = binding.etTitle.text
        val content = binding.tvContent.text
        if (!title.isNullOrEmpty() && !content.isNullOrEmpty()) {
            if (phone.isNotEmpty() && RegexUtils.isMobileSimple(phone)) {
                val text = binding.tvInstitution.text
                if (!text.isNullOrEmpty()) {
                    commitViewEnable(binding.titleBar.tvApply, true)
                    return
                }
            }
        }
        commitViewEnable(binding.titleBar.tvApply, false)
    }

}
