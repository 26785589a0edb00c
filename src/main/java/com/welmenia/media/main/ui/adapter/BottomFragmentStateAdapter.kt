package com.welmenia.media.main.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.blankj.utilcode.util.GsonUtils
import com.therouter.TheRouter
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.provider.center.ROUTER_CENTER_MAIN
import com.welmenia.media.style.model.BottomTabModel

/**
 * The page of each bottom tab, made by the route of its content type with the tab as the argument
 * `tabModel` (JSON). A tab whose content type has no route here gets an empty page.
 */
class BottomFragmentStateAdapter(activity: FragmentActivity, private val columns: List<BottomTabModel>) :
    FragmentStateAdapter(activity) {

    /** The pages made so far. */
    val fragments = mutableListOf<Fragment>()

    override fun getItemCount() = columns.size

    override fun createFragment(position: Int): Fragment {
        val column = columns[position]
        // A null content type, or one missing from ROUTES, falls back to a plain empty Fragment
        // instead of failing, so the page count always matches the tab count.
        val page = ROUTES[column.jumpContentType]?.let {
            TheRouter.build(it).withString("tabModel", GsonUtils.toJson(column)).createFragment<Fragment>()
        } ?: Fragment()
        // Every created page is appended, so the list is in creation order, not position order,
        // and a page the pager recreates for the same position is added again.
        fragments += page
        return page
    }

    private companion object {
        /**
         * Route paths by bottom content type. A type added to JumpContentType.Bottom without an
         * entry here gets an empty page.
         */
        val ROUTES = mapOf(
            JumpContentType.Bottom.NEWS_COLUMN to "/news/main",
            JumpContentType.Bottom.CENTER to ROUTER_CENTER_MAIN,
            JumpContentType.Bottom.PLATFORM to "/platform/main",
            JumpContentType.Bottom.SERVICE to "/server/main",
            JumpContentType.Bottom.APPLY to "/platform/apply",
            JumpContentType.Bottom.REPORT to "/platform/report",
            JumpContentType.Bottom.MEDIA_MY_FOCUS to "/news/fansgroup",
        )
    }
}
