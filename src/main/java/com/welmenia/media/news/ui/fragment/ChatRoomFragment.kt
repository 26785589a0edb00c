/*
 * Shows a live room's chat. History pages from ChatRoomViewModel are prepended as the user pulls
 * up, and new messages arrive over a WebSocket registered in WebSocketHandler under the live id's
 * chatKey. init wires the list, state layout and up-fetch, observes the view model, opens the
 * socket, and then listens on the event bus for open and close events carrying a live id.
 * socketListener appends each parsed message and scrolls to the end. The flags isInit and
 * isCanRefresh are shared by these paths and decide scrolling and whether a refresh may start.
 */
package com.welmenia.media.news.ui.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.news.CLOSE_SOCKET
import com.welmenia.media.news.OPEN_SOCKET
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentChatRoomBinding
import com.welmenia.media.news.model.ChatRoomModel
import com.welmenia.media.news.model.WebSocketChatRoomModel
import com.welmenia.media.news.ui.adapter.ChatRoomAdapter
import com.welmenia.media.news.utils.chatKey
import com.welmenia.media.news.utils.chatRoomBaseWsUrl
import com.welmenia.media.news.utils.createWebSocket
import com.welmenia.media.news.viewmodels.ChatRoomViewModel
import com.welmenia.media.utils.UserSaved
import com.welmenia.websocket.SimpleListener
import com.welmenia.websocket.SocketListener
import com.welmenia.websocket.WebSocketHandler
import com.welmenia.websocket.WebSocketManager
import com.welmenia.websocket.response.ErrorResponse

class ChatRoomFragment : BaseFragment(R.layout.news_fragment_chat_room) {
    companion object {
        private const val LIVE_ID = "liveId"
        private const val CHATROOM_TITLE = "chatroomTitle"
        /**
         * The live id and title travel in the arguments bundle and are read back in init. Without
         * a live id, openConnect creates no socket.
         */
        fun create(liveId: String, chatroomTitle: String): ChatRoomFragment {
            return ChatRoomFragment().apply {
                arguments = bundleOf(LIVE_ID to liveId, CHATROOM_TITLE to chatroomTitle)
            }
        }
    }

    private var mLiveId: String? = null

    private val binding: NewsFragmentChatRoomBinding by viewBinding()

    private val mAdapter: ChatRoomAdapter by lazy { ChatRoomAdapter() }

    private val viewModel: ChatRoomViewModel by viewModels()

    /**
     * True on first entry and again after the socket is reopened. While true, the next result
     * scrolls to the last item.
     */
    private var isInit = true //是否是初次进入
    /**
     * Only onMessage assigns this, and only while it is still true. Once it becomes false it stays
     * false, and both the pull-to-refresh and up-fetch paths stop calling refresh.
     */
    private var isCanRefresh = true//是否可以刷新
    private var mWebManager: WebSocketManager? = null//websocket管理

