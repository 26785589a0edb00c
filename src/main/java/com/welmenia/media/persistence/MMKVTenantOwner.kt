/*
 * Keeps per-tenant persisted state in one MMKV store whose ID is built from GlobalConfig.tenant,
 * so a tenant change changes which file every read and write uses. Search keywords and
 * object-search keywords are stored as JSON string lists; each save reads the list back, moves the
 * newest keyword to the front and writes it again. Other entries use caller-supplied keys such as
 * doc URLs, column keys or app IDs, or are backed by the mmkvString, mmkvInt, mmkvBool and
 * mmkvParcelable delegates. clear removes the history and user entries, then logs out of the
 * Youzan SDK when it is ready.
 */
package com.welmenia.media.persistence

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.extensions.IMMKVOwner
import com.welmenia.media.extensions.applicationContext
import com.welmenia.media.extensions.mmkvBool
import com.welmenia.media.extensions.mmkvInt
import com.welmenia.media.extensions.mmkvParcelable
import com.welmenia.media.extensions.mmkvString
import com.welmenia.media.extensions.takeCompat
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.Configs
import com.welmenia.media.model.LogoModel
import com.welmenia.media.model.PlayingInfoBean
import com.welmenia.media.model.SkinModel
import com.welmenia.media.model.UserInfo
import com.tencent.mmkv.MMKV
import com.youzan.androidsdk.YouzanSDK

object MMKVTenantOwner : IMMKVOwner {

    /**
     * 搜索记录
     */
    private const val SEARCH_RECORD = "search_record"

    /**
     * 目标识别搜索记录
     */
    private const val OBJECT_SEARCH_RECORD = "object_search_record"

    /**
     * 个人中心服务跳转记录
     */
    const val SERVICE_RECORD = "service_record"

    /**
     * The ID is built from the current tenant, so tenant "demo" gives "demo.mmkv". The getter
     * reads GlobalConfig.tenant on every access, and the mmkv getter below passes this ID to
     * MMKV.mmkvWithID each time, so a tenant change takes effect on the next call.
     */
    override val mmapID: String
        get() = GlobalConfig.tenant + ".mmkv"
    override val mmkv: MMKV
        get() = MMKV.mmkvWithID(mmapID)

    /**
     * 清除搜索记录、服务跳转记录、用户积分与用户信息
     */
    fun clear() {
        // Besides the three record constants, the literal keys my_integral and user_info are
        // removed here.
        val keys = arrayOf(
            SEARCH_RECORD,
            OBJECT_SEARCH_RECORD,
            SERVICE_RECORD,
            "my_integral",
            "user_info"
        )
        LogUtils.e(keys)

        mmkv.removeValuesForKeys(keys)

        // 退出有赞登录
        YouzanSDK.isReady().takeIf { it }?.run {
            YouzanSDK.userLogout(applicationContext())
        }
    }

    /**
     * 根据doc源字符串更新保存的doc文件地址
     * @param docUrl doc源字符串
     * @param docPath doc文件地址
     */
    fun putDocFilePath(docUrl: String?, docPath: String?) {
        // The doc URL itself is the key, so these entries share the tenant store's key space with
        // the named records and the delegated properties.
        mmkv.encode(docUrl, docPath)
    }

    /**
     * 根据doc源字符串获取保存的doc文件地址
     * @param docUrl doc源字符串
     *
     * @return string
     */
    fun getDocFilePath(docUrl: String?): String? {
        return mmkv.decodeString(docUrl)
    }

    /**
     * 获取搜索缓存的数据
     * @return MutableList<String>
     */
    fun getSearchRecords(): MutableList<String> {
        val records = mmkv.decodeString(SEARCH_RECORD)
        // A missing key and an empty string both return a fresh empty list, with no parsing.
        if (records.isNullOrEmpty()) {
            return mutableListOf()
        }
        return (try {
            GsonBuilder()
                .serializeNulls()
                .create()
                .fromJson<MutableList<String>>(records, GsonUtils.getListType(String::class.java))
        } catch (e: JsonSyntaxException) {
            null
        }) as MutableList<String>
    }

    /**
     * 保存当前输入的关键字
     */
    fun setSearchRecords(value: List<String>) {
        val list = getSearchRecords()
        // value must hold at least one element, and only value[0] is used. For example, stored [a,
        // b, c] with keyword b becomes [b, a, c], and an empty store becomes [b]. A keyword is
        // never duplicated, because any earlier copy is removed before the insert at index 0.
        val keyword = value[0]
        if (list.isNotEmpty()) {
            if (list.contains(keyword)) list.remove(keyword)
            list.add(0, keyword)
        } else {
            ArrayList<String>().apply { add(keyword) }.also { list.addAll(it) }
        }

        // Only the list passed through takeCompat(10) is serialized with Gson and written back
        // under SEARCH_RECORD, replacing the previous JSON.
        GsonBuilder()
            .serializeNulls()
            .create()
            .toJson(list.takeCompat(10), List::class.java)
            .also { mmkv.encode(SEARCH_RECORD, it) }
    }

