/*
 * Loads the followed accounts through the state layout's refresh action and shows the loading,
 * empty, error or content state. Each account is listed with a follow button whose unfollow
 * callback removes that row from the adapter; the adapter is a field so both the bind callback and
 * load use it.
 */
package com.welmenia.media.center.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityGroupSetBinding
import com.welmenia.media.center.model.FollowGroupModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.widget.followView.FollowHelper
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The media accounts the user follows, each with its follow button: a tap stops following it and its row goes. */
class GroupSetActivity : BaseActivity(R.layout.center_activity_group_set) {

    private val binding by viewBinding<CenterActivityGroupSetBinding>()

    private val adapter = object : BaseQuickAdapter<FollowGroupModel, QuickViewHolder>() {
        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
            QuickViewHolder(R.layout.center_item_group_set, parent)

        override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: FollowGroupModel?) {
            item ?: return
            holder.setText(R.id.tvName, item.groupName)
            // A new FollowHelper is built on every bind. Its callback captures this row's item, so
            // remove deletes that model from the list rather than a position.
            FollowHelper(holder.getView(R.id.followView), true).withId(item.groupId).build { remove(item) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.center_group_settings)
        binding.recycleView.adapter = adapter
        binding.stateLayout.onRefresh { load() }.showLoading()
    }

    private fun load() = lifecycleScope.launch {
        // A failed request only switches to the error state, and rows already shown stay in the
        // adapter.
        DefaultApi.getService().getFollowGroupList().generateDataFlow()
            .catch { binding.stateLayout.showError() }
            .collect {
                // An empty list is still submitted, which clears old rows behind the empty state.
                if (it.isEmpty()) binding.stateLayout.showEmpty() else binding.stateLayout.showContent()
                adapter.submitList(it)
            }
    }
}
