/*
 * Checks that NetworkStatusChangeService, once created, shows a toast with the
 * empty_network_message_1 text when a network is reported lost.
 */
package com.welmenia.media.service

import android.net.ConnectivityManager
import com.welmenia.media.basiclib.R
import com.welmenia.media.testing.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkStatusChangeServiceTest {

    @Test
    fun lostNetworkIsToldWhileTheAppIsInFront() {
        val service = Robolectric.buildService(NetworkStatusChangeService::class.java).create().get()
        val connectivity = shadowOf(service.getSystemService(ConnectivityManager::class.java))
        // Every callback registered with the shadow ConnectivityManager by this point gets onLost
        // with the same network, and the test then waits for the latest toast's text to match.
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        assertEquals(service.getString(R.string.empty_network_message_1), await { ShadowToast.getTextOfLatestToast() })
    }
}
