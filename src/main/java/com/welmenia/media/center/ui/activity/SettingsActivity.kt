/*
 * Settings screen that wires every row's click handler once at creation and refreshes
 * login-dependent parts again on each resume. The third-party rows for WeChat, QQ and Weibo all
 * follow the same flow. If the platform is already bound, a confirm dialog leads to
 * viewModel.unbindThird. Otherwise a ShareSDK login yields an openId for viewModel.bindThird.
 * Whenever the view model's thirdStatusLiveData emits, the bind labels are rebuilt from UserSaved
 * rather than from the emitted value. The cache row measures three directories and clears them on
 * tap, while the update rows pair a view-model check with a direct DefaultApi fetch.
 */
package com.welmenia.media.center.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SpanUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivitySettingsBinding
import com.welmenia.media.center.viewmodels.viewmodel.SettingsViewModel
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.extensions.longToast
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.ThirdPlatformName
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.center.startCancelAccount
import com.welmenia.media.provider.center.startCenterAccount
import com.welmenia.media.provider.center.startChangeBottomMenu
import com.welmenia.media.provider.center.startChangePhone
import com.welmenia.media.provider.center.startSwitch
import com.welmenia.media.provider.center.startUpdatePwd
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.share.thirdLoginWithName
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.UpgradeCompat
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.utils.FileSizeUtils
import com.welmenia.media.utils.StorageUtils
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@PageWhitelist
@PageTypeWhitelist
class SettingsActivity : BaseActivity(R.layout.center_activity_settings) {

