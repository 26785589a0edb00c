/*
 * Holds one page component's style settings and content, and moves it between Android components
 * as a Parcel. ComponentStyleModel wraps placement fields and a nested PropValueModel. Each class
 * writes its fields in a fixed sequence in writeToParcel and reads them back in the same sequence
 * in its Parcel constructor, with the outer class handing the middle of the stream to
 * PropValueModel. Nullable booleans, nullable ints, single nested objects and lists each get a
 * presence int first, so a null comes back as null rather than as a default. The expand or
 * collapse state kept for ExpandableStatusFix is held outside the constructor and is not parceled.
 */
package com.welmenia.media.style.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.StatusType

/**
 * @Description: 组件样式以及数据的实体
 */
data class ComponentStyleModel(
    val componentCode: String?,
    val nodeId: String?,
    val propValue: PropValueModel,
    val sortNum: String?,
    val nodeComponentId: String?,
    var itemViewType: String?,
    var lastItem: Boolean = false,
    var firstItem: Boolean = false,
    var isFiniteMoreList: Boolean = false,
    val componentName: String? = null,
    val isSingle: Boolean = false
) : Parcelable, ExpandableStatusFix {

    /**
     * Reads in exactly the order writeToParcel writes: two strings, the whole PropValueModel
     * block, three strings, three booleans stored as ints, a string and a last boolean.
     * Reordering, adding or removing a field on one side without the other shifts every later read
     * and yields wrong values or a failed read. Booleans come back true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        PropValueModel.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0
    )

    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy, and it is
     * not written to the parcel; an unparceled or copied instance starts with null here.
     */
    private var status: StatusType? = null

    override fun setStatus(status: StatusType) {
        this.status = status
    }

    /**
     * Until setStatus is called, or after unparceling, the null state reads as STATUS_EXPAND, so
     * callers never receive null.
     */
    override fun getStatus(): StatusType {
        return status ?: StatusType.STATUS_EXPAND
    }

    /**
     * Null when dataList is null and also when it is empty, since getOrNull(0) returns null for
     * index 0 of an empty list; otherwise the first element, with later elements ignored.
     */
    val singleModel: DataListModel? get() {
        return propValue.dataList?.getOrNull(0)
    }

    /**
     * Treats a null flag as off, because showMore == true and showListTitle == true are both false
     * for null.
     */
    val isShowTitleLine: Boolean get() {
        // showMore alone is enough, even when there is no title text.
        if (propValue.showMore == true) {
            return true
        }

        // The title flag only counts together with real text: showListTitle true with listTitle
        // null, "" or "   " falls through to false.
        if (propValue.showListTitle == true) {
            val listTitle = propValue.listTitle
            if (!listTitle.isNullOrBlank()) {
                return true
            }
        }

        return false
    }

    /**
     * The field order here is the wire format shared with the Parcel constructor above; both must
     * change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(componentCode)
        parcel.writeString(nodeId)
        // propValue is non-null, so it is written inline with no presence marker, and the reader
        // calls PropValueModel.createFromParcel at the same position.
        propValue.writeToParcel(parcel, flags)
        parcel.writeString(sortNum)
        parcel.writeString(nodeComponentId)
        parcel.writeString(itemViewType)
        // Booleans go out as 1 or 0 and are read back with != 0.
        parcel.writeInt(if (lastItem) 1 else 0)
        parcel.writeInt(if (firstItem) 1 else 0)
        parcel.writeInt(if (isFiniteMoreList) 1 else 0)
        parcel.writeString(componentName)
        parcel.writeInt(if (isSingle) 1 else 0)
    }

    /**
     * No file descriptors are carried, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    data class PropValueModel(
        val dataList: List<DataListModel>?,
        val nickName: String?,
        val showAuthor: Boolean,
        val showComments: Boolean,
        val showLikes: Boolean,
        val showPageViews: Boolean,
        val showPublishTime: Boolean,
        val showShare: Boolean,
        val styleType: String?,//组件样式
        val displayType: String?,//内容样式
        val listTitle: String?,//组件标题
        val isSlide: Boolean,
        val rowCount: String?,
        val showListTitle: Boolean?,
        val showItemTitle: Boolean,
        val showMore: Boolean?,
        val children: List<LiveModel>?,
        val activeIdx: Int,
        val columns: List<Column>?,
        val total: String?,
        val limits: String?,
        val styleList: List<Style>?,
        val settledImg: String?,
        val totalPage: String?,
        val showComponentTitle: Boolean?,
        val isSlideFollow: Boolean? = false,//是否开启滑动跟随
        @SerializedName("name")
        val leaderName: String?,
        @SerializedName("position")
        val leaderPosition: String?,
        @SerializedName("image")
        val leaderImage: String?,
        @SerializedName("description")
        val leaderDescription: String?,
        val itemTitlePosition: String?,
        val imgRatio: String?,
        val itemTitleRowCountType: String?,
        val showLocation: Boolean,
        val showInteraction: Boolean,
        val labelList: List<LabelModel>?,
        val hotLabelList: List<LabelModel>?,
        val isTopic: Boolean,
        val suspensionMode: Int?,
        val beforeDeploymentImage: String?,
        val afterDeploymentImage: String?,
        val jumpType: String?,//跳转类型
        val jumpId: String?,//跳转id
        val jumpContentType: String?,//跳转内容类型
        var applyMarquees: List<MarqueeModel>?,
        val showMarquee: Boolean,
        var applyCharts: PieChartModel?,
        val showPieChart: Boolean,
        val recommendTypes: List<String>?,
        val batchCode: String?,
        val showEntry: Boolean?,
        val showEntryName: Boolean?,
        val backgroundList: List<BackgroundImageModel>?,
        val scrollConfig: Int?,//左右滑动组件页面更多
        val scrollAnimation: Int?,//左右滑动组件是否滚动展示
        val coverConfig: DataListModel?,//封面实体
        val backgroundColor: String? = null,
        val backgroundImage: String? = null
    ) : Parcelable {
        // Lists are written as a presence flag, a size and the bare elements
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                // Each element is rebuilt with the element type's own CREATOR, so that class's
                // reader must consume exactly what its writeToParcel produced, or every later
                // field is misaligned. Example: flag 1, size 2, then two DataListModel blocks
                // gives a two-element list; flag 0 gives null and no size is read.
                DataListModel.CREATOR.createFromParcel(parcel)
            },
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                LiveModel.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt(),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                Column.CREATOR.createFromParcel(parcel)
            },
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                Style.CREATOR.createFromParcel(parcel)
            },
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                LabelModel.CREATOR.createFromParcel(parcel)
            },
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                LabelModel.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                MarqueeModel.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else PieChartModel.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            parcel.createStringArrayList(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                BackgroundImageModel.CREATOR.createFromParcel(parcel)
            },
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else DataListModel.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
        )

        // Writes every constructor field in declaration order; how each field is laid out depends
        // on its nullability, as noted at the branches below.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (dataList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(dataList.size)
                dataList.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }

            parcel.writeString(nickName)
            parcel.writeInt(if (showAuthor) 1 else 0)
            parcel.writeInt(if (showComments) 1 else 0)
            parcel.writeInt(if (showLikes) 1 else 0)
            parcel.writeInt(if (showPageViews) 1 else 0)
            parcel.writeInt(if (showPublishTime) 1 else 0)
            parcel.writeInt(if (showShare) 1 else 0)
            parcel.writeString(styleType)
            parcel.writeString(displayType)
            parcel.writeString(listTitle)
            parcel.writeInt(if (isSlide) 1 else 0)
            parcel.writeString(rowCount)

            // Nullable booleans take two ints: 0 alone for null, or 1 followed by 1 or 0. So
            // showListTitle = false writes 1, 0 and reads back false, while null writes just 0 and
            // reads back null.
            if (showListTitle == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (showListTitle) 1 else 0)
            }
            parcel.writeInt(if (showItemTitle) 1 else 0)
            if (showMore == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (showMore) 1 else 0)
            }

            // children, columns, styleList, labelList, hotLabelList and backgroundList follow the
            // same flag, size, elements layout as dataList.
            if (children == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(children.size)
                children.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }

            // activeIdx is a plain Int and goes out without a presence flag.
            parcel.writeInt(activeIdx)
            if (columns == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(columns.size)
                columns.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            parcel.writeString(total)
            parcel.writeString(limits)
            if (styleList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(styleList.size)
                styleList.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }

            parcel.writeString(settledImg)
            parcel.writeString(totalPage)
            if (showComponentTitle == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (showComponentTitle) 1 else 0)
            }

            // isSlideFollow defaults to false in the constructor. An explicit null still survives
            // the round trip, because it gets the same presence flag as the other nullable
            // booleans.
            if (isSlideFollow == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isSlideFollow) 1 else 0)
            }

            parcel.writeString(leaderName)
            parcel.writeString(leaderPosition)
            parcel.writeString(leaderImage)
            parcel.writeString(leaderDescription)
            parcel.writeString(itemTitlePosition)
            parcel.writeString(imgRatio)
            parcel.writeString(itemTitleRowCountType)
            parcel.writeInt(if (showLocation) 1 else 0)
            parcel.writeInt(if (showInteraction) 1 else 0)
            if (labelList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(labelList.size)
                labelList.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }

            if (hotLabelList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(hotLabelList.size)
                hotLabelList.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }

            parcel.writeInt(if (isTopic) 1 else 0)
            // Nullable ints use the same two-int layout: 0 for null, or 1 followed by the value,
            // so a stored 0 stays distinct from null.
            if (suspensionMode == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(suspensionMode)
            }
            parcel.writeString(beforeDeploymentImage)
            parcel.writeString(afterDeploymentImage)
            parcel.writeString(jumpType)
            parcel.writeString(jumpId)
            parcel.writeString(jumpContentType)
            // applyMarquees and applyCharts are var properties, so Kotlin cannot smart-cast them
            // after the null check and the code reads them with !!.
            if (applyMarquees == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(applyMarquees!!.size)
                applyMarquees!!.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            parcel.writeInt(if (showMarquee) 1 else 0)
            // A single nested object gets a presence int but no size; the reader then calls
            // PieChartModel.CREATOR once.
            if (applyCharts == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                applyCharts!!.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (showPieChart) 1 else 0)
            // writeStringList handles null itself by writing a length of -1, and
            // createStringArrayList on the read side turns that back into null, so no extra flag
            // precedes it.
            parcel.writeStringList(recommendTypes)
            parcel.writeString(batchCode)
            if (showEntry == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (showEntry) 1 else 0)
            }
            if (showEntryName == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (showEntryName) 1 else 0)
            }
            if (backgroundList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(backgroundList.size)
                backgroundList.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (scrollConfig == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(scrollConfig)
            }
            if (scrollAnimation == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(scrollAnimation)
            }
            // coverConfig reuses DataListModel's format, the same one used for the dataList
            // elements, behind a presence int.
            if (coverConfig == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                coverConfig.writeToParcel(parcel, flags)
            }
            // These two strings close the stream and match the last two readString calls in the
            // constructor, so any new field must be appended at the end of both.
            parcel.writeString(backgroundColor)
            parcel.writeString(backgroundImage)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Maps itemTitleRowCountType to a line count: null or "2" gives 3, and any other value,
        // such as "1" or "3", gives 2.
        fun getTitleRowCount(): Int {
            return (if (itemTitleRowCountType == null || itemTitleRowCountType == "2") 3 else 2)
        }

        // Android's unparceling looks up a static CREATOR field, and naming the companion CREATOR
        // gives the class that field. The outer class also calls it directly as
        // PropValueModel.createFromParcel.
        companion object CREATOR : Parcelable.Creator<PropValueModel> {
            override fun createFromParcel(parcel: Parcel): PropValueModel {
                return PropValueModel(parcel)
            }

            /**
             * The slots start as null for the caller to fill.
             */
            override fun newArray(size: Int): Array<PropValueModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Rebuilds a ComponentStyleModel by delegating to the Parcel constructor, which in turn reads
     * PropValueModel through its own CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ComponentStyleModel> {
        override fun createFromParcel(parcel: Parcel): ComponentStyleModel {
            return ComponentStyleModel(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, matching the Parcelable.Creator
         * contract used when arrays of these models are unparceled.
         */
        override fun newArray(size: Int): Array<ComponentStyleModel?> {
            return arrayOfNulls(size)
        }
    }
}
