/*
 * Covers the flow extensions that unwrap a BaseModel response. For a success without data,
 * generateDataFlow emits nothing while generateDataOrNullFlow emits one null. A failing code is
 * thrown as ApiException carrying the response message. CODE_TOKEN_INVALID clears the saved login
 * unless the call passes false.
 */
package com.welmenia.media.style.base

import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenerateTest {

    @Test
    fun successWithoutDataIsNoValueOrNull() = runBlocking {
        val empty = flowOf(BaseModel<String?>(200, "success", null))
        assertEquals(emptyList<String>(), empty.generateDataFlow().toList())
        assertEquals(listOf(null), empty.generateDataOrNullFlow().toList())
    }

    @Test
    fun failureIsThrownWithTheBackendMessage() {
        val e = assertThrows(ApiException::class.java) {
            runBlocking { flowOf(BaseModel(500, "服务繁忙", "x")).generateDataFlow().toList() }
        }
        assertEquals("服务繁忙", e.message)
    }

    @Test
    fun invalidTokenLogsOutUnlessTheCallSaysNot() {
        // Both libraries are initialised with the Robolectric application before UserSaved saves
        // or reads the login, which the rest of this test relies on.
        Utils.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val expired = flowOf(BaseModel<UserInfo?>(CODE_TOKEN_INVALID, "请先登录", null))
        UserSaved.saveUserInfo(UserInfo("u1", "t", "r", null, null, null, null, null, null, null))
        // Passing false still throws the error, but the login stays saved.
        assertThrows(ApiException::class.java) { runBlocking { expired.generateDataFlow(false).toList() } }
        assertTrue(UserSaved.isLogin())
        // The default call logs out: isLogin turns false and MMKVTenantOwner.user_info is cleared
        // to null.
        assertThrows(ApiException::class.java) { runBlocking { expired.generateDataFlow().toList() } }
        assertFalse(UserSaved.isLogin())
        assertEquals(null, MMKVTenantOwner.user_info)
    }
}
