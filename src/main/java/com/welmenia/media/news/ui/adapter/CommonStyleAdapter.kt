/*
 * Drives a RecyclerView of styled page components. Each ComponentStyleModel's string type code is
 * mapped to a numeric view type, and each number is bound by its own registered provider; codes
 * with no match fall back to a common provider. Most providers receive the same column id and
 * name. Lifecycle-aware providers get the fragment's view lifecycle owner or, when there is no
 * fragment, the activity. While binding, the adapter also records which horizontal hot-video list
 * sits at which adapter position, so a caller can scroll that row sideways through setOffset and
 * reset the record with clearVideoListData.
 */
package com.welmenia.media.news.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.welmenia.media.news.R
import com.welmenia.media.news.model.HorizontalPositionModel
import com.welmenia.media.news.ui.adapter.layout.component.ComponentBackgroundProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentBannerProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentCommonProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentHeaderNewsProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentHotVideoProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentKingKongHorizontalProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentKingKongVerticalProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentMarqueeProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentMediaProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentOfficialProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentWaistSealProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemApplyMarqueeProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemApplyPieChartProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemApplyProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemApplyTabProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemBarVideoProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemFooterProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemGridVideoProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemHeaderProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemHeadlinesProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemHotTopicProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemLeftImageRightTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemLeftTextRightImageProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemLiveCommonProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemMultigraphTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemNewsVideoBottomTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemNewsVideoProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemNewsVideoTopTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemReportProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemSocialProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemStaggeredVideoProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTextInsideImageProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTopImageBottomTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTopTextBottomImageProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTopicProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemWaterfallFlowProvider
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.widget.HorizontalInterceptRecyclerView

/**
 * fragment may be null; providers that need a lifecycle then use the activity instead. A null
 * onApplyTabClick is replaced by an empty lambda, so the apply-tab provider always receives a
 * callback it can invoke.
 */
