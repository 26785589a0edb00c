/*
 * Overlays fresh interaction and follow statistics onto list items that are already loaded.
 * mergeCS and mergeGS do the matching and copying. Each combine function collects the content ids
 * from every page or component list, calls DefaultApi.getContentStatistics and emits the merged
 * result. With no ids, the page passes through without a request, and on failure the catch emits
 * the page it received.
 */
package com.welmenia.media.news.utils

import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.model.RecommendModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.model.GroupStatistics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 按 groupId 用分组统计覆盖列表项的关注状态
 */
fun List<DataListModel>.mergeGS(statistics: List<GroupStatistics>): List<DataListModel> {
    return map {
        // Each item scans the list linearly, and the first statistic with a matching groupId wins
        // if there are duplicates.
        val statistic = statistics.firstOrNull { s -> s.groupId == it.groupId }
        val groupStatistics = statistic?.groupStatisticsVO
        it.copy(
            groupIsFans = groupStatistics?.isFans ?: it.groupIsFans
        )
    }
}

/**
 * 按 jumpId 用内容统计覆盖列表项的互动数据，无统计时保留原值
 */
fun List<DataListModel>.mergeCS(statistics: List<ContentStatistics>): List<DataListModel> {
    return map {
        val statistic = statistics.firstOrNull { s -> s.id == it.jumpId }
        val interact = statistic?.contentInteractVO
        // Counts become strings, so a likeCount of 12 is stored as "12".
        val shareCount = interact?.relayCount?.toString() ?: it.shareCount
        val likesCount = interact?.likeCount?.toString() ?: it.likesCount
        val commentsCount = interact?.commentCount?.toString() ?: it.commentsCount
        val pageViewsCount = interact?.viewCount?.toString() ?: it.pageViewsCount
        // The collection and like flags, like the counts, keep their old values when there is no
        // statistic.
        val collectionCount = interact?.isCollect?.let { collected -> if (collected) 1 else 0 } ?: it.collectionCount
        // Booleans map to 1 or 0, so isLike true stores 1, and collectionCount above uses the same
        // mapping.
        val isLike = interact?.isLike?.let { liked -> if (liked) 1 else 0 } ?: it.isLike
        it.copy(
            pageViewsCount = pageViewsCount,
            likesCount = likesCount,
            collectionCount = collectionCount,
            isLike = isLike,
            shareCount = shareCount,
            commentsCount = commentsCount
        )
    }
}

/**
 * flatMapMerge runs each page's statistics request concurrently, so pages may come out in a
 * different order than they arrived.
 */
fun Flow<ListPagedModel>.combinePageContentStatistics(): Flow<ListPagedModel> = flatMapMerge { s ->
    val ids = s.dataList?.mapNotNull {
        it.jumpId
    }
    // Items with a null jumpId are left out of the request, and if none remain, no network call is
    // made.
    if (ids.isNullOrEmpty()) flow { emit(s) }
    else flow {
        emit(s)
    }.combine(
        DefaultApi.getContentStatistics(ids)
    ) { result, statistics ->
        result.apply {
            // apply changes dataList on the same upstream page object instead of making a copy.
            dataList = dataList?.mergeCS(statistics)
        }
    }.catch {
        // Any exception from the request or the merge is replaced by emitting s, so one failed
        // request does not end the outer flow.
        emit(s)
    }
}

fun Flow<RecommendModel>.combineRecommendContentStatistics(): Flow<RecommendModel> = flatMapMerge { s ->
    val ids = s.dataList?.mapNotNull { it.jumpId }
    if (ids.isNullOrEmpty()) flow { emit(s) }
    else flow { emit(s) }.combine(
        DefaultApi.getContentStatistics(ids)
    ) { result, statistics ->
        result.apply {
            dataList = dataList?.mergeCS(statistics)
        }
    }.catch {
        emit(s)
    }
}

fun Flow<MediaInfoPageModel>.combineGroupListContentStatistics(): Flow<MediaInfoPageModel> = flatMapMerge { s ->
    val ids = s.recordList?.map { it.id }
    if (ids.isNullOrEmpty()) flow { emit(s) }
    else flow { emit(s) }.combine(
        DefaultApi.getContentStatistics(ids)
    ) { p, _ ->
        p
    }.catch {
        emit(s)
    }
}

fun Flow<TopicPageModel>.combineSubjectContentStatistics(): Flow<TopicPageModel> = flatMapMerge { s ->
    val ids = s.contentPageList?.records?.map { it.contentId }
    if (ids.isNullOrEmpty()) flow { emit(s) }
    else flow { emit(s) }.combine(
        DefaultApi.getContentStatistics(ids)
    ) { p, _ ->
        p
    }.catch {
        emit(s)
    }
}

/**
 * 合并组件内容互动数据
 */
fun Flow<List<ComponentStyleModel>>.combineStatistics(applyHandleStatus: Int): Flow<List<ComponentStyleModel>> = flatMapConcat { list ->
    val result = mutableListOf<ComponentStyleModel>()
    // Components of type IDX_CONSULT_GOVERNANCE get their statistics; the others pass through unchanged, and
    // the emitted list keeps the original order.
    list.asFlow()
        .flatMapConcat { s ->
            if (s.componentCode == ComponentIdx.IDX_CONSULT_GOVERNANCE && applyHandleStatus != HOLD_AND_CANCELED) {
                val ids = s.propValue.dataList?.mapNotNull { it.jumpId }
                if (ids.isNullOrEmpty()) flow { emit(s) }
                else flow { emit(s) }.combine(
                    DefaultApi.getContentStatistics(ids)
                ) { component, statistics ->
                    val data = component.propValue.dataList!!.mergeCS(statistics)
                    component.copy(
                        propValue = component.propValue.copy(dataList = data)
                    )
                }.catch {
                    emit(s)
                }
            } else flow { emit(s) }
        }
        .collect(result::add)
    // The list is emitted once, after every component has been collected, and
    // flowOn(Dispatchers.IO) moves this work onto the IO dispatcher.
    flow { emit(result) }
}.flowOn(Dispatchers.IO)
