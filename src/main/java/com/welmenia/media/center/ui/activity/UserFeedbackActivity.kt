/*
 * Runs a feedback screen where the user types text, sees a live character count and submits it
 * through FeedbackViewModel. Submission needs non-empty text and goes through withLogin. A true
 * value on resultLiveData then triggers tracking, a toast and finish. The same view model's
 * introLiveData fills three contact lines with tappable spans chosen by each entry's sort value.
 * On every destroy the activity posts true on the "feedback_result" event-bus channel.
 */
package com.welmenia.media.center.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityFeedbackBinding
import com.welmenia.media.center.extensions.getCenterString
import com.welmenia.media.center.viewmodels.viewmodel.FeedbackViewModel
import com.welmenia.media.coroutines.onTouch
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.extensions.CornersRadius
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.ui.dialog.CopyMailBoxDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme

@PageTypeWhitelist
@PageWhitelist
class UserFeedbackActivity : BaseActivity(R.layout.center_activity_feedback) {

    private val binding by viewBinding<CenterActivityFeedbackBinding>()

    val viewModel by viewModels<FeedbackViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.titleBar.showTitleBarLightCompat()
        binding.titleBar.setTitle(getCenterString("PF10"))
        // Opens the keyboard on the content field at once, so the user can start typing.
        KeyboardUtils.showSoftInput(binding.tvContent)
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        // Keep scroll gestures inside the content field instead of the parent
        binding.tvContent.onTouch { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length against a fixed 200, e.g. 12 typed
                // characters give "12/200". The listener itself never cuts the text.
                binding.tvLength.text = "${s?.length ?: 0}/200"
                // Alpha 0.37 dims the button while the field is empty, and any text restores the
                // default background.
                if (s == null || s.isEmpty()) {
                    binding.btnFeedback.drawableBackground(
                        bgColorAlpha = 0.37f
                    )
                } else {
                    binding.btnFeedback.drawableBackground()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The button starts dimmed, with a 22f corner radius, because the field starts empty and
        // the watcher fires only on a change.
        binding.btnFeedback.drawableBackground(
            bgColorAlpha = 0.37f,
            cornersRadius = CornersRadius(22f)
        )
        binding.btnFeedback.throttleClick {
            val content = binding.tvContent.text.toString()
            // Only an empty string is rejected here, so text of spaces alone still gets submitted.
            if (content.isEmpty()) {
                ToastUtils.showShort(getString(R.string.txt_complain_submit_tips))
            } else {
                // The submit call is passed as a block to withLogin with this activity as context.
                withLogin(this@UserFeedbackActivity) {
                    viewModel.submitFeedback(content)
                }
            }
        }
        viewModel.getMinePageInfo()
        // Only a true result acts, and false values are ignored.
        viewModel.resultLiveData.observe(this) {
            if (it) {
                // The field text is read for tracking before finish(), while the view still holds
                // it.
                StatisticsManager.instance.trackerClick("内容举报", content = binding.tvContent.text.toString())
                ToastUtils.showShort(toText(R.string.center_commit_success))
                finish()
            }
        }
        viewModel.introLiveData.observe(this) {
            // The sort value picks the target view: 1 is phone, 2 is web, 3 is mailbox. Other
            // values are skipped, and a repeated sort overwrites the earlier entry, so the last
            // one wins.
            it.reportConfigurationList.forEach { config ->
                when (config.sort) {
                    1 -> binding.tvPhone.text =
                        SpanUtils()
                            .append(config.question)
                            .append(": ")
                            .append(config.answer)
                            .setClickSpan(SkinTheme.colorPrimary(), false) {
                                // The bottom dialog lists only the answer, and its item-click
                                // callback does nothing.
                                DialogManager.showBottomDialog(
                                    this@UserFeedbackActivity,
                                    arrayOf(config.answer),
                                    SkinTheme.colorPrimary()
                                ) { _, _ -> }
                            }.create()
                    2 -> binding.tvWeb.text =
                        SpanUtils()
                            .append(config.question)
                            .append(": ")
                            .append(config.answer)
                            .setClickSpan(SkinTheme.colorPrimary(), false) {
                                // The answer text is passed as the page address to the shared web
                                // screen.
                                startCommonWebActivity(config.answer)
                            }.create()
                    3 -> binding.tvMailbox.text =
                        SpanUtils()
                            .append(config.question)
                            .append(": ")
                            .append(config.answer)
                            .setClickSpan(SkinTheme.colorPrimary(), false) {
                                // A tap both shows the dialog with the mailbox prefix plus the
                                // address and copies the bare address to the clipboard.
                                CopyMailBoxDialog.show(
                                    this@UserFeedbackActivity,
                                    "${toText(R.string.center_complain_mailbox)}${config.answer}"
                                )
                                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                                // The "label" string is just the clip's description.
                                val myClip: ClipData? = ClipData.newPlainText("label", config.answer)
                                myClip?.let {
                                    clipboard.setPrimaryClip(myClip)
                                }
                            }.create()
                }
            }

        }

        // LinkMovementMethod is needed for the click spans to get taps. The transparent highlight
        // stops the tapped span from showing a coloured block.
        binding.tvPhone.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPhone.highlightColor = Color.TRANSPARENT
        binding.tvWeb.movementMethod = LinkMovementMethod.getInstance()
        binding.tvWeb.highlightColor = Color.TRANSPARENT
        binding.tvMailbox.movementMethod = LinkMovementMethod.getInstance()
        binding.tvMailbox.highlightColor = Color.TRANSPARENT
    }

    override fun onDestroy() {
        super.onDestroy()
        // True is posted whether or not a submission was made or succeeded.
        LiveEventBus.get("feedback_result", Boolean::class.javaObjectType).post(true)
    }
}
