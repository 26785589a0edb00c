/*
 * Checks the column API against a StandInBackend server. The "local" column must come back as
 * exactly one component listing news n2 and then n3, and the server is stopped even when an
 * assertion fails.
 */
package com.welmenia.media.news.api

import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.testing.StandInBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsServiceTest {

    @Test
    fun columnListsItsNews() = runBlocking {
        val server = StandInBackend.start()
        try {
            // The map becomes a JSON request body. generateDataFlow's first emission is taken as
            // the component list, and single() fails unless there is exactly one component.
            val components = Api.service.getColumns(mapOf("nodeId" to "local").toJsonBody()).generateDataFlow().first()
            // orEmpty turns a missing dataList into an empty list, so the test fails on the id
            // check instead of with a null error.
            val entries = components.single().propValue.dataList.orEmpty()
            assertEquals(listOf("n2", "n3"), entries.map { it.jumpId })
            assertEquals("禹里镇猕猴桃喜获丰收", entries[0].title)
        } finally {
            server.stop()
        }
    }
}
