/*
 * Builds a new model through data-class copy, replacing only propValue.dataList with the result of
 * merging it with the given content statistics through mergeCS.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.utils.mergeCS
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.ContentStatistics

internal fun mergeStatistics(
    model: ComponentStyleModel, contentStatisticsList: List<ContentStatistics>
): ComponentStyleModel {
    val list = model.propValue.dataList!!
    val dataList = list.mergeCS(contentStatisticsList)
    return model.copy(propValue = model.propValue.copy(dataList = dataList))
}