class CommonStyleAdapter(
    activity: FragmentActivity,
    fragment: Fragment?,
    columnId: String?,
    columnName: String?,
    onApplyTabClick:  ((dataType: Int) -> Unit)? = null
): BaseMultiItemAdapter<ComponentStyleModel>() {

    /**
     * Pairs of an adapter position and the hot-video row's inner list. Entries are added only in
     * onBindViewHolder, and they hold view references, so each one stays until a later bind
     * replaces it or clearVideoListData empties the list.
     */
    private val hotVideoList = mutableListOf<HorizontalPositionModel>()

    init {
        // Every number returned by onItemViewType below must be registered in this chain, because
        // the two sides are linked only by matching numbers. Adding a component therefore needs
        // both an addItemType entry and a when branch with the same number. Types 17 and 125 share
        // the ItemSocialProvider class and differ only in its last flag, false versus true.
        // ComponentBackgroundProvider gets the fragment's view lifecycle owner with no activity
        // fallback, so it receives null when there is no fragment.
        addItemType(NO_VIEW_TYPE, ComponentCommonProvider())
            .addItemType(1, ComponentBannerProvider(
                fragment?.viewLifecycleOwner ?: activity, columnId, columnName
            ))
            .addItemType(3010,
                ComponentKingKongHorizontalProvider(columnId, columnName))
            .addItemType(3011,
                ComponentKingKongVerticalProvider(columnId, columnName))
            .addItemType(8, ComponentMarqueeProvider(columnId, columnName))
            .addItemType(11,
                ComponentOfficialProvider(columnId, columnName))
            .addItemType(12,
                ComponentMediaProvider(fragment?.viewLifecycleOwner ?: activity, columnId, columnName))
            .addItemType(2000, ItemHeaderProvider(columnId, columnName))
            .addItemType(2002, ItemFooterProvider(columnId, columnName))
            .addItemType(111,
                ItemLeftImageRightTextProvider(columnId, columnName))
            .addItemType(112,
                ItemLeftTextRightImageProvider(columnId, columnName))
            .addItemType(114,
                ItemTopImageBottomTextProvider(columnId, columnName))
            .addItemType(113,
                ItemTopTextBottomImageProvider(columnId, columnName))
            .addItemType(117, ItemTextProvider(columnId, columnName))
            .addItemType(115,
                ItemMultigraphTextProvider(columnId, columnName))
            .addItemType(118, ItemTopicProvider(columnId, columnName))
            .addItemType(119, ItemNewsVideoProvider(columnId, columnName))
            .addItemType(120,
                ItemHeadlinesProvider(fragment?.viewLifecycleOwner ?: activity, columnId, columnName))
            .addItemType(5,
                ItemLiveCommonProvider(columnId, columnName))
            .addItemType(1001,
                ItemBarVideoProvider(fragment?.viewLifecycleOwner ?: activity, columnId, columnName))
            .addItemType(1000, ItemGridVideoProvider(columnId, columnName))
            .addItemType(1002,
                ItemStaggeredVideoProvider(columnId, columnName))
            .addItemType(14,
                ComponentWaistSealProvider(columnId, columnName))
            .addItemType(121,
                ItemTextInsideImageProvider(columnId, columnName))
            .addItemType(122, ItemNewsVideoTopTextProvider(columnId, columnName))
            .addItemType(123,
                ItemNewsVideoBottomTextProvider(columnId, columnName))
            .addItemType(17,
                ItemSocialProvider(
                    fragment?.lifecycle ?: activity.lifecycle,
                    columnId,
                    columnName,
                    false))
            .addItemType(2001, ItemHotTopicProvider())
            .addItemType(124,
                ItemReportProvider(fragment?.lifecycle ?: activity.lifecycle, columnId, columnName))
            .addItemType(125,
                ItemSocialProvider(fragment?.lifecycle ?: activity.lifecycle, columnId, columnName, true))
            .addItemType(2003, ItemApplyMarqueeProvider())
            .addItemType(2005, ItemApplyTabProvider(onApplyTabClick
                ?: {}))
            .addItemType(2004, ItemApplyPieChartProvider())
            .addItemType(19,
                ItemApplyProvider(
                    activity,
                    columnId,
                    columnName
                ))
            .addItemType(20,
                    ComponentBackgroundProvider(fragment?.viewLifecycleOwner))
            .addItemType(22,
                    ItemWaterfallFlowProvider(columnId, columnName))
            .addItemType(126,
                    ComponentHotVideoProvider(
                        columnId,
                        columnName
                    ))
            .addItemType(127,
                ComponentHeaderNewsProvider(
                    fragment?.viewLifecycleOwner ?: activity,
                    columnId, columnName
                ))
            .onItemViewType { position, list ->
                val type = list[position].itemViewType
                // Maps the item's itemViewType string to a registered number. For example,
                // "component_list_item_3" gives 113, which is bound by
                // ItemTopTextBottomImageProvider, while "component_list_item_4" gives 114, bound
                // by ItemTopImageBottomTextProvider. Any code not listed here falls to
                // NO_VIEW_TYPE and is shown by ComponentCommonProvider instead of failing.
                when(type) {
                    "component_banner" -> 1 //广告轮播
                    "component_king_kong_site_horizontal" -> 3010 // 产品服务
                    "component_king_kong_site_vertical" -> 3011 // 产品服务

                    "component_marquee" -> 8 //公告跑马灯
                    "component_government_voice" -> 11

                    "component_group" -> 12 // 版块

                    "component_header" -> 2000 //头部
                    "component_footer" -> 2002 //底部

                    "component_list_item_1" -> 111 //图左文右
                    "component_list_item_2" -> 112 //图右文左
                    "component_list_item_3" -> 113 //上文下图
                    "component_list_item_4" -> 114 //上图下文
                    "component_list_item_7" -> 117 //文字
                    "component_list_item_5" -> 115 //多图文
                    "component_list_item_8" -> 118  //话题
                    "component_list_item_9" -> 119 //视频
                    "component_list_item_10" -> 120 // 头条
                    "component_video_1" -> 1000
                    "component_video_2" -> 1001
                    "component_video_3" -> 1002 //视频
                    "component_interaction_live" -> 5 //直播
                    "component_waist_seal" -> 14 //腰封
                    "component_list_item_11" -> 121 //文字在图内
                    "component_list_item_12" -> 122  //上文下视频
                    "component_list_item_13" -> 123 //视频
                    "component_social_contact" -> 17 //走社交联系人
                    "component_social_label" -> 2001//热词
                    "component_list_item_14" -> 124
                    "component_list_item_15" -> 125
                    "component_apply_marquee" -> 2003
                    "component_apply_tab" -> 2005
                    "component_apply_chart" -> 2004
                    "component_consult_governance" -> 19
                    "component_carousel_background" -> 20
                    "component_infinite_waterfall_flow" -> 22
                    "component_hot_video" -> 126
                    "component_headline_news" -> 127
                    else -> NO_VIEW_TYPE //公共
                }
            }
    }

    /**
     * Binds normally, then, for hot-video items only, remembers which inner horizontal list
     * belongs to this position so setOffset can reach it later.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, item: ComponentStyleModel?
    ) {
        // The base call picks the provider by view type and binds the item, so the tracking below
        // runs on a row whose views are already filled.
        super.onBindViewHolder(holder, position, item)
        // Tracking is keyed on componentCode, while the view type above is chosen from
        // itemViewType. Only items whose componentCode is exactly "component_hot_video" get an
        // entry.
        if (item?.componentCode == "component_hot_video") {
            // An earlier entry for this position or for this row's inner view is dropped first, so
            // each position and each view is recorded once, as last bound.
            hotVideoList.removeAll { it.position == position || it.recyclerView === holder.itemView.findViewById<View>(R.id.recycler_view_hot) }
            if (!hotVideoList.contains(
                    HorizontalPositionModel(position,
                        holder.itemView.findViewById<View>(R.id.recycler_view_hot) as? HorizontalInterceptRecyclerView))
            ) {
                // The R.id.recycler_view_hot lookup is repeated for the removal, the check and the
                // add. If the row lacks that view, or the view is not a
                // HorizontalInterceptRecyclerView, the entry is stored with a null list, which
                // setOffset then skips. In that missing-view case the identity test in removeAll
                // compares against null, so it also drops every other entry whose list is null.
                hotVideoList.add(
                    HorizontalPositionModel(position,
                        holder.itemView.findViewById<View>(R.id.recycler_view_hot) as? HorizontalInterceptRecyclerView)
                )
            }
        }
    }

    /**
     * Scrolls the hot-video row recorded for this adapter position sideways by xOffset pixels;
     * nothing happens if no row was recorded for that position or its inner list was not found.
     */
    fun setOffset(position: Int, xOffset: Int) {
        // Each bind removes older entries for the same position, so bound entries are unique per
        // position and firstOrNull finds the only match. Only the x axis moves; for example,
        // setOffset(4, -120) scrolls the list recorded for position 4 by 120 pixels in the
        // negative direction.
        hotVideoList.firstOrNull { it.position == position }?.recyclerView?.scrollBy(xOffset, 0)
    }

    /**
     * Forgets every recorded row. Until rows are bound again, setOffset does nothing, so offsets
     * cannot reach lists recorded under positions that no longer match the current data.
     */
    fun clearVideoListData() {
        hotVideoList.clear()
    }


    companion object {
        /**
         * View type for codes without a dedicated layout. It is registered first with
         * ComponentCommonProvider, so the else branch of onItemViewType always resolves to a
         * provider.
         */
        const val NO_VIEW_TYPE = -1
    }
}
