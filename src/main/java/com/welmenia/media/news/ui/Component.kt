/*
 * Turns a page's list of component models into the flat list of rows that the page renders, and
 * answers questions about that list: which component drives paging, which is the floating layer,
 * and which layout and loading placeholder apply. filterPageList expands container components into
 * one copy per data item, renaming componentCode to a row code and adding header, footer, label,
 * marquee, chart and tab rows where the props ask for them. transformStyle applies the same
 * one-row-per-item expansion to items loaded later for a single component. The last two extensions
 * open a detail screen from a data item and build the clickable label, title and content text of
 * an apply row.
 */
package com.welmenia.media.news.ui

import android.content.Context
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.expandabletextview.SpannableTextView
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.provider.platform.startPlatformApplyDetail
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.theme.SkinTheme

/**
 * Scans from the end, so the last paging component in the list wins. For example,
 * [component_video, component_banner, component_infinity_content] returns the infinity content
 * item, and a list with none of the six codes returns null.
 */
fun List<ComponentStyleModel>.findPagedComponent(): ComponentStyleModel? {
	val iterator = listIterator(size)
	while (iterator.hasPrevious()) {
		val item = iterator.previous()
		when (item.componentCode) {
			"component_infinity_content",
			"component_video",
			"component_interaction_live",
			"component_social_contact",
			"component_consult_governance",
			"component_infinite_waterfall_flow" -> return item
		}
	}
	return null
}

/**
 * Behaves like a plain firstOrNull: it returns the first suspended layer component, or null if
 * there is none.
 */
fun List<ComponentStyleModel>.findLayerComponent(): ComponentStyleModel? {
	firstOrNull {
		"component_suspended_layer" == it.componentCode
	}?.run {
		return this
	}
	return null
}

/**
 * Only the first video component is checked, and it takes priority over any waterfall. A video
 * with styleType "3" and data gives 3; a video with empty data gives 2 even when a waterfall with
 * data exists. With no video, a waterfall with data gives 3, and everything else gives 2.
 */
fun List<ComponentStyleModel>.layoutType(): Int {
	val video = firstOrNull {
		it.componentCode == "component_video"
	}
	val waterfall = firstOrNull {
		it.componentCode == "component_infinite_waterfall_flow"
	}
	return when {
		video != null -> video.propValue.run {
			when {
				styleType == "1" && !dataList.isNullOrEmpty() -> 1
				styleType == "3" && !dataList.isNullOrEmpty() -> 3
				else -> 2
			}
		}
		waterfall != null -> if (!waterfall.propValue.dataList.isNullOrEmpty()) 3 else 2
		else -> 2
	}
}

/**
 * isNextPage only changes the social contact and consult governance branches, which leave out
 * their leading extra rows when a later page is appended.
 */
