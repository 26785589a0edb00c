/*
 * Hosts a page configured by tabModel. lazyInit picks a child fragment from the model, puts it in
 * the container, and styles the top area with an immersive background, a top image sized to the
 * status bar, or a plain color. It then wires the title-bar buttons to MainViewModel actions.
 * EventBus registration in init lets onReceiveNavBg apply per-column background images. The view
 * model's newspaper and hot-word flows are collected in lifecycleScope. Back presses go to the
 * child fragments, and a scan result opens a web page when it passes a URL check.
 */
package com.welmenia.media.news.ui.main

import android.app.Activity
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.getStatusTitleBarHeight
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.global.LanguageUse
import com.welmenia.media.news.databinding.NewsFragmentMainBinding
import com.welmenia.media.news.model.ColumnTabEvent
import com.welmenia.media.news.ui.generateTypeFragment
import com.welmenia.media.news.ui.topStyleToLayout
import com.welmenia.media.news.viewmodels.MainViewModel
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.titlebar.bindLayout
import com.welmenia.media.theme.SkinTheme
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@PageTypeWhitelist
@ColumnWhitelist
class MainFragment :
    BaseLazyFragment(com.welmenia.media.news.R.layout.news_fragment_main) {

    /**
     * Read in lazyInit and onReceiveNavBg. When it is null, lazyInit shows a news column with no
     * jump id and skips every top-bar branch.
     */
    var tabModel: BottomTabModel? = null

    private val binding: NewsFragmentMainBinding by viewBinding()
    private val viewModel: MainViewModel by viewModels()

    override fun init() {
        EventBus.getDefault().register(this)
    }

    override fun lazyInit() {
        // The hot-word request can start before collection begins because a StateFlow keeps its
        // latest value for the collector started in initData, once the title bar listens.
        viewModel.getHotWord()

        //区分顶部样式布局
        val fragment = generateTypeFragment(
            tabModel?.subType ?: JumpContentType.Column.NEWS,
            tabModel?.jumpId,
            tabModel?.jumpUrl,
            tabModel?.title,
            SkinTheme.isImmersionBackground,
            tabModel?.isTopSearch?: false,
        )
        // Replace rather than add, so running lazyInit again swaps the child in container instead
        // of stacking a second one.
        FragmentUtils.replace(childFragmentManager, fragment, com.welmenia.media.news.R.id.container)

        binding.barLayout.setSystemPadding()

        tabModel?.let {
            // isTopSearch chooses between a visible title bar with one of two background
            // treatments and no title bar at all with the default main color.
            if (it.isTopSearch) {
                if (SkinTheme.isImmersionBackground) {
                    // 沉浸式
                    binding.topImage.isVisible = false
                    binding.ivBackgroundImage.isVisible = true
                    // This posts a column event for this tab with no background image, except for
                    // a navigation column. The event is sticky-subscribed, so onReceiveNavBg gets it on
                    // the main thread.
                    if (tabModel?.subType != JumpContentType.Column.NAVIGATION) EventBus.getDefault()
                        .post(ColumnTabEvent(tabModel?.jumpId, null, 0))
                } else {
                    // 非沉浸式
                    binding.topImage.isVisible = true
                    // The top image is made exactly as tall as the status bar plus toolbar, so it
                    // spans the whole area behind the bar layout.
                    binding.topImage.updateLayoutParams<ViewGroup.LayoutParams> {
                        this.height = getStatusTitleBarHeight()//计算 状态栏+toolbar的高度
                    }
                    binding.ivBackgroundImage.isVisible = false
                    SkinTheme.setLayoutTopImage(binding.topImage, binding.barLayout)
                }
                binding.titleBar.isVisible = true
                binding.titleBar.setView(topStyleToLayout(it.topStyle))

                // Inside this block this is the block's receiver, so actions that need the
                // fragment must pass this@MainFragment explicitly.
                binding.titleBar.bindLayout(this, it.customStyle, it.customEntity) {
                    onSearch(viewModel.searchAction)
                    onAccount(viewModel.accountAction)
                    onNewsPaper(viewModel.newsPaperAction(this@MainFragment))
                    onLocation(viewModel.locationAction)
                    onWeather(viewModel.weatherAction(this@MainFragment))
                    onPublish(viewModel.publishAction(this@MainFragment))
                    onScan(viewModel.scanAction(this@MainFragment))
                    onLanguageChange {
                        // Here it is the chosen language, shadowing the tab model's it. The when
                        // has no else branch, so adding a LanguageUse constant makes this fail to
                        // compile until it is mapped.
                        val tenantId = when (it) {
                            LanguageUse.TO_CHINESE -> GlobalConfig.originTenant
                            LanguageUse.TO_TIBETAN -> "YTMyMDA="
                        }
                        // Switching the tenant and changing the template are only broadcast under
                        // these LiveEventBus keys. The listeners on those keys do the actual work.
                        LiveEventBus.get<String>("event_switch_tenant").post(tenantId)
                    }
                    onChangeTemplate {
                        LiveEventBus.get<Any>("event_change_template").post(true)
                    }
                }

            } else {
                // 没有顶部标题栏
                binding.titleBar.isVisible = false
                binding.topImage.isVisible = false
                binding.barLayout.setBackgroundColor(com.welmenia.media.news.R.color.app_def_main_color.toColorInt())
                binding.ivBackgroundImage.isVisible = false
            }
        }
        // Runs last, after the child fragment and the title bar are set up.
        initData()
    }

    private fun initData() {
        /**
         * 收集报纸
         */
        lifecycleScope.launch {
            // collectLatest cancels an unfinished collector call when a newer value arrives, so
            // only the latest newspaper state is fully handled. The coroutine ends with the
            // fragment's lifecycleScope.
            viewModel.newsPaperStateFlow.collectLatest(viewModel.newsPaperCollector(this@MainFragment))
        }

        /**
         * 收集热搜 数据
         */
        lifecycleScope.launch {
            viewModel.hotWordStateFlow.collectLatest(viewModel.hotWordCollector())
        }
    }

    /**
     * 点击跳转发布入口
     */
    fun startPublish(type: Int) {
        // Types 1 to 3 pass the same first argument with the type as a string; for example, type 2
        // calls startDetails(activity, "5", "2"). Any other value does nothing.
        when (type) {
            1 -> {
                startDetails(requireActivity(), "5", "1")
            }

            2 -> {
                startDetails(requireActivity(), "5", "2")
            }

            3 -> {
                startDetails(requireActivity(), "5", "3")
            }
        }
    }

    /**
     * Created as a property initializer so it is registered before the fragment is created, which
     * registerForActivityResult requires.
     */
    val mScanActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // A result other than RESULT_OK is ignored silently. For an OK result, text that fails
            // the URL check gets a toast instead of a web page.
            val scanResult = it.data?.getStringExtra("result_data")

            if (RegexUtils.isURL(scanResult)) {
                startCommonWebActivity(scanResult)
            }else{
                ToastUtils.showLong(com.welmenia.media.news.R.string.str_scan_result_unable_resolve)
            }
        }
    }

    /**
     * 处理顶部背景图
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveNavBg(event: ColumnTabEvent) {
        // Exceptions while applying the image are printed and swallowed, so they do not propagate
        // out of the event delivery.
        try {
            // Events are matched to this tab by column id, so an empty id or another tab's id is
            // ignored. The image is applied only when this tab uses the immersive top-search
            // style.
            if (!event.columnId.isNullOrEmpty() && event.columnId == tabModel?.jumpId) {
                binding.ivBackgroundImage.also {
                    it.adjustViewBounds = true
                    if (tabModel?.isTopSearch == true && SkinTheme.isImmersionBackground) {
                        SkinTheme.setImmersionBackgroundImage(it, event.navBg)
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 返回键拦截
     */
    override fun onBackClick(): Boolean {
        // Returns whether the child fragments consumed the back press, so the hosted column gets
        // to handle back first.
        return FragmentUtils.dispatchBackPress(childFragmentManager)
    }
}
