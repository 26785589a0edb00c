/*
 * Resolves resources by name at runtime through ResourceUtils, so a host app can supply its own
 * guide images, logos and labels. An id of 0 means the name is absent. The string getters then
 * fall back to a library R.string value, also on any exception. The drawable getters return null
 * instead.
 */
package com.welmenia.media.utils

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ResourceUtils
import com.welmenia.media.basiclib.R
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText

object ResourcesCompat {
	/**
	 * 获取app中引导页资源ID
	 */
	@JvmStatic
	fun getLauncherGuideList(): List<Int> {
		// Probes start1 through start10 in order and drops missing ids, so having only start1 and
		// start3 returns two ids with no gap.
		return (1..10).map {
			ResourceUtils.getDrawableIdByName("start$it")
		}.filter {
			it != 0
		}
	}

	fun getAttrLogoDrawable(): Drawable? {
		var mDrawable: Drawable? = null
		// Any failure while resolving or loading is swallowed and null is returned.
		try {
			val mId = ResourceUtils.getDrawableIdByName("pic_logo_login_attribution")
			mDrawable = mId.toDrawable()
		} catch (e: Exception) {
		}
		return mDrawable
	}

	fun getTemplateTopPic(): Drawable? {
		var drawable: Drawable? = null
		// Failure is handled like getAttrLogoDrawable: null, no exception.
		try {
			val mId = ResourceUtils.getDrawableIdByName("pic_tc")
			drawable = mId.toDrawable()
		} catch (e: Exception) {
		}
		return drawable
	}

	fun publishPostingString(): String {
		return try {
			// The name is resolved twice, once to test for presence and once to load the text.
			if (ResourceUtils.getStringIdByName("txt_publish_posting_string") != 0) {
				ResourceUtils.getStringIdByName("txt_publish_posting_string").toText()
			} else {
				R.string.str_publish_social_title.toText()
			}
		} catch (e: Exception) {
			R.string.str_publish_social_title.toText()
		}
	}

	fun publishMallPostString(): String {
		return try {
			// Uses a different resource name from mallPostString, but the same mall_social
			// fallback.
			if (ResourceUtils.getStringIdByName("txt_publish_post_string") != 0) {
				ResourceUtils.getStringIdByName("txt_publish_post_string").toText()
			} else {
				R.string.mall_social.toText()
			}
		} catch (e: Exception) {
			R.string.mall_social.toText()
		}
	}

	fun mallPostString(): String {
		return try {
			// Same name as postingString; only the fallback differs.
			if (ResourceUtils.getStringIdByName("txt_posting_string") != 0) {
				ResourceUtils.getStringIdByName("txt_posting_string").toText()
			} else {
				R.string.mall_social.toText()
			}
		} catch (e: Exception) {
			R.string.mall_social.toText()
		}
	}
	fun postingString(): String {
		return try {
			// A missing name or an exception falls back to center_post.
			if (ResourceUtils.getStringIdByName("txt_posting_string") != 0) {
				ResourceUtils.getStringIdByName("txt_posting_string").toText()
			} else {
				R.string.center_post.toText()
			}
		} catch (e: Exception) {
			R.string.center_post.toText()
		}
	}

	fun myPostingString(): String {
		return try {
			if (ResourceUtils.getStringIdByName("txt_posting_string") != 0) {
				// The "my" prefix and the custom label are joined with no separator; the fallback
				// is a single prebuilt string.
				R.string.platform_str_my.toText() + ResourceUtils.getStringIdByName("txt_posting_string").toText()
			} else {
				R.string.platform_str_my_post.toText()
			}
		} catch (e: Exception) {
			R.string.platform_str_my_post.toText()
		}
	}
}