fun List<ComponentStyleModel>.filterPageList(isNextPage: Boolean = false): List<ComponentStyleModel> =
	mutableListOf<ComponentStyleModel>().apply {
		// Input order is kept in the output. Suspended layers produce no row, and empty banners,
		// waist seals and king kong sites are dropped.
		this@filterPageList.forEach { item ->
			when (item.componentCode) {
				"component_carousel_background", "component_group",
				"component_headline_news", "component_hot_video",
				"component_government_voice", "component_marquee" -> add(item.copy(componentCode = item.componentCode))
				"component_king_kong_site" -> {
					if (!item.propValue.dataList.isNullOrEmpty()) {
						if (item.propValue.isSlide) {
							add(item.copy(componentCode = "component_king_kong_site_horizontal"))
						} else {
							add(item.copy(componentCode = "component_king_kong_site_vertical"))
						}
					}
				}
				"component_infinity_content" -> {
					// Each data item becomes its own row coded by its styleType; for example,
					// styleType "2" gives component_list_item_2. The row's firstItem and lastItem
					// flags are copied from the data item. map is used here only for the side
					// effect of add.
					item.propValue.dataList?.map {
						add(item.copy(
							componentCode = "component_list_item_" + it.styleType,
							propValue = item.propValue.copy(dataList = listOf(it)),
							firstItem = it.firstItem,
							lastItem = it.lastItem
						))
					}
				}
				"component_finity_content" -> {
					//条目
					val list = item.propValue.dataList?.map {
						item.copy(
							componentCode = "component_list_item_" + it.styleType,
							propValue = item.propValue.copy(dataList = listOf(it)),
						)
					}?.toMutableList() ?: mutableListOf()
					// The header is added only when there are items and showListTitle is true. It
					// keeps the source code in componentName and carries no data, background
					// colour or background image.
					if (list.isNotEmpty() && item.propValue.showListTitle == true) {
						val header = item.copy(
							componentCode = "component_header",
							componentName = item.componentCode,
							propValue = item.propValue.copy(dataList = null, backgroundColor = null, backgroundImage = null)
						)
						list.add(0, header)
						// Parsed as total > limits because the elvis binds tighter than the
						// comparison; a missing or non-numeric value counts as 0. Example: total
						// "25", limits "10" gives true, so a footer is added.
						val hasMore = item.propValue.total?.toIntOrNull() ?: 0 > item.propValue.limits?.toIntOrNull() ?: 0
						// With a footer present, the last data row is not flagged as last. With a
						// header present, the first data row is never flagged as first, in either
						// case.
						if (hasMore) {
							val footer = item.copy(
								componentCode = "component_footer",
								componentName = item.componentCode,
								propValue = item.propValue.copy(dataList = null, backgroundColor = null, backgroundImage = null)
							)
							list.add(footer)
						} else {
							// This mutates the copied row, not the source item, because copy()
							// created a new model.
							list.lastOrNull()?.run {
								this.lastItem = true
							}
						}
					} else {
						// With no header, the first and last rows are flagged; a single row gets
						// both flags.
						list.firstOrNull()?.run {
							this.firstItem = true
						}
						list.lastOrNull()?.run {
							this.lastItem = true
						}
					}
					addAll(list)
				}
				"component_infinite_waterfall_flow" -> {
					item.propValue.dataList?.map {
						add(item.copy(
							componentCode = item.componentCode,
							propValue = item.propValue.copy(dataList = listOf(it))
						))
					}
				}
				"component_banner", "component_waist_seal" -> {
					if (!item.propValue.dataList.isNullOrEmpty()) {
						add(item.copy(componentCode = item.componentCode))
					}
				}
				"component_suspended_layer" -> {

				}
				"component_finity_recommend" -> {
					val list = item.propValue.dataList?.map {
						item.copy(
							componentCode = "component_list_item_" + it.styleType,
							propValue = item.propValue.copy(dataList = listOf(it)),
						)
					}?.toMutableList() ?: mutableListOf()

					// Unlike finity content, the header is added even when there are no items, no
					// footer is ever added, and the last row (which can be the header) is flagged
					// as last.
					if (item.propValue.showListTitle == true) {
						val header = item.copy(
							componentCode = "component_header",
							componentName = item.componentCode,
							propValue = item.propValue.copy(dataList = null, backgroundColor = null, backgroundImage = null)
						)
						list.add(0, header)
						list.lastOrNull()?.run { this.lastItem = true }
					} else {
						list.firstOrNull()?.run { this.firstItem = true }
						list.lastOrNull()?.run { this.lastItem = true }
					}
					this@apply.addAll(list)
				}
				"component_video" -> {
					// The row code joins the component's styleType, so styleType "1" gives
					// component_video_1 for every data item.
					item.propValue.dataList?.map {
						add(item.copy(
							componentCode = item.componentCode + "_" + item.propValue.styleType,
							propValue = item.propValue.copy(dataList = listOf(it))
						))
					}
				}
				"component_social_contact" -> {
					// The assignments write into the original data items, so the source list also
					// holds these jump and share values afterwards. Rows clear hotLabelList so
					// that only the label row carries the labels.
					val list = item.propValue.dataList?.map {
						//将cms分享对象赋值给我们的分享实体
						it.jumpType = "2"
						it.jumpContentType = JumpContentType.Details.SOCIAL
						it.shareDescription = it.shareInfo?.shareDescription
						it.shareImageUrl = it.shareInfo?.shareImageUrl
						it.shareTitle = it.shareInfo?.shareTitle
						it.shareUrl = it.shareInfo?.shareUrl
						item.copy(
							componentCode = item.componentCode,
							propValue = item.propValue.copy(dataList = listOf(it), hotLabelList = null)
						)
					}?.toMutableList() ?: mutableListOf()
					// The label row is added only on the first page (isNextPage false) and only
					// when there are rows and labels.
					if (!isNextPage && list.isNotEmpty() && !item.propValue.hotLabelList.isNullOrEmpty()) {
						list.add(0, item.copy(
							componentCode = "component_social_label",
							componentName = "component_social_label",
							propValue = item.propValue.copy(dataList = null, hotLabelList = item.propValue.hotLabelList),
						))
					}
					addAll(list)
				}
				"component_consult_governance" -> {
					// As with social contact, this mutates the source data items to jumpType "2"
					// and APPLY. Rows clear the marquee and chart lists, which only the extra rows
					// carry.
					val list = item.propValue.dataList?.map {
						//将cms跳转类型赋值给我们的跳转实体
						it.jumpType = "2"
						it.jumpContentType = JumpContentType.Details.APPLY
						item.copy(
							componentCode = item.componentCode,
							propValue = item.propValue.copy(dataList = listOf(it), applyMarquees = null, applyCharts = null)
						)
					}?.toMutableList() ?: mutableListOf()
					//非分页时在列表前插入附加组件
					if (!isNextPage) {
						// Extra rows keep this order: a marquee (only if showMarquee is set and
						// there are marquees), a chart whenever showPieChart is set (even with no
						// chart data), then a tab row that is always present. All of them go
						// before the data rows.
						val extraRows = mutableListOf<ComponentStyleModel>()
						if (item.propValue.showMarquee) {
							if (!item.propValue.applyMarquees.isNullOrEmpty()) {
								extraRows.add(
									item.copy(
										componentCode = "component_apply_marquee",
										componentName = "component_apply_marquee",
										propValue = item.propValue.copy(dataList = null, applyMarquees = item.propValue.applyMarquees, applyCharts = null)
									)
								)
							}
						}
						if (item.propValue.showPieChart) {
							extraRows.add(
								item.copy(
									componentCode = "component_apply_chart",
									componentName = "component_apply_chart",
									propValue = item.propValue.copy(dataList = null, applyMarquees = null, applyCharts = item.propValue.applyCharts)
								)
							)
						}
						extraRows.add(
							item.copy(
								componentCode = "component_apply_tab",
								componentName = "component_apply_tab",
								propValue = item.propValue.copy(dataList = null, applyMarquees = null, applyCharts = null)
							)
						)
						list.addAll(0, extraRows)
					}
					addAll(list)
				}
				"component_interaction_live" -> {
					item.propValue.dataList?.map {
						add(item.copy(
							componentCode = item.componentCode,
							propValue = item.propValue.copy(dataList = listOf(it))
						))
					}
				}
				else -> add(item.copy(componentCode = item.componentCode))
			}
		}
	}

