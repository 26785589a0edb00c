/*
 * Shows the user's invitation code as a swipeable banner of cards and lets them share the card in
 * view. onCreate links a state layout to CodeViewModel: the layout starts in loading, a refresh
 * calls getInviteCode, and the empty, error and code LiveData each switch the layout's state. When
 * a code arrives, the banner is set up and given an InvitationCodeAdapter. The adapter gets the
 * code with source and activityId appended only when both are set. The share container then passes
 * the share request to that adapter, along with the banner's current position.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityInvitationCodeBinding
import com.welmenia.media.center.extensions.getCenterString
import com.welmenia.media.center.ui.adapter.InvitationCodeAdapter
import com.welmenia.media.center.viewmodels.viewmodel.CodeViewModel
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.share.bindShareView
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme

@PageWhitelist
@PageTypeWhitelist
class InvitationCodeActivity : BaseActivity(R.layout.center_activity_invitation_code) {

    private val binding by viewBinding<CenterActivityInvitationCodeBinding>()
    private val viewModel: CodeViewModel by viewModels()

    // 推广渠道
    @JvmField
    var source: String? = null
    // 活动id
    @JvmField
    var activityId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.titleBar.showTitleBarLightCompat()
        binding.titleBar.setTitleCompat(getCenterString("PF06"))

        binding.stateLayout.onRefresh { viewModel.getInviteCode() }.showLoading()
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        // Each code emission builds a fresh adapter and rebinds the share container, so both
        // always match the latest result.
        viewModel.codeLiveData.observe(this) { result ->
            binding.stateLayout.showContent()
            val banner = binding.banner
            banner.setBannerGalleryEffect(55, 12)
            banner.setIndicator(binding.indicator, false)
            banner.setIndicatorSelectedWidth(dp2px(15f).toInt())

            // Both values must be non-empty for the extra parameters: source "a" with a null
            // activityId falls back to the bare code, while source "a" and activityId "7" give
            // "<code>&source=a&activityId=7".
            val adapter = if (source.isNullOrEmpty() || activityId.isNullOrEmpty()) {
                InvitationCodeAdapter(result.urls, result.inviteCode)
            } else {
                InvitationCodeAdapter(
                    result.urls,
                    "${result.inviteCode}&source=${source}&activityId=${activityId}"
                )
            }
            banner.setAdapter(adapter)
            // Looping stays off, so the cards only change when the user swipes.
            banner.isAutoLoop(false)
            banner.setIndicatorSelectedColor(SkinTheme.colorPrimary())

            // Share the invitation card currently shown in the banner
            binding.thirdPartyContainer.bindShareView(true) {
                // currentItem is read when the callback runs, so the card that is shared follows
                // the user's swiping.
                adapter.share(it, banner.currentItem)
            }
        }
    }

}
