/*
 * Shows a row of column tabs tied to a ViewPager whose pages are ChildrenColumnFragment instances,
 * one per column. Lazy init asks ColumnViewModel for the columns (again on pull-to-refresh), and
 * each columnTabs emission rebuilds the pager adapter, tab views, tab styling and the more button.
 * stateLayout switches between content, empty and error as the view model reports. In immersion
 * mode every tab change is broadcast on EventBus as a ColumnTabEvent carrying that column's navBg.
 * The more button opens ColumnMoreActivity with the tab list and jumps to the index it returns.
 */
package com.welmenia.media.news.ui.main

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.FragmentUtils
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.applyAlpha
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentColumnBinding
import com.welmenia.media.news.model.ColumnSelectModel
import com.welmenia.media.news.model.ColumnTabEvent
import com.welmenia.media.news.ui.adapter.ColumnTabAdapter
import com.welmenia.media.news.viewmodels.ColumnViewModel
import com.welmenia.media.style.model.Column
import com.welmenia.media.theme.SkinTheme
import com.tornerex.dsltablayout.DslTabLayout
import com.tornerex.dsltablayout.ViewPager1Delegate
import org.greenrobot.eventbus.EventBus

class ColumnFragment : BaseLazyFragment(R.layout.news_fragment_column) {

    private val binding by viewBinding(NewsFragmentColumnBinding::bind)

    /**
     * Read only inside setupTabLayout, so it must be set before columnTabs first emits; it picks
     * the tab colours, indicator, background and whether tab events are posted.
     */
    @JvmField
    var isImmersion: Boolean = false

    @JvmField
    var isTopSearch: Boolean = false


    /**
     * Passed unchanged to getStaticColumns and sent as columnId in every ColumnTabEvent.
     */
    @JvmField
    var jumpId: String? = null

