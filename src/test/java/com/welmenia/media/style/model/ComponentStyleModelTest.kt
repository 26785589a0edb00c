/*
 * Checks that a ComponentStyleModel parsed by Gson from nested JSON (columns, a data list,
 * accessories) comes back equal after writeToParcel and createFromParcel. It also checks that
 * singleModel exposes the accessory URLs of its one data item.
 */
package com.welmenia.media.style.model

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentStyleModelTest {

    @Test
    fun componentSurvivesTheParcelBetweenScreens() {
        val json = """{"componentCode":"component_header","componentName":"component_finity_content","isSingle":true,
            "nodeId":"recommend","propValue":{"listTitle":"推荐","showMore":true,"activeIdx":2,"backgroundColor":"#FFFFFF",
            "columns":[{"jumpId":"local","title":"本地","isIconVisible":true}],
            "dataList":[{"jumpId":"n2","title":"禹里镇猕猴桃喜获丰收","isLike":1,"accessoryList":[{"id":"1","url":"a.png"}]}]}}"""
        val component = Gson().fromJson(json, ComponentStyleModel::class.java)
        val parcel = Parcel.obtain()
        component.writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0)
        val read = ComponentStyleModel.createFromParcel(parcel)
        assertEquals(component, read)
        assertEquals(listOf("a.png"), read.singleModel?.accessoryUrls)
    }
}