    override fun init() {
        mLiveId = arguments?.getString(LIVE_ID)
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.adapter = mAdapter
        viewModel.mLiveId = mLiveId
        binding.stateLayout.run {
            onRefresh {
                if(isCanRefresh){
                    viewModel.refresh()
                }
            }
            showLoading()
        }
        mAdapter.upFetchModule.setOnUpFetchListener {
            if(isCanRefresh){
                // isUpFetching is cleared again when the next result arrives in the observer
                // below.
                mAdapter.upFetchModule.isUpFetching = true
                viewModel.refresh()
            }
        }
        mAdapter.roomTitle = arguments?.getString(CHATROOM_TITLE) ?: ""
        mAdapter.upFetchModule.isUpFetchEnable = true

        // A view model error switches the state layout to its error view. Retrying from there goes
        // through onRefresh above.
        viewModel.errorLiveData.observe(this) { error ->
            binding.stateLayout.showError()
        }
        viewModel.result.observe(this) { chatRoom ->
            mAdapter.upFetchModule.isUpFetching = false
            if (!chatRoom.isNullOrEmpty()) {
                // Each page is inserted at index 0, so older history sits above what is shown.
                // Example: with 5 messages loaded and a page of 10, the new ones take positions
                // 0–9 and the old ones move to 10–14.
                mAdapter.addData(0, chatRoom)
            }
            if (mAdapter.data.isEmpty()) {
                binding.stateLayout.showEmpty()
            } else {
                binding.stateLayout.showContent()
            }
            // Only the first result jumps to the newest, last message. Later pages keep the
            // current scroll position.
            if (isInit) {
                (binding.recycleView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    mAdapter.data.size - 1,
                    0
                )
            }
            isInit = false
        }
        viewModel.resultMore.observe(this) { chatRoom ->
            if (!chatRoom.isNullOrEmpty()) {
                // Messages whose userId equals the saved user's id are dropped before appending.
                val othersMessages = chatRoom.filter { it.userId != UserSaved.getUserId() }
                mAdapter.addData(othersMessages)
                (binding.recycleView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    mAdapter.data.size - 1,
                    0
                )
            }
            if (mAdapter.data.isEmpty()) {
                binding.stateLayout.showEmpty()
            } else {
                binding.stateLayout.showContent()
            }
        }
        // The socket is opened before the event bus observers are registered, so an OPEN_SOCKET
        // event for the same id finds the existing socket and does nothing.
        openConnect()

        //开启连接
        LiveEventBus.get(OPEN_SOCKET, String::class.java).observe(viewLifecycleOwner, object :
            Observer<String> {
            override fun onChanged(t: String) {
                // This only acts for this fragment's live id, and only when no socket is
                // registered under its chatKey. Repeat events while connected do nothing.
                if (t == mLiveId) {
                    val webSocket = WebSocketHandler.getWebSocket(mLiveId?.chatKey())
                    if (webSocket == null) {
                        openConnect()
                        isInit = true
                        viewModel.setInit(true)
                        // Clearing the list and setting isInit makes the reload behave like a
                        // first entry: the first page fills the empty list and scrolls to the
                        // bottom.
                        mAdapter.data.clear()
                        // Marked as fetching, so the emptied list's up-fetch does not load the
                        // same first page a second time.
                        mAdapter.upFetchModule.isUpFetching = true
                        mAdapter.notifyDataSetChanged()
                        viewModel.refresh()
                    }
                }
            }
        })
        //关闭连接
        LiveEventBus.get(CLOSE_SOCKET, String::class.java).observe(viewLifecycleOwner, object :
            Observer<String> {
            override fun onChanged(t: String) {
                if (t == mLiveId) {
                    val webSocket = WebSocketHandler.getWebSocket(mLiveId?.chatKey())
                    // The socket is disconnected, loses this listener and is removed from
                    // WebSocketHandler. A later OPEN_SOCKET then finds no socket and opens a new
                    // one.
                    if (webSocket != null) {
                        webSocket.disConnect()
                        webSocket.removeListener(socketListener)
                        WebSocketHandler.removeWebSocket(mLiveId?.chatKey())
                    }
                }
            }
        })

    }

    /**
     * This single listener instance is added in openConnect and removed on close and in
     * onDestroyView, so removeListener detaches exactly what was added.
     */
    private val socketListener: SocketListener = object : SimpleListener() {
        override fun onSendDataError(errorResponse: ErrorResponse) {
            errorResponse.release()
        }

        override fun <T> onMessage(message: String, response: T) {
            LogUtils.eTag("ChatRoomFragment", "message=$message")
            try {
                var newItem: WebSocketChatRoomModel? = null
                // Malformed JSON leaves newItem null, and the userId check then drops the message.
                // Any other failure is caught by the outer try and printed.
                try {
                    newItem = GsonBuilder().serializeNulls().create()
                        .fromJson(message, WebSocketChatRoomModel::class.java)
                } catch (e: JsonSyntaxException) {

                }
                // A message without a userId is skipped, so newItem!! below is only reached after
                // a successful parse.
                if (!newItem?.userId.isNullOrEmpty()) {
                    if (isCanRefresh) {
                        // Example: if the first socket message arrives while the list is empty,
                        // isCanRefresh becomes false. Later messages leave it false, so no further
                        // refresh runs.
                        isCanRefresh = mAdapter.data.isNotEmpty()
                    }
                    viewModel.setInit(false)
                    mAdapter.addData(
                        ChatRoomModel(
                            content = newItem!!.content,
                            userHeadUrl = newItem.userHeadUrl,
                            userId = newItem.userId,
                            userName = newItem.userName
                        )
                    )
                    binding.stateLayout.showContent()
                    // Each appended message moves the view to the new last position.
                    binding.recycleView.scrollToPosition(mAdapter.data.size - 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onConnectFailed(e: Throwable?) {
            super.onConnectFailed(e)
            LogUtils.eTag("ChatRoomFragment", "链接失败=${e?.message}")
        }

        override fun onDisconnect() {
            super.onDisconnect()
            LogUtils.eTag("ChatRoomFragment", "链接失败")
        }
    }

    private fun openConnect() {
        // Without a live id, no manager is created and no listener is added.
        if (mLiveId.isNullOrEmpty()) return
        mWebManager = requireContext().createWebSocket(mLiveId!!, chatRoomBaseWsUrl)
        mWebManager?.start()
        // The listener is attached to the socket found under the same chatKey that the close
        // handler and onDestroyView look up.
        WebSocketHandler.getWebSocket(mLiveId?.chatKey()).addListener(socketListener)
    }

    /** The socket opened for this view is closed with it, as "close_socket" closes it. */
    override fun onDestroyView() {
        super.onDestroyView()
        WebSocketHandler.getWebSocket(mLiveId?.chatKey())?.let {
            it.disConnect()
            it.removeListener(socketListener)
            WebSocketHandler.removeWebSocket(mLiveId?.chatKey())
        }
    }

}