    private val viewModel by viewModels<ColumnViewModel>()


    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private val mColumnMoreActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Falls back to -1 when the result has no Intent or no key_result_index extra.
            val index = it.data?.getIntExtra("key_result_index", -1) ?: -1
            binding.dslTabLayout.setCurrentItem(index, true, true)
        }
    }

    override fun lazyInit() {
        // Refresh repeats the same request with the same jumpId.
        binding.stateLayout.onRefresh {
            viewModel.getStaticColumns(jumpId)
        }
        viewModel.getStaticColumns(jumpId)
        // Observing with viewLifecycleOwner ties the observers to the fragment's view, so they
        // stop when that view is destroyed.
        viewModel.columnTabs.observe(viewLifecycleOwner) { model ->
            binding.stateLayout.showContent()
            // A null column list is handled as an empty one.
            val columns = model.columns ?: emptyList<Column>()
            setupTabLayout(columns, model.activeIdx)
            setupColumnMore(columns)
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }
    }

    override fun init() {
    }

    private fun setupTabLayout(columns: List<Column>, activeIdx: Int) {
        // Keeps every page but the visible one alive offscreen; with 5 columns the limit is 4.
        binding.viewPager.offscreenPageLimit = columns.size - 1
        binding.viewPager.adapter = ColumnTabAdapter(this, columns.map {
            ChildrenColumnFragment.create(column = it, isImmersion = isImmersion, isTopSearch = isTopSearch)
        })
        // Links the pager and the tab layout so that paging and tab selection follow each other.
        ViewPager1Delegate.install(binding.viewPager, binding.dslTabLayout)
        val defaultIndex = getDefaultIndex(columns, activeIdx)
        val dslTabLayout = binding.dslTabLayout
        // Tab views must exist before setCurrentItem below can select one.
        addAllColumnTabItem(dslTabLayout, columns)
        binding.dslTabLayout.setCurrentItem(defaultIndex, true, true)
        dslTabLayout.configTabLayoutConfig {
            // Immersion styling depends on SkinTheme.isTopDark: a dark top uses dark text and the
            // black more icon, otherwise white text and the white icon.
            if (isImmersion) {
                //沉浸
                tabSelectColor = if (SkinTheme.isTopDark()) {
                    toColorInt(R.color.app_main_text_color_90)
                } else {
                    toColorInt(R.color.app_def_main_color)
                }
                tabDeselectColor = if (SkinTheme.isTopDark()) {
                    toColorInt(R.color.app_main_text_color_60)
                } else {
                    toColorInt(R.color.color_white_90)
                }
                dslTabLayout.tabIndicator.apply {
                    indicatorStyle = 2
                    indicatorWidth = dp2px(36f).toInt()
                    indicatorHeight = dp2px(6f).toInt()
                    indicatorYOffset = dp2px(7f).toInt()
                    indicatorAnim = true
                    // The indicator fades from the main colour to the same colour at zero alpha.
                    indicatorDrawable = DrawableCreator.Builder().apply {
                        if (SkinTheme.isTopDark()) {
                            setGradientColor(
                                SkinTheme.colorPrimary(),
                                SkinTheme.colorPrimary().applyAlpha(0f)
                            )
                        } else {
                            setGradientColor(
                                toColorInt(R.color.app_def_main_color),
                                toColorInt(R.color.app_def_main_color).applyAlpha(0f)
                            )
                        }
                        setGradientAngle(360)

                    }.build()
                }
                binding.ivMore.setImageResource(
                    if (SkinTheme.isTopDark()) {
                        R.mipmap.icon_nav_more_black
                    } else R.mipmap.icon_nav_more_white
                )

            } else {
                //普通
                tabSelectColor = SkinTheme.colorPrimary()
                tabDeselectColor = toColorInt(R.color.app_main_text_color_60)
                binding.ivMore.setImageResource(R.mipmap.icon_nav_more_black)

                dslTabLayout.tabIndicator.apply {
                    indicatorStyle = 2
                    indicatorWidth = dp2px(14f).toInt()
                    indicatorHeight = dp2px(2f).toInt()
                    indicatorAnim = true
                    indicatorDrawable = DrawableCreator.Builder().apply {
                        setSolidColor(SkinTheme.colorPrimary())
                        setCornersRadius(dp2px(2f))
                    }.build()
                }
            }
            // This handler takes the place of the layout's own, so it forwards the change to
            // _viewPagerDelegate itself to keep the pager in step; it uses the first selected
            // index for the event and the last one for the pager.
            onSelectIndexChange = { fromIndex, selectIndexList, reselect, fromUser ->
                val tabIndex = selectIndexList.first()
                if (isImmersion) {
                    // Posting defers the event until the current selection pass has returned.
                    dslTabLayout.post {
                        sendSwitchTabEvent(columns = columns, index = tabIndex)
                    }
                }
                dslTabLayout._viewPagerDelegate?.onSetCurrentItem(fromIndex, selectIndexList.last(), reselect, fromUser)
            }
            onStyleItemView = { itemView, index, select ->
                onUpdateItemStyle(itemView, index, select)
            }

            // These two callbacks show the tab layout which child views to tint as icon and text.
            onGetIcoStyleView = { itemView, _ ->
                itemView.findViewById<AppCompatImageView>(R.id.iv_image)
            }

            onGetTextStyleView = { itemView, _ ->
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)
            }
        }
        // With top search the tab bar is transparent; otherwise it uses the main colour.
        if (isImmersion) {
            binding.tabLayoutRoot.setBackgroundResource(
                if (isTopSearch) {
                    R.color.transparent
                } else {
                    R.color.app_def_main_color
                }
            )
            binding.divider.isVisible = false
            // setCurrentItem ran before onSelectIndexChange was installed, so the default tab's
            // event is posted here explicitly.
            dslTabLayout.post {
                sendSwitchTabEvent(columns, dslTabLayout.currentItemIndex)
            }
        } else {
            binding.tabLayoutRoot.setBackgroundResource(
                R.color.app_def_main_color
            )
            binding.divider.isVisible = true
        }
    }

    private fun setupColumnMore(columns: List<Column>) {
        // The list is built when the user clicks, so the selected flag matches the tab that is
        // current at that moment.
        binding.ivMore.throttleClick {
            val currentItemIndex = binding.dslTabLayout.currentItemIndex
            val list = columns.mapIndexed { index, column ->
                ColumnSelectModel(column.title, column.jumpId, index == currentItemIndex)
            } as ArrayList<ColumnSelectModel>
            mColumnMoreActivityLauncher.launch(Intent(requireContext(), ColumnMoreActivity::class.java)
                .apply {
                    putParcelableArrayListExtra("key_tab_list", list)
                })
        }
    }


    private fun sendSwitchTabEvent( columns: List<Column>?, index: Int) {
        // When columns is null or the index is out of range, navBg falls back to an empty string.
        val navBg = columns?.getOrNull(index)?.navBg ?: ""
        EventBus.getDefault()
            .post(ColumnTabEvent(columnId = jumpId, navBg = navBg, index = index))
    }

    private fun addAllColumnTabItem(
        dslTabLayout: DslTabLayout,
        columns: List<Column>,
    ) {
        // Clears earlier tabs so a repeated columnTabs emission does not append duplicates.
        dslTabLayout.removeAllViews()
        for (column in columns) {
            val view = dslTabLayout.layoutInflater(R.layout.tablayout_text_image_item)
            val tvTitle = view.findViewById<View>(R.id.tv_title) as? AppCompatTextView
            // The title is set only for columns whose icon is hidden; icon tabs keep the layout's
            // default text.
            if (column.isIconVisible.not() && tvTitle != null) {
                tvTitle.text = column.title
            }
            dslTabLayout.addView(view)
        }
    }

    private fun getDefaultIndex(columns: List<Column>, activeIdx: Int): Int {
        // Out-of-range values fall back to the first tab; with 3 columns, activeIdx 3 or -1 gives
        // 0, while 2 stays 2.
        return if (activeIdx in 0 until columns.size) activeIdx else 0
    }

    override fun onBackClick(): Boolean {
        // Back presses go to the child fragments; the result says whether one of them handled it.
        return FragmentUtils.dispatchBackPress(childFragmentManager)
    }
}