    private val binding by viewBinding<CenterActivitySettingsBinding>()
    /**
     * Activity-scoped view model from androidx viewModels, so it survives configuration changes
     * and its LiveData keeps the last update and bind results.
     */
    private val viewModel by viewModels<SettingsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        clickItem()
        // The emitted value is ignored; checkThirdStatus reads the bound state back from
        // UserSaved, so the labels only change if UserSaved already reflects the bind or unbind.
        viewModel.thirdStatusLiveData.observe(this) { checkThirdStatus() }
    }

    override fun onResume() {
        super.onResume()
        // Login and bindings can change on screens opened from here, such as account, cancel
        // account or change phone. After a cancellation, for example, both the logout and
        // cancellation buttons hide when this screen resumes.
        checkThirdStatus()
        binding.logout.isVisible = UserSaved.isLogin()
        binding.cancellation.isVisible = UserSaved.isLogin()
    }

    @SuppressLint("SetTextI18n")
    private fun clickItem() {
        // Set here for the first frame too; onResume repeats the same check later.
        binding.logout.isVisible = UserSaved.isLogin()
        binding.logout.throttleClick {
            // On confirm, tenant storage is cleared and the tracker is told of the logout. onBack
            // is then posted on the view to run 200 ms later instead of inside the dialog
            // callback.
            DialogManager.showMessageDialog(
                activity = this@SettingsActivity,
                text = toText(R.string.center_logout_confirm),
                onConfirm = {
                    MMKVTenantOwner.clear()
                    TrackerManager.getInstance().trackerLogout()
                    binding.logout.postDelayed({ onBack() }, 200)
                }
            )
        }

        binding.cancellation.isVisible = UserSaved.isLogin()
        binding.cancellation.throttleClick {
            // withLogin gates the action. The result lambdas passed to the start functions are
            // empty, so returning only triggers the refresh in onResume.
            withLogin {
                startCancelAccount {
                }
            }
        }

        binding.accountSettingsRoot.throttleClick {
            withLogin {
                startCenterAccount {
                }
            }
        }

        binding.wxSettingsRoot.throttleClick {
            // Bound means a confirm dialog followed by an unbind; unbound means a third-party
            // login whose second callback argument is ignored and whose openId goes to bindThird.
            if (UserSaved.isThirdBind(ThirdPlatformName.WECHAT)) {
                DialogManager.showMessageDialog(
                    activity = this@SettingsActivity,
                    text = toText(R.string.center_unbind_wechat_confirm),
                    onConfirm = {
                        viewModel.unbindThird(ThirdPlatformName.WECHAT)
                    }
                )
            } else {
                thirdLoginWithName(Wechat.NAME) { openId, _ ->
                    viewModel.bindThird(ThirdPlatformName.WECHAT, openId)
                }
            }
        }

        // Hidden unless GlobalConfig.isAuthQQ. The listener is still attached, but it cannot be
        // reached while the row is gone. The WeChat row has no such flag.
        binding.qqSettingsRoot.isVisible = GlobalConfig.isAuthQQ
        binding.qqSettingsRoot.throttleClick {
            if (UserSaved.isThirdBind(ThirdPlatformName.QQ)) {
                DialogManager.showMessageDialog(
                    activity = this@SettingsActivity,
                    text = toText(R.string.center_unbind_qq_confirm),
                    onConfirm = {
                        viewModel.unbindThird(ThirdPlatformName.QQ)
                    }
                )
            } else {
                thirdLoginWithName(QQ.NAME) { openId, _ ->
                    viewModel.bindThird(ThirdPlatformName.QQ, openId)
                }
            }
        }

        binding.wbSettingsRoot.isVisible = GlobalConfig.isAuthWeibo
        binding.wbSettingsRoot.throttleClick {
            if (UserSaved.isThirdBind(ThirdPlatformName.WEIBO)) {
                DialogManager.showMessageDialog(
                    activity = this@SettingsActivity,
                    text = toText(R.string.center_unbind_weibo_confirm),
                    onConfirm = {
                        viewModel.unbindThird(ThirdPlatformName.WEIBO)
                    }
                )
            } else {
                thirdLoginWithName(SinaWeibo.NAME) { openId, _ ->
                    viewModel.bindThird(ThirdPlatformName.WEIBO, openId)
                }
            }
        }

        // Group settings requires login, whereas the promote and bottom-menu rows below open
        // without the withLogin gate.
        binding.groupSettingsRoot.throttleClick {
            withLogin {
                startActivity(Intent(this@SettingsActivity, GroupSetActivity::class.java))
            }
        }

        binding.promoteSettingsRoot.throttleClick {
            startSwitch {
            }
        }

        binding.typeSettingsRoot.throttleClick {
            startChangeBottomMenu {
            }
        }

        binding.changePhoneSettingsRoot.throttleClick {
            withLogin {
                startChangePhone {
                }
            }
        }

        binding.passwordSettingsRoot.throttleClick {
            withLogin {
                startUpdatePwd {
                }
            }
        }

        // Measured once per creation from three directories. Only a tap on the cache row measures
        // again.
        binding.cacheSizeTv.text = FileSizeUtils.getMultipleDirSize(
            StorageUtils.getDataImageCachePath(),
            StorageUtils.getDataImageManagerDiskCachePath(),
            StorageUtils.privateCachePath
        )
        binding.cacheSettingsRoot.throttleClick {
            // Each directory and the picture-selector cache are emptied even when a delete fails;
            // the size reset and the toast follow only when all three succeeded, else the size left
            // is shown.
            PictureFileUtils.deleteAllCacheDirFile(this@SettingsActivity)
            // The Kotlin infix `and` evaluates both operands, unlike `&&`, which is what makes all
            // three deletions run even after one returns false.
            if (FileUtils.deleteAllInDir(StorageUtils.privateCachePath) and
                FileUtils.deleteAllInDir(StorageUtils.getDataImageCachePath()) and
                FileUtils.deleteAllInDir(StorageUtils.getDataImageManagerDiskCachePath()))
            {
                // Set by hand instead of re-measuring: all three deletions emptied their directories.
                binding.cacheSizeTv.text = "0B"
                longToast(toText(R.string.center_clear_success))
            } else {
                binding.cacheSizeTv.text = FileSizeUtils.getMultipleDirSize(
                    StorageUtils.getDataImageCachePath(),
                    StorageUtils.getDataImageManagerDiskCachePath(),
                    StorageUtils.privateCachePath
                )
            }
        }

        binding.aboutSettingsRoot.onClick {
            ActivityUtils.startActivity(AboutActivity::class.java)
        }

        // The request is started before observing. Because LiveData hands its latest value to a
        // new active observer, a result that arrives in either order still reaches the label.
        viewModel.checkUpdate()
        viewModel.checkUpdateLiveData.observe(this){
            // The label appears only when an update value arrives. It holds the localized prefix
            // plus "V" and the version, so version 2.3.1 shows as prefix + "V2.3.1", behind a red
            // bullet of radius 14 and gap 14.
            binding.tvUpdateVersion.text = SpanUtils()
                .append(getString(R.string.center_update_new_version) + "V" + it.version)
                .setBullet(
                    Color.RED, 14,14
                )
                .create()
        }

        binding.updateSettingsRoot.throttleClick {
            // Runs in lifecycleScope, so collection is cancelled when the activity is destroyed. A
            // failure shows its message as a toast, or an empty toast when the message is null.
            // Null results are dropped before updateApk.
            lifecycleScope.launch {
                DefaultApi.getAppUpgrade()
                    .catch { longToast(it.message.orEmpty()) }
                    .filterNotNull()
                    .collectLatest {
                        // collectLatest cancels an unfinished updateApk call if the flow emits a
                        // newer value.
                        UpgradeCompat.updateApk(this@SettingsActivity, it)
                    }
            }
        }

        binding.fontSettingsRoot.throttleClick {
            startActivity(Intent(this@SettingsActivity, FontActivity::class.java))
        }
    }


    /**
     * Called from onResume and from the thirdStatusLiveData observer. When no user info is stored,
     * nothing is changed, so logged-out users keep the previous labels.
     */
    @SuppressLint("SetTextI18n")
    private fun checkThirdStatus() {
        // Each listed platform shows its bound or unbound state; a platform absent from the list
        // keeps whatever text the layout or an earlier pass left.
        if (UserSaved.getUserInfo() != null) {
            UserSaved.getUserInfo()?.thirdPartyInfo?.let { list ->
                for (thirdPartyInfo in list) {
                    // The label is chosen per entry. If the list holds two entries for the same
                    // platform, the later one sets the final text.
                    val status = getString(if (thirdPartyInfo.isBindStatus) R.string.center_bind else R.string.center_unbind)
                    if (thirdPartyInfo.openType == ThirdPlatformName.QQ){
                        binding.bindQQ.text = status
                    } else if (thirdPartyInfo.openType == ThirdPlatformName.WECHAT){
                        binding.bindWX.text = status
                    } else if (thirdPartyInfo.openType == ThirdPlatformName.WEIBO) {
                        binding.bindWB.text = status
                    }
                }
            }
        }
    }
}
