/*
 * Runs as an unbound Service whose only job, while alive, is to trigger showNetworkMessage on
 * connectivity loss. onCreate chooses a listener by API level, and onDestroy tears down whichever
 * one the null fields show was set up.
 */
package com.welmenia.media.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.IBinder
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.basiclib.R
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast

/**
 * 监听网络状态，实现无网提示
 *
 *
 * 注册网络状态监听器，收到回调时判断当前有无网络，有网络不做操作，无网络且应用在前台时弹出无网提示
 */
class NetworkStatusChangeService : Service() {
    /**
     * This is set only on the broadcast path, at API 23 and below. Above that it stays null, so
     * the ?. in onDestroy skips it.
     */
    private var networkReceiver: NetworkChangedReceiver? = null
    /**
     * This is assigned only after the callback is registered, so onDestroy unregisters through the
     * same manager. On the receiver path it stays null.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Built at construction: API 24 gets a callback and API 23 gets null. This matches the branch
     * taken in initNetworkChangeListener.
     */
    private val callback: ConnectivityManager.NetworkCallback? =
        if (Build.VERSION.SDK_INT > 23) {
            object : ConnectivityManager.NetworkCallback() {
                override fun onLost(network: Network) {
                    showNetworkMessage()
                }
            }
        } else null

    override fun onCreate() {
        super.onCreate()
        initNetworkChangeListener()
    }

    override fun onBind(intent: Intent): IBinder? { return null }

    override fun onDestroy() {
        super.onDestroy()
        networkReceiver?.unregister()
        // On API 22 or 23 the callback is null, so the null check, not the >21 test, limits this
        // to the path that registered it.
        if (Build.VERSION.SDK_INT > 21 && callback != null) {
            connectivityManager?.unregisterNetworkCallback(callback)
        }
        connectivityManager = null
    }

    private fun initNetworkChangeListener() {
        if (Build.VERSION.SDK_INT > 23) {
            val manager = getSystemService(
                ConnectivityManager::class.java
            )
            callback?.let { manager.registerDefaultNetworkCallback(it) }
            connectivityManager = manager
        } else {
            // The null check stops a second receiver from being created and registered if this
            // runs again.
            if (networkReceiver == null) networkReceiver =
                NetworkChangedReceiver(this).apply {
                    register()
                }
        }
    }

    private inner class NetworkChangedReceiver(
        private val context: Context
    ) : BroadcastReceiver() {
        private var intentFilter: IntentFilter? = null
        /**
         * This flag makes register and unregister idempotent; Context.unregisterReceiver throws
         * IllegalArgumentException for a receiver that is not registered.
         */
        private var registered: Boolean = false

        init {
            intentFilter =
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            registered = false
        }

        fun register() {
            if (!registered) {
                context.registerReceiver(this, intentFilter)
                registered = true
            }
        }

        fun unregister() {
            if (registered) {
                context.unregisterReceiver(this)
                registered = false
            }
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
                val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
                // The toast appears only when active network info exists and reports not
                // connected. A connected network or null info shows nothing.
                if (manager is ConnectivityManager
                    && manager.activeNetworkInfo != null
                    && manager.activeNetworkInfo?.isConnected != true
                ) showNetworkMessage()
            }
        }
    }

    private fun showNetworkMessage() {
        if (AppUtils.isAppForeground()) {
            toast(R.string.empty_network_message_1.toText())
        }
    }
}
