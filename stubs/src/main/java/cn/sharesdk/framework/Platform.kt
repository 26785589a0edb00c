// Stand-in for ShareSDK's Platform (cn.sharesdk, not served; sharing and sign-in go through the social
// apps and their servers). Nothing leaves the device: share() keeps the params it was given
// (lastShareParams) and reports success, or an error without params; authorize() signs in at once as
// a user of this platform and reports it. Both report to the platformActionListener.
package cn.sharesdk.framework

import android.graphics.Bitmap

class Platform internal constructor(val name: String) {
    val db = PlatformDb()
    var platformActionListener: PlatformActionListener? = null

    /** The params of the last share, null before any. */
    var lastShareParams: ShareParams? = null
        private set

    fun share(params: ShareParams?) {
        if (params == null) {
            platformActionListener?.onError(this, ACTION_SHARE, IllegalArgumentException("no share params"))
            return
        }
        lastShareParams = params
        // Reported before share() returns; ShareSDK calls back only after the share finishes.
        platformActionListener?.onComplete(this, ACTION_SHARE, HashMap())
    }

    /** Signs in; the user id is the platform's name in lower case followed by "-user". */
    fun authorize() {
        db.userId = name.lowercase() + "-user"
        platformActionListener?.onComplete(this, ACTION_AUTHORIZING, HashMap())
    }

    /** The signed-in account. */
    class PlatformDb {
        var userId: String? = null
            internal set
    }

    class ShareParams {
        var title = ""
        var text = ""
        var imageUrl: String? = null
        var imagePath: String? = null
        var imageData: Bitmap? = null
        var url: String? = null
        var titleUrl: String? = null
        var shareType = 0
    }

    companion object {
        const val SHARE_IMAGE = 2
        const val SHARE_WEBPAGE = 4
        const val ACTION_AUTHORIZING = 1
        const val ACTION_SHARE = 9
    }
}

/** Stand-in for ShareSDK's entry point: one Platform per name. */
object ShareSDK {
    private val platforms = HashMap<String, Platform>()

    @Synchronized
    fun getPlatform(name: String): Platform = platforms.getOrPut(name) { Platform(name) }
}

/** Stand-in for ShareSDK's listener of a platform's share and sign-in. */
interface PlatformActionListener {
    fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?)

    fun onError(platform: Platform?, action: Int, throwable: Throwable?)

    fun onCancel(platform: Platform?, action: Int)
}
