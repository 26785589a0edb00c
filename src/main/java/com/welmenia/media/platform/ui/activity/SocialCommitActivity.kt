/*
 * Composes a social post: a title of up to 40 characters, a body of up to 1000, an optional topic
 * picked in TopicChooseActivity, a location, and images held by the ImagePreview handed to the
 * base class. The publish button starts disabled. It is re-checked on every body edit and in
 * onResume, and is enabled once there is body text or an image. The topic and location live in
 * fields that result callbacks and location observers fill in, and publish reads them only when
 * tapped. Publishing shows a wait dialog, and resultLiveData dismisses it and closes the screen
 * only on success.
 */
package com.welmenia.media.platform.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.welmenia.media.extensions.enableNestedScrolling
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.platform.R
import com.welmenia.media.platform.base.BaseCommitActivity
import com.welmenia.media.platform.commitViewEnable
import com.welmenia.media.platform.databinding.PlatformSocialCommitActivityBinding
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.platform.viewmodels.CommitViewModel
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.extensions.withCommitmentRule
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.ResourcesCompat

@PageTypeWhitelist
class SocialCommitActivity :
    BaseCommitActivity(R.layout.platform_social_commit_activity) {
    private val binding by viewBinding(PlatformSocialCommitActivityBinding::class.java)
    private val viewModel: CommitViewModel by viewModels()
    /**
     * Set together by the topic result and cleared together by ivClear, so both being null means
     * publish sends no topic.
     */
    private var mLabelId: String? = null
    private var mLabelName: String? = null
    /**
     * Holds "city-district" and stays null unless stored weather or a live update supplies both
     * parts.
     */
    private var mLocation: String? = null
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val mLabelActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A non-OK result, such as backing out of the picker, keeps whatever topic was already
            // chosen.
            mLabelId = result.data?.getStringExtra("intent_id")
            mLabelName = result.data?.getStringExtra("intent_title")
            binding.tvTopic.setTextColor(SkinTheme.colorPrimary())
            // A chosen name of "Travel" shows as "#Travel#".
            binding.tvTopic.text = "#${mLabelName}#"
            // Swaps the arrow for the clear icon; the ivClear handler reverses exactly these four
            // view changes.
            binding.ivClear.visibility = View.VISIBLE
            binding.ivEnter.visibility = View.GONE
        }
    }

    /**
     * Gives BaseCommitActivity the view whose localMedia is sent with the post.
     */
    override fun getImagePreview(): ImagePreview {
        return binding.imagePreview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏为浅色
        showTitleBarLightCompat(binding.titleRoot)

        //解决键盘遮挡TextView的问题
        KeyboardUtils.fixAndroidBug5497(this)

        //关闭
        binding.titleBar.ivBack.throttleClick {
            finish()
        }
        binding.titleBar.tvTopTitle.text = ResourcesCompat.publishPostingString()
        binding.ivTopic.imageTintListCompat()
        // Stays disabled until monitorCommitEnable runs, first in onResume and then on each body
        // edit.
        commitViewEnable(binding.titleBar.tvApply, false)
        initViews()
        // Every field is read at tap time, so edits made up to the tap are included; the 3 is
        // passed through unchanged.
        binding.titleBar.tvApply.throttleClick {
            val title = binding.etTitle.text.toString()
            val content = binding.tvContent.text.toString()
            val images = binding.imagePreview.localMedia
            // Only the resultLiveData observer below dismisses this dialog.
            DialogManager.wait(this@SocialCommitActivity, toText(R.string.str_publishing))
            viewModel.publish(
                content,
                3,
                title = title,
                labelId = mLabelId,
                labelName = mLabelName,
                location = mLocation,
                localMedia = images
            )
        }
        // The dialog closes on either outcome, but only true finishes the screen, so on false the
        // draft stays for another try.
        viewModel.resultLiveData.observe(this) {
            DialogManager.waitDismiss()
            if (it) {
                finish()
            }
        }
    }

    private fun initViews() {
        // These limits must match the "/40" and "/1000" counters written below.
        binding.etTitle.filters = arrayOf(InputFilter.LengthFilter(40))
        binding.tvContent.filters = arrayOf(InputFilter.LengthFilter(1000))
        // Set by hand because the watcher fires only on changes, not for the initial empty text.
        binding.tvLength.text = "0/1000"
        binding.etTitle.run {
            isFocusable = true
            isFocusableInTouchMode = true

            // Request focus on EditText
            requestFocus()

            // Set the movement method on EditText
            movementMethod = ScrollingMovementMethod.getInstance()

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // The counter appears once 10 or fewer characters remain: at 32 characters, 40 -
                // 32 = 8, so "32/40" shows; at 29, 11 remain and it is hidden.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s ?: return
                    binding.titleLengthView.run {
                        text = "${s.length}/40"
                        visibility = if(40 - s.length <= 10) View.VISIBLE else View.GONE
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }

        binding.tvContent.enableNestedScrolling()
        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every body edit re-evaluates the publish button; image changes are picked up only in
            // onResume.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    binding.tvLength.text = "${s.length}/1000"
                }
                monitorCommitEnable()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.reTopic.throttleClick {
            val intent = Intent(this@SocialCommitActivity, TopicChooseActivity::class.java)
            // The "4" is passed to the picker unchanged.
            intent.putExtra("intent_data", "4")
            mLabelActivityLauncher.launch(intent)
        }
        // Clearing drops both id and name so publish sends no topic, and restores the placeholder.
        binding.ivClear.throttleClick {
            mLabelId = null
            mLabelName = null
            binding.tvTopic.text = toText(R.string.txt_topic)
            binding.tvTopic.setTextColor(toColorInt(R.color.app_main_text_color_40))
            binding.ivClear.visibility = View.GONE
            binding.ivEnter.visibility = View.VISIBLE
        }
        //我的位置
        val weather = MMKVAppSettings.weather
        val city = weather?.city
        val district = weather?.district
        // Both parts are required, so a partial value shows nothing and tapping the label starts a
        // location request instead.
        if (city.isNullOrEmpty() || district.isNullOrEmpty()) {
            binding.tvLocation.throttleClick {
                LocationManager.getInstance().startLocation(this@SocialCommitActivity)
            }
        } else {
            val location = "${weather?.city}-${weather?.district}"
            binding.tvLocation.text = location
            mLocation = location
        }
        // Live updates replace the shown location whenever both parts are non-empty; an incomplete
        // update leaves the current text and mLocation as they are.
        LocationManager.getInstance().liveWeather.observe(this) {
            val newCity = it.city
            val newDistrict = it.district
            if (newCity.isNullOrEmpty() || newDistrict.isNullOrEmpty()) {
            } else {
                val location = "${it.city}-${it.district}"
                binding.tvLocation.text = location
                mLocation = location
            }
        }
        binding.tvRule.withCommitmentRule(true)
    }

    /**
     * A title alone is not enough: with a title but no body text and no images, the button stays
     * disabled.
     */
    private fun monitorCommitEnable() {
        val images = binding.imagePreview.localMedia
        if (images.isNullOrEmpty() && binding.tvContent.text.isNullOrEmpty()) {
            commitViewEnable(binding.titleBar.tvApply, false)
        } else {
            commitViewEnable(binding.titleBar.tvApply, true)
        }
    }

    override fun onResume() {
        // Runs on every return to this screen, which is where image changes made elsewhere get
        // reflected in the button state.
        monitorCommitEnable()
        super.onResume()
    }

    private fun initScrollHandler() {
        binding.tvContent.setOnTouchListener { v, event ->
            if (binding.tvContent.canScrollVertically(1) || binding.tvContent.canScrollVertically(-1)) {
                // if this EditText can be scrolled, disallow parent to intercept touch event
                v.parent.requestDisallowInterceptTouchEvent(true)

                // once the touch is released, allow parent to intercept touch event again
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            // return false so that the EditText can handle touch event by itself
            false
        }
    }
}
