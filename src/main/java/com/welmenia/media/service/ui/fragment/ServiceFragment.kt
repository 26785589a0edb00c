/*
 * Shows the tenant's services in a four-column grid and keeps the state layout and pull-to-refresh
 * in step with ServiceMainViewModel. init points both the state layout's retry and the
 * pull-to-refresh at viewModel.refresh. It then observes three LiveData: completion ends the pull,
 * an error switches to the error view, and a list shows the content and replaces the adapter's
 * items.
 */
package com.welmenia.media.service.ui.fragment

import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.service.databinding.ServiceFragmentMainBinding
import com.welmenia.media.service.model.ServiceDataModel
import com.welmenia.media.service.viewmodels.ServiceMainViewModel
import com.welmenia.media.style.R

/** The service tab (route /server/main): the tenant's services from [ServiceMainViewModel]. */
class ServiceFragment : BaseFragment(R.layout.service_fragment_main) {
    private val binding by viewBinding<ServiceFragmentMainBinding>()
    private val viewModel by viewModels<ServiceMainViewModel>()
    private val adapter = object : BaseQuickAdapter<ServiceDataModel, BaseViewHolder>(R.layout.service_item) {
        override fun convert(holder: BaseViewHolder, item: ServiceDataModel) {
            holder.setText(R.id.tvName, item.name)
            holder.getView<ImageView>(R.id.ivIcon).loadImage(item.coverUrl, R.mipmap.pic_placeholder_1_1)
        }
    }

    override fun init() {
        binding.recycleView.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.recycleView.adapter = adapter
        binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        // Observers are tied to viewLifecycleOwner, so they stop with the view and not with the
        // fragment.
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) { binding.refreshLayout.finishRefresh() }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showError() }
        viewModel.serviceListLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            // setList replaces the whole list; an empty list still shows the content view, with no
            // items.
            adapter.setList(it)
        }
    }
}