/**
 * "2" and "3" select the two video placeholder layouts; any other value, including null, selects
 * the news list placeholder.
 */
fun loadingType(columnType: String?) = when (columnType) {
	"2" -> R.layout.state_loading_video_s
	"3" -> R.layout.state_loading_video_b
	else -> R.layout.state_loading_new_list
}

/**
 * Has the same per-item expansion as infinity content, but marks each row with isSingle and does
 * not carry first and last flags.
 */
fun List<DataListModel>.transformStyle(
	component: ComponentStyleModel
): List<ComponentStyleModel> = map {
	component.copy(
		isSingle = true,
		componentCode = "component_list_item_" + it.styleType,
		propValue = component.propValue.copy(dataList = listOf(it))
	)
}

/**
 * A null receiver is accepted: every item field is then passed as null, and isPicWordLive defaults
 * to false.
 */
fun DataListModel?.openDetails(
	context: Context,
	columnId: String? = null,
	columnName: String? = null,
	isSingleTikTok: Boolean = false
) {
	startDetails(
		context = context,
		jumpType = this?.jumpType,
		jumpContentType = this?.jumpContentType,
		jumpId = this?.jumpId,
		jumpUrl = this?.jumpUrl,
		jumpTitle = this?.title,
		columnId = columnId,
		columnName = columnName,
		advertisementType = this?.advertisementType,
		isAdvertisement = this?.isAdvertisement,
		videoAdvertisementUrl = this?.mediaUrl,
		isPicWordLive = this?.isGraphic ?: false,
		batchCode = this?.batchCode,
		isSingleTikTok = isSingleTikTok
	)
}

/**
 * Builds text as "#label#" in the theme's primary colour (tapping it opens the label page with
 * jumpTitle), then a bold "【title】", then the content. The label and title parts are skipped when
 * empty, and null content becomes "".
 */
fun SpannableTextView.setApplySpan(
	item: ComponentStyleModel
) {
	with(item.singleModel) {
		val spanUtils = SpanUtils()
		//标签
		if (!this?.label.isNullOrEmpty()) {
			spanUtils.append(
				"#" + this?.label + "#"
			).setClickSpan(
				SkinTheme.colorPrimary(), false
			) {
				startPlatformLabel {
					withString("jumpTitle", this@with?.label)
				}
			}
		}
		//标题
		if (!this?.title.isNullOrEmpty()) {
			spanUtils.append("【" + this?.title + "】").setBold()
		}
		//内容
		spanUtils.append(this?.content ?: "")
		val build = spanUtils.create()
		// The item is bound before the built content is set, and colour and click styling are
		// applied to the view after that.
		this@setApplySpan.bind(item)
		this@setApplySpan.setContent(build)
		this@setApplySpan.spannableViewColor()
		this@setApplySpan.spannableViewClicked()
		//展开内容
		this@setApplySpan.setExpandString(R.string.all_content.toText())
		//全部内容点击
		this@setApplySpan.setExpandOrContractClickListener(
			listener = { _ ->
				startPlatformApplyDetail {
					// Tapping the expand text, which shows the all_content string, opens the apply
					// detail with the item's jumpId rather than expanding in place.
					withString("jumpId", this@with?.jumpId)
				}
			},
			expandStatus = false
		)
	}
}
