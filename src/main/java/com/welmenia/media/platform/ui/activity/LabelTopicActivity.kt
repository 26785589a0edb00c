package com.welmenia.media.platform.ui.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.ui.adapter.CommonStyleAdapter
import com.welmenia.media.news.utils.ComponentIdx
import com.welmenia.media.platform.R
import com.welmenia.media.platform.api.PlatformService
import com.welmenia.media.platform.databinding.PlatformLabelTopicBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * Route /platform/Label: titled [mLabel], the appeals, reports and posts that carry the label
 * [mLabelId] (or, without one, named [mLabel]), a page at a time, as the feed shows them; a tapped
 * one opens its detail.
 */
class LabelTopicActivity : BaseActivity(R.layout.platform_label_topic) {
    @JvmField
    var mLabel: String? = null
    @JvmField
    var mLabelId: String? = null
    @JvmField
    var mType: Int = 0
    @JvmField
    var showInteraction: Boolean = false
    @JvmField
    var showLocation: Boolean = false

    private val binding by viewBinding<PlatformLabelTopicBinding>()
    private val adapter by lazy { CommonStyleAdapter(this, null, null, null) }

    /** The component that the entries are listed in, with nothing of its own. */
    private val component = GsonUtils.fromJson("{\"propValue\":{}}", ComponentStyleModel::class.java)

    /** Index (from 0) of the last page loaded. */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, mLabel)
        binding.recycleView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { load(0) }
        binding.refreshLayout.setOnLoadMoreListener { load(page + 1) }
        load(0)
    }

    private fun load(index: Int) = lifecycleScope.launch {
        PlatformService.service.getLabelPage(PagedCreator {
            current(index)
            if (mLabelId.isNullOrEmpty()) put("label", mLabel.orEmpty()) else put("labelId", mLabelId!!)
        }).generateDataFlow()
            .onCompletion {
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
            }
            .catch { toast(it.message) }
            .collect {
                page = index
                val rows = it.dataList.orEmpty().map(::row)
                if (index == 0) adapter.submitList(rows) else adapter.addAll(rows)
                binding.refreshLayout.setEnableLoadMore(rows.size == PagedCreator.PAGE_SIZE)
            }
    }

    /** An appeal as the appeal component lists it, a report or post as the list item of its style. */
    private fun row(item: DataListModel): ComponentStyleModel {
        val code = if (item.jumpContentType == JumpContentType.Details.APPLY) ComponentIdx.IDX_CONSULT_GOVERNANCE else "component_list_item_" + item.styleType
        return component.copy(componentCode = code, itemViewType = code, propValue = component.propValue.copy(dataList = listOf(item)))
    }
}
