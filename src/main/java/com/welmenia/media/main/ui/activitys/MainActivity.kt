/*
 * Builds the app's bottom-tab shell by reading cached bottom-tab JSON from tenant storage, handing
 * it to MainViewModel, and, when columns come back, wiring a ViewPager2 adapter to a custom
 * navigation bar that picks the page. Event-bus messages for template changes and tenant switches
 * store a new navigate id, reload configs, and on success call startMain with NEW_TASK and
 * CLEAR_TASK flags; on error they put back the previous id. Side tasks run alongside: a version
 * check, location updates once columns load, a delayed push tag, and double-back-to-exit. A
 * file-level helper parses JSON arrays with Gson and returns null on malformed input.
 */
package com.welmenia.media.main.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.callback.IListContainer
import com.welmenia.media.callback.IListController
import com.welmenia.media.extensions.longToast
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toArrayList
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.main.R
import com.welmenia.media.main.databinding.MainActivityPageBinding
import com.welmenia.media.main.ui.adapter.BottomFragmentStateAdapter
import com.welmenia.media.main.ui.launcher.SwitchTenantHelper
import com.welmenia.media.main.ui.tab.customBuild
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.main.viewmodels.MainViewModel
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.navigation.NavigationController
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.main.startMain
import com.welmenia.media.provider.music.startPlayMusic
import com.welmenia.media.provider.music.startRadioStation
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.injectItemViewHeight
import com.welmenia.media.style.router.uniappService
import com.welmenia.media.style.ui.dialog.ChooseTemplateDialog
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.location.LocationChangeListener
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sdk.PushSDK
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.style.widget.gsyvideo.manager.CustomVideoManager
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.utils.FragmentBackPressUtils
import com.welmenia.media.utils.NavigationIndexHelper
import com.welmenia.media.style.model.BottomTabModel
import com.therouter.router.Autowired
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.launch

/**
 * Implements LocationChangeListener so startLocation can register this activity for updates, and
 * IListContainer, which exposes the controller property.
 */
class MainActivity : BaseActivity(R.layout.main_activity_page), IListContainer, LocationChangeListener {
    internal val binding: MainActivityPageBinding by viewBinding()
    internal val viewModel: MainViewModel by viewModels()
    /**
     * Millisecond timestamp of the last back press that showed the exit toast; 0 means no such
     * press yet.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Replaced on every columnsLiveData emission; onBackPressed reads its fragments to dispatch
     * back presses.
     */
    private var mBottomAdapter: BottomFragmentStateAdapter? = null
    private var mNavigationController: NavigationController? = null
    override var controller: IListController? = null

    /**
     * Filled by the router from launch extras; jumpId and jumpContentType are only read when
     * isAssignIndex is true.
     */
    @JvmField
    @Autowired
    var jumpId: String? = null

    @JvmField
    @Autowired
    var jumpContentType: String? = null

    @JvmField
    @Autowired
    var bottomIdChangeEnter = false

    @JvmField
    @Autowired
    var isAssignIndex = false