    /**
     * 清除所有搜索记录
     */
    fun deleteSearchRecord() {
        mmkv.removeValueForKey(SEARCH_RECORD)
    }

    /**
     * 获取目标识别的记录
     * @return MutableList<String>
     */
    fun getObjectSearchRecords(): MutableList<String> {
        val records = mmkv.decodeString(OBJECT_SEARCH_RECORD)
        if (records.isNullOrEmpty()) {
            return mutableListOf()
        }
        return (try {
            GsonBuilder()
                .serializeNulls()
                .create()
                .fromJson<MutableList<String>>(records, GsonUtils.getListType(String::class.java))
        } catch (e: JsonSyntaxException) {
            null
        }) as MutableList<String>
    }

    /**
     * 保存当前输入的关键字
     */
    fun setObjectSearchRecords(value: List<String>) {
        val list = getObjectSearchRecords()
        // This uses the same remove-then-insert-at-front ordering as setSearchRecords, applied to
        // the list stored under OBJECT_SEARCH_RECORD.
        val keyword = value[0]
        if (list.isNotEmpty()) {
            if (list.contains(keyword)) list.remove(keyword)
            list.add(0, keyword)
        } else {
            ArrayList<String>().apply { add(keyword) }.also { list.addAll(it) }
        }

        // The object-search history is saved through takeCompat(10), separately from the plain
        // search history.
        GsonBuilder()
            .serializeNulls()
            .create()
            .toJson(list.takeCompat(10), List::class.java)
            .also { mmkv.encode(OBJECT_SEARCH_RECORD, it) }
    }

    /**
     * 清除所有目标识别搜索记录
     */
    fun deleteObjectSearchRecord() {
        mmkv.removeValueForKey(OBJECT_SEARCH_RECORD)
    }

    /**
     * 记录栏目弹窗广告的时间戳
     * @param columnKey
     * @param mills
     */
    fun putColumnPopupAdMills(columnKey: String, mills: Long) {
        // The column key is used directly as the MMKV key, next to the other entries in this
        // tenant's store.
        mmkv.encode(columnKey, mills)
    }

    /**
     * 获取栏目弹窗广告的时间戳
     * @param columnKey
     */
    fun getColumnPopupAdMills(columnKey: String): Long {
        // decodeLong yields 0 when nothing has been recorded for the column key, so callers see 0
        // before the first popup is recorded.
        return mmkv.decodeLong(columnKey)
    }

    fun setUniAppVersion(appId: String, versionCode: Int) {
        mmkv.encode(appId, versionCode)
    }

    fun getUniAppVersion(appId: String): Int {
        // Returns 0 for an app ID that has no stored version.
        return mmkv.getInt(appId, 0)
    }

    /**
     * 用户协议版本号
     */
    var agreementVersion: String? by mmkvString()

    /**
     * 检测设备域名
     */
    var domain: String? by mmkvString()

    /**
     * 用户手机号
     */
    var user_phone: String? by mmkvString()

    /**
     * 字体大小
     */
    var fontSize: Int by mmkvInt(100)

    var preferences_bottom: String? by mmkvString()

    /**
     * 底部导航标识
     */
    var bottom_navigate_id: String? by mmkvString()

    /**
     * HOME页面模板样式
     */
    var templateModel: String? by mmkvString()

    /**
     * 首页风格, 1:浅色；2:深色
     */
    var uiStyle: Int by mmkvInt(1)

    /**
     * 皮肤、主题
     */
    var skin: SkinModel? by mmkvParcelable()

    /**
     * Logo
     */
    var logo: LogoModel? by mmkvParcelable()

    /**
     * 常用后台配置
     */
    var configs: Configs? by mmkvParcelable()

    /**
     * 用户积分
     */
    var my_integral: Int by mmkvInt()

    /**
     * 用户的信息。
     */
    var user_info: UserInfo? by mmkvParcelable()

    /**
     * 高度
     */
    var itemHeight: Int by mmkvInt()

    /**
     * 当前播放的信息。
     */
    var playInfo: PlayingInfoBean? by mmkvParcelable()

    /**
     * 正在播放的音乐ID
     */
    var playingAtMusicId: String? by mmkvString()

    /**
     * 1=直播, 2=点播, 3=图文, 4 = 音频 , 5=视频, 6 = 专辑
     */
    var playType: Int by mmkvInt(0)

    /**
     * 是否正在播放专辑
     */
    var isPlayAlbum: Boolean by mmkvBool(false)

}
