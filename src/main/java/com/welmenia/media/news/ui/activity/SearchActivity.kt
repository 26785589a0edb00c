/*
 * Runs the search screen: a title-bar input, a recent-search panel and a results panel. The
 * recent-search panel holds hot words, recommended words and saved history. onCreate wires the
 * input, asks the view model for hot and recommended words, shows the recent-search panel and
 * calls initRecord to bind those lists. Every route into a search ends in search(): the search
 * button, the keyboard search action, or a tap on a hot, recommended or history word. search()
 * picks the term, records it, reloads the history and switches to tabbed result fragments built
 * from the shared searchContent field.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivitySearchBinding
import com.welmenia.media.news.model.Header
import com.welmenia.media.news.searchTabs
import com.welmenia.media.news.ui.adapter.SearchHotAdapter
import com.welmenia.media.news.ui.adapter.SearchRecommendAdapter
import com.welmenia.media.news.ui.fragment.SearchAllFragment
import com.welmenia.media.news.ui.fragment.SearchTypeFragment
import com.welmenia.media.news.viewmodels.SearchMainViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.widget.decoration.SpaceItemDecoration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

/**
 * 搜索首页
 * @desc 搜索首页
 */
class SearchActivity : BaseActivity(R.layout.news_activity_search) {

    // 绑定 BaseActivity 已设置的内容布局
    private val binding: NewsActivitySearchBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Lazy and unsynchronised, so the first access must come after super.onCreate has set the
        // content view, as onCreate does; before that the content frame has no child to bind.
        NewsActivitySearchBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }
    private val viewModel: SearchMainViewModel by viewModels()
    /**
     * Holds the latest input text; as a StateFlow it skips a value equal to the current one.
     */
    private val _etState = MutableStateFlow("")
    //热点词
    @JvmField
    var hotWord: String = ""
    // 搜索词（用户输入的词/选择的推荐词）
    private var searchContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar.root)

        with(binding.titleBar) {
            //hotWord 为空时输入框获取焦点
            if (hotWord.isEmpty()) {
                // Focus is requested only when there is no hot word; otherwise the hot word is
                // shown as the hint further down, and search() falls back to it.
                input.requestFocus()
            }
            back.throttleClick {
                onBack()
            }
            search.throttleClick {
                search()
            }
            //输入内容同步到 _etState
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is stored as an empty string, so the flow never holds null.
                    _etState.value = s?.toString() ?: ""
                }

            })

            // Only the keyboard's search action is handled: it searches, hides the keyboard and
            // returns true to consume the event; any other action returns false and keeps the
            // default handling.
            input.setOnEditorActionListener { textView, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                    KeyboardUtils.hideSoftInput(textView)
                    return@setOnEditorActionListener true
                }
                false
            }
            if (hotWord.isNotEmpty()) {
                // The hot word is only a hint, so the input's text stays empty and search()
                // substitutes the hot word when the user submits nothing.
                input.hint = hotWord
            }
        }


        lifecycleScope.launch {
            // sample(500L) passes on at most the latest value per 500 ms window, and collectLatest
            // cancels unfinished handling of the previous value when a newer one arrives; the
            // coroutine ends with the activity's lifecycle.
            _etState.sample(500L).collectLatest(searchTextCollector(this@SearchActivity))
        }

        // view
        changeLayoutView(true)

        // viewModel
        viewModel.getHot()
        viewModel.getRecommendWord()

        // 历史记录
        initRecord()

        // LiveData
        LiveEventBus.get<Any>("search_more").observe(this) { body ->
            // 首页 更多
            if (body is Header) {
                // indexOfFirst gives -1 when no tab has the header's type, and the check below
                // also skips index 0. For tabs of types [0, 1, 2], a header of type 2 selects tab
                // 2, while type 0 or an unknown type changes nothing.
                var position = searchTabs.indexOfFirst { it.type == body.type }
                if (position > 0) {
                    binding.tabLayout.setCurrentTab(position)
                }
            }
        }
    }

    // 历史记录
    private fun initRecord() {
        // New adapters are built on every call, and search() calls this again after each search to
        // reload the history.
        val hotAdapter = SearchHotAdapter()
        val recommendAdapter = SearchRecommendAdapter()
        // Each emission sets the adapter again; the spacing decoration is added only once.
        viewModel.hotLiveData.observe(this) { list ->
            with(binding.hotRecyclerView) {
                adapter = hotAdapter
                if (itemDecorationCount == 0) addItemDecoration(SpaceItemDecoration(2, SizeUtils.dp2px(16f), 0, false))
            }
            hotAdapter.setList(list)
        }
        viewModel.recommendWordLiveData.observe(this) { list ->
            if (list.isNotEmpty()) {
                // The recommendation views are made visible only for a non-empty list; an empty
                // list leaves them as they were.
                binding.recommendTitleView.visibility = View.VISIBLE
                binding.recommendWordRecyclerView.visibility = View.VISIBLE
                binding.divider2.visibility = View.VISIBLE
                with(binding.recommendWordRecyclerView) {
                    adapter = recommendAdapter
                    if (itemDecorationCount == 0) addItemDecoration(SpaceItemDecoration(2, SizeUtils.dp2px(16f), 0, false))
                }
                recommendAdapter.setList(list)
            }
        }

        hotAdapter.setOnItemClickListener { _, _, position ->
            hotAdapter.getItemOrNull(position)?.let {
                // The tapped word also goes into the input, because search() re-reads the term
                // from the input text rather than from searchContent.
                searchContent = it
                binding.titleBar.input.setText(searchContent)
                search()
            }
        }

        recommendAdapter.setOnItemClickListener { _, _, position ->
            recommendAdapter.getItemOrNull(position)?.let {
                searchContent = it
                binding.titleBar.input.setText(searchContent)
                search()
            }
        }

        // 最近搜索
        val lastRecord = MMKVTenantOwner.getSearchRecords()
        // 最近搜索adapter
        val recordAdapter = RecordTagAdapter(lastRecord, this)
        // The history is read once per call; the tag-click handler and the delete action share
        // this same list object with the adapter.
        binding.flowLayout.adapter = recordAdapter
        // position indexes lastRecord, the list the adapter was built from.
        binding.flowLayout.setOnTagClickListener { _, position, _ ->
            searchContent = lastRecord[position]
            binding.titleBar.input.setText(searchContent)
            search()
            false
        }

        // 清空检索历史
        binding.deleteRecordView.throttleClick {
            // The confirmation dialog gets RecordDeleteAction with the displayed list and adapter.
            DialogManager.showMessageDialog(
                this,
                R.string.news_str_search_delete_tip.toText(),
                null, null,
                RecordDeleteAction(lastRecord, recordAdapter),
                null
            )
        }
    }


    /**
     * @param isLastRecord true 最近搜索，false 搜索结果页面
     */
    private fun changeLayoutView(isLastRecord: Boolean) {
        // The two panels are mutually exclusive: true shows the recent-search panel and hides the
        // results, false does the reverse.
        binding.lastSearchRoot.visibility = if (isLastRecord) View.VISIBLE else View.GONE
        binding.searchListRoot.visibility = if (isLastRecord) View.GONE else View.VISIBLE
    }

    private fun search() {
        val editable = binding.titleBar.input.text

        // 1. 关键词为空，且有热点词，则默认搜索热点词；
        if ((editable.isNullOrEmpty()) && hotWord.isNotEmpty()) {
            // Example: empty input and hotWord "news" give searchContent "news", and the box then
            // shows it. Any non-empty input, even spaces only, is searched as typed.
            searchContent = hotWord
            binding.titleBar.input.setText(hotWord)
        }
        // 2. 否则搜索输入框中的内容；
        else {
            searchContent = editable.toString()
        }
        // This returns only when the input is empty and there is no hot word; nothing is then
        // tracked, saved or shown.
        if (searchContent.isNullOrEmpty()) {
            return
        }
        TrackerManager.getInstance().trackerSearch(searchContent)
        // The !! here and below rests on the null-or-empty check above.
        StatisticsManager.getInstance().trackerClick("搜索", null, null, searchContent!!, null, null)

        // 保存本次最新搜索词到搜索历史记录中
        MMKVTenantOwner.setSearchRecords(mutableListOf(searchContent!!))
        // 刷新最近搜索records
        binding.root.postDelayed({ initRecord() }, 100)

        // 切换搜索布局
        changeLayoutView(false)

        // ViewPager2 + TabLayout
        with(binding.viewPager) {
            // Keeps every tab besides the visible one alive; with 4 tabs the limit is 3, so all 4
            // pages stay created.
            offscreenPageLimit = searchTabs.size - 1
            // A new adapter is set on each search so that its pages are created with the current
            // searchContent.
            adapter = object : FragmentStateAdapter(this@SearchActivity) {
                override fun getItemCount(): Int = searchTabs.size
                override fun createFragment(position: Int): Fragment {
                    // The type 0 tab gets SearchAllFragment; every other tab gets
                    // SearchTypeFragment for that tab's type.
                    return if (searchTabs[position].type == 0) {
                        SearchAllFragment.create(searchContent!!)
                    } else {
                        SearchTypeFragment.create(searchTabs[position].type, searchContent!!)
                    }
                }
            }
        }
        // Titles are mapped from searchTabs in page order, so tab i labels page i.
        binding.tabLayout.setViewPager(binding.viewPager, searchTabs.map { it.name }.toTypedArray())
        // The indicator and selected-text colours follow the skin theme's primary colour.
        binding.tabLayout.setIndicatorColor(SkinTheme.colorPrimary())
        binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())

    }
}
