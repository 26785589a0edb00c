/*
 * Tests DefaultViewModel against the server StandInBackend starts. updateUserInfo emits false when
 * no user is saved and true once a user holding a server-issued token is saved. Like and collect
 * calls made without a login report false through their callbacks.
 */
package com.welmenia.media.style.api

import com.welmenia.media.model.UserInfo
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultApiTest {
    private val server = StandInBackend.start()

    @After
    fun stop() = server.stop()

    @Test
    fun userInfoNeedsTheLoginToken() = runBlocking {
        assertEquals(listOf(false), DefaultViewModel().updateUserInfo().toList())
        val user = server.data.getAsJsonArray("users")[0].asJsonObject
        // The token is issued for the server's first stored user, so the server accepts it when
        // updateUserInfo sends it.
        UserSaved.saveUserInfo(UserInfo("u1", server.issueToken(user), null, null, null, null, null, null, null, null))
        assertTrue(DefaultViewModel().updateUserInfo().first())
    }

    @Test
    fun aLikeOrCollectRefusedWithoutLoginAnswersFalse() = runBlocking {
        val answers = mutableListOf<Boolean>()
        DefaultViewModel().updateLike("n1", "", 1, true, null, null) { successful, _ -> answers += successful }
        DefaultViewModel().updateCollectStatus("n1", 1, "", false) { answers += it }
        assertEquals(listOf(false, false), answers)
    }
}
