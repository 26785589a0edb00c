package com.welmenia.media.main.ui.activitys

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.therouter.router.Navigator
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.navigation.OnTabItemSelectedListener
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.CONTENT_TYPE
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.style.model.UpgradeModel
import com.welmenia.media.style.utils.UpgradeCompat
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.collect

/** Retry of the error state: loads the configs again and shows their tabs. */
internal fun retryClickHandler(activity: MainActivity): (View) -> Unit = {
    activity.lifecycleScope.loadConfigs(onSuccess = { activity.initData() }, onError = { activity.toast(it.message) })
}

/** A newly selected tab darkens the bars for the short-video tab; a tab tapped again returns its list to the top. */
internal fun tabSelectedListener(columns: List<BottomTabModel>, activity: MainActivity) = object : OnTabItemSelectedListener {
    override fun onSelected(index: Int, old: Int) {
        // Only the TIKTOK bottom tab uses dark bars; selecting any other tab turns them light
        // again.
        val dark = columns[index].jumpContentType == JumpContentType.Bottom.TIKTOK
        activity.immersionBar(isDark = dark)
        // The navigation bar follows the same flag as the system bars, so both change together.
        activity.binding.navigation.setDark(dark)
    }

    override fun onRepeat(index: Int) {
        // Nothing happens when no controller is set.
        activity.controller?.onReturnTop()
    }
}

/** Shows the page of the asked tab (the first when there is no such tab). */
internal fun obtainIndexCallback(activity: MainActivity): (Int) -> Unit = { index ->
    activity.binding.viewPager2.setCurrentItem(index.coerceAtLeast(0), false)
}

internal fun versionUpgradeError(activity: MainActivity, e: Throwable) {
    // Only logged; a failed check shows neither the upgrade nor the template dialog.
    LogUtils.e("version check of ${activity.localClassName} failed", e)
}

/** No newer version: the template choice may be offered. */
internal fun versionUpgradeEmpty(activity: MainActivity) = activity.shouldShowTemplateDialog()

internal fun versionUpgradeCollect(activity: MainActivity, upgrade: UpgradeModel) {
    // Only an explicit true starts the update; null or false goes on to the template choice, as
    // when there is no newer version.
    if (upgrade.isAndroidToUpdate == true) UpgradeCompat.updateApk(activity, upgrade) else activity.shouldShowTemplateDialog()
}

/** Refreshes the signed-in user's integral. */
internal suspend fun MainActivity.initPrepareTask() {
    // Signed-out users skip the request; collect() suspends until the flow completes and drops its
    // values.
    if (UserSaved.isLogin()) DefaultApi.getMyIntegral().collect()
}

/** The player tab opens the music player on what was playing ... */
internal fun MainActivity.playMusicCallback(): Navigator.() -> Unit = {
    withString(JUMP_ID, MMKVTenantOwner.playingAtMusicId)
    withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_MUSIC)
}

/** ... or the radio station. */
internal fun MainActivity.radioStationCallback(): Navigator.() -> Unit = {
    withString(JUMP_ID, MMKVTenantOwner.playingAtMusicId)
    withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_RADIO_STATION)
}