    /**
     * When true, initViews checks for cached tabs before loading data, instead of loading straight
     * away.
     */
    @JvmField
    @Autowired
    var mIsNetError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar(isDark = false)
        injectItemViewHeight()
        initViews()
        initPrepare()
        setJPushTag()
    }

    private fun initViews() {
        // If the launch followed a network error and no tabs are cached, the error state is shown
        // and the retry view gets its click handler 200 ms later; with cached tabs, loading goes
        // ahead as normal.
        if (mIsNetError) {
            val list = getBottomTab()
            if (list.isNullOrEmpty()) {
                viewModel.showError()
                // Clearing the first-install flag here means a later shouldShowTemplateDialog
                // takes the stored-id branch.
                markAppInitialInstalled()
                runOnUIThread(200) {
                    (findViewById<View>(R.id.custom_retry_view) as? CheckedTextView)?.apply {
                        drawableBackground()
                        throttleClick(
                            callback = retryClickHandler(this@MainActivity),
                        )
                    }
                }
            } else {
                initData()
            }
        } else {
            initData()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.columnsLiveData.observe(this) { columns ->
            binding.stateLayout.showContent()
            mBottomAdapter = BottomFragmentStateAdapter(this, columns)
            binding.viewPager2.apply {
                // Swiping is off, so pages change only through the navigation controller.
                isUserInputEnabled = false
                if (columns.size > 1) {
                    // Keeps every other page alive, e.g. 5 columns give a limit of 4. A single
                    // column keeps the default, since ViewPager2 rejects a limit of 0.
                    offscreenPageLimit = columns.size - 1
                }
                adapter = mBottomAdapter
            }
            // A tap on a disabled position opens the radio station when playType is 2 and the
            // music player otherwise.
            binding.navigation.setOnDisableAtPositionClickListener {
                if (MMKVTenantOwner.playType == 2) {
                    startRadioStation(radioStationCallback())
                } else {
                    startPlayMusic(playMusicCallback())
                }
            }
            mNavigationController = binding.navigation.customBuild(this, columns)
            mNavigationController?.setupWithViewPager(binding.viewPager2)
            binding.navigation.setTabSelectedListener(tabSelectedListener(columns, this))
            // Only the first column's type decides whether the system bars switch to the dark
            // style.
            if (columns[0].jumpContentType == JumpContentType.Bottom.TIKTOK) {
                immersionBar(isDark = true)
            }
            // An assigned index is resolved through a callback; otherwise a stored selection above
            // -1 is used, falling back to tab 0.
            if (isAssignIndex) {
                NavigationIndexHelper.obtainIndex(jumpId, jumpContentType, obtainIndexCallback(this))
            } else {
                val index: Int
                if (NavigationIndexHelper.getSelected()
                        .also { index = it } > -1
                ) {
                    mNavigationController?.setSelect(index, true)
                } else {
                    mNavigationController?.setSelect(0, true)
                }
            }
            // Runs on every columns emission, after the navigation is built.
            startLocation()
        }
        // Unlike shouldShowTemplateDialog, this shows the chooser for any parsed list, even one
        // with a single template.
        LiveEventBus.get<Any>("event_change_template").observe(this) {
            MMKVTenantOwner.templateModel?.let { data ->
                data.fromJsonList<TemplateModel>()
                    ?.let { list ->
                        showTemplateDialog(list)
                    }
            }
        }
        LiveEventBus.get("event_switch_tenant", String::class.java).observe(this) {
            SwitchTenantHelper.changeTenant(this, this, it)
        }
        LiveEventBus.get("key_change_template_by_setting", String::class.java)
            .observe(this) {
                // The old id is kept so onError can restore it; the new id is stored before
                // loadConfigs runs.
                val id = MMKVTenantOwner.bottom_navigate_id
                MMKVTenantOwner.bottom_navigate_id = it
                MMKVAppSettings.isUserSetFont = false
                lifecycleScope.loadConfigs(onSuccess = {
                    startMain {
                        withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        withBoolean("bottom_id_change", true)
                    }
                    MusicPlayerManager.closeNotification()
                    MusicPlayerManager.stopMusic()
                }, onError = {
                    toast(it.message)
                    MMKVTenantOwner.bottom_navigate_id = id
                })
            }
    }

    /**
     * Null when nothing is cached or the JSON is malformed.
     */
    private fun getBottomTab() = MMKVTenantOwner.preferences_bottom?.fromJsonList<BottomTabModel>()

    internal fun initData() {
        // With no cached tabs nothing reaches the view model, but the version check still runs.
        getBottomTab()?.let {
            viewModel.sendBottomTabModel(it.toArrayList())
        }
        getVersionData()
    }

    /**
     * After a first install or tenant switch, the chooser shows whenever there is more than one
     * template. Otherwise it shows only when the stored id matches no template, or matches one
     * whose status is not 1. For example, three templates with the stored id's status at 0 show
     * the dialog.
     */
    internal fun shouldShowTemplateDialog() {
        MMKVTenantOwner.templateModel?.let { data ->
            data.fromJsonList<TemplateModel>()
                ?.let { list ->
                    if (MMKVAppSettings.isInitialInstall || MMKVAppSettings.isSwitchTenant) {
                        if (list.size > 1) {
                            showTemplateDialog(list)
                        }
                    } else {
                        val id = MMKVTenantOwner.bottom_navigate_id
                        val model = list.find { m -> m.id == id }
                        if (model == null || model.status != 1) {
                            if (list.size > 1) {
                                showTemplateDialog(list)
                            }
                        }
                    }
                }
        }
        // Both flags are cleared on every call, even when no templates are cached or parsed.
        MMKVAppSettings.isSwitchTenant = false
        markAppInitialInstalled()
    }

    private fun showTemplateDialog(list: List<TemplateModel>) {
        ChooseTemplateDialog.show(this, list) { template, dialog ->
            if (MMKVTenantOwner.bottom_navigate_id != template.id) {
                val id = MMKVTenantOwner.bottom_navigate_id
                MMKVTenantOwner.bottom_navigate_id = template.id
                MMKVAppSettings.isUserSetFont = false
                // The dialog stays open until loadConfigs succeeds or fails, and is dismissed in
                // both callbacks.
                lifecycleScope.loadConfigs(onSuccess = {
                    dialog.dismiss()
                    startMain {
                        withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        withBoolean("bottom_id_change", true)
                    }
                    MusicPlayerManager.closeNotification()
                    MusicPlayerManager.stopMusic()
                }, onError = {
                    dialog.dismiss()
                    toast(it.message)
                    MMKVTenantOwner.bottom_navigate_id = id
                })
            } else {
                dialog.dismiss()
            }
        }
    }

    // 检查版本更新
    private fun getVersionData() {
        // Errors go to versionUpgradeError, a flow that completes without emitting goes to
        // versionUpgradeEmpty, and null values are dropped before collection.
        lifecycleScope.launch {
            DefaultApi
                .getAppUpgrade()
                .catch { e ->
                    versionUpgradeError(this@MainActivity, e)
                }.onEmpty {
                    versionUpgradeEmpty(this@MainActivity)
                }.filterNotNull().collectLatest { versionUpgrade ->
                    versionUpgradeCollect(this@MainActivity, versionUpgrade)
                }
        }
    }

    private fun initPrepare() {
        viewModel.getUserInfo()
        TrackerManager.getInstance().trackerForeground()
        TrackerManager.getInstance().registerAppLifeCycle()
        viewModel.getUpdateProtocol()
        // initPrepareTask runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            initPrepareTask()
        }
        // 接收uniapp消息
        uniappService?.apply {
            receiveUniMPMessage(this@MainActivity)
            setCapsuleCloseButtonClickCallBack()
        }
    }

    private fun startLocation() {
        // Only starts when permission is already granted; it never asks for it.
        if (LocationManager.getInstance().isGrantedLocation()) {
            LocationManager.getInstance().startLocation(this)
            LocationManager.getInstance().setLocationChangeListener(this)
        }
    }

    /**
     * Each location update is passed to SwitchTenantHelper together with this activity.
     */
    override fun onLocationChange(location: AMapLocation) {
        SwitchTenantHelper.locationChange(this, this, location)
    }

    private fun markAppInitialInstalled() {
        MMKVAppSettings.isInitialInstall = false
    }

    /**
     * A dark bar uses the tiktok navigation colour with light icons and status text; otherwise it
     * is white with dark icons and text. The status bar is transparent in both cases.
     */
    internal fun immersionBar(isDark: Boolean) {
        ImmersionBar.with(this).apply {
            navigationBarColor(
                if (isDark) R.color.color_tiktok_navigation else R.color.white,
            )
            navigationBarDarkIcon(!isDark)
            transparentStatusBar()
            statusBarDarkFont(!isDark)
        }.init()
    }

    private fun setJPushTag() {
        lifecycleScope.launch {
            // The tag is set after a 5-second delay; if the activity is destroyed first, the
            // coroutine is cancelled and no tag is set.
            delay(5000)
            PushSDK.setTag(application)
        }
    }

    override fun onBackPressed() {
        val fragments = mBottomAdapter?.fragments
        // When the dispatch returns true, a second press within 2000 ms exits. For example, a
        // press at t=10000 stores the time; one at 11500 exits; one at 12500 shows the toast
        // again. super.onBackPressed is never called.
        if (FragmentBackPressUtils.dispatchBackPress(fragments)) {
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                StatisticsManager.getInstance().trackerStop()
                AppUtils.exitApp()
            } else {
                longToast(getString(R.string.main_exit_app))
                lastBackPressTime = System.currentTimeMillis()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent)
        if (null != intent) {
            val index = NavigationIndexHelper.getSelected()
            // Reselects only when the stored index is valid and differs from the current page.
            if (binding.viewPager2.currentItem != index && index >= 0) {
                mNavigationController?.setSelect(index, true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the singletons and shared collections this activity fed during its lifetime.
        LocationManager.getInstance().stopLocation()
        TrackerManager.getInstance().release()
        StatisticsManager.getInstance().unregisterAppLifeCycle()
        NavigationIndexHelper.clear()
        CustomVideoManager.clearManager()
        ColumnAdDialog.columnIds.clear()
    }
}

// Parses a JSON array; malformed JSON yields null.
private inline fun <reified T> String.fromJsonList(): List<T>? = try {
    // The reified T is passed to GsonUtils.getListType to build a List<T> type, since the generic
    // argument would otherwise be lost at runtime.
    GsonBuilder().serializeNulls().create()
        .fromJson<List<T>>(this, GsonUtils.getListType(T::class.java))
} catch (e: JsonSyntaxException) {
    // Only JsonSyntaxException is caught; any other exception from Gson reaches the caller.
    null
}
