/*
 * Reads a push-notification payload from the launching intent and turns it into a jump target.
 * Parsing runs in two Gson stages: first the outer extras object, then a JSON string held in one
 * of its fields. When isOriginTenant() holds, the jump fields are passed to startDetails. The
 * activity finishes at the end of onCreate and shows no UI of its own.
 */
package com.welmenia.media.style.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.isOriginTenant
import com.welmenia.media.style.model.NotificationExtraKey
import com.welmenia.media.style.model.NotificationMsgModel

/**
 * 通过全局Notification返回的配置信息启用页面节点
 */
class NotifyFilterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.apply {
            val json = getString("cn.jpush.android.EXTRA")
            // A malformed outer payload gives null instead of throwing, and Gson also returns null
            // when the extra is absent.
            val keyMsg = try {
                GsonBuilder().serializeNulls().create()
                    .fromJson(json, NotificationExtraKey::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            // The field holds JSON text that is parsed as its own object; this is null when keyMsg
            // or that field is null.
            val model = try {
                GsonBuilder().serializeNulls().create()
                    .fromJson(keyMsg?.androidNotification_extras_key, NotificationMsgModel::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            //源项目逻辑
            if (isOriginTenant()) {
                // With a null model, all four jump arguments reach startDetails as null.
                startDetails(this@NotifyFilterActivity, model?.jumpType, model?.jumpContentType, model?.jumpId, model?.jumpUrl)
            }
        }
        // Sits outside the extras block, so it also runs when the intent carries no extras.
        finish()
    }

}
