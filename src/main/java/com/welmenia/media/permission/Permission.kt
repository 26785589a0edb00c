/*
 * Maps a string key to a set of runtime permissions through PermissionCompat, then checks or
 * requests that set. The two requestPermission functions first build a PermissionDsl from the
 * caller's block. They then hand the key's permissions to PermissionX, configured by setup with a
 * rationale dialog and a go-to-settings dialog, and finally invoke onGranted or onDenied. A key
 * with no permissions, or an empty set, counts as granted when requesting but as not granted in
 * isGrantedPermission.
 */
package com.welmenia.media.permission

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.PermissionBuilder
import com.welmenia.media.basiclib.R
import com.welmenia.media.extensions.toText

/**
 * 获取key对应的权限
 */
fun String.getPermissions(): Array<String> {
    // A null lookup for an unknown key becomes an empty array, so callers never handle null.
    return PermissionCompat.getPermissionByKey(this) ?: emptyArray()
}

/**
 * 检查key对应的权限是否已经授权
 */
fun String.isGrantedPermission(): Boolean {
    return getPermissions().let { permissions ->
        if (permissions.isEmpty()) {
            // An empty set, such as from an unknown key, reports false rather than calling
            // PermissionUtils with no permissions.
            false
        } else {
            PermissionUtils.isGranted(*permissions)
        }
    }
}

/**
 * 申请Key对应的权限，如果没有权限，将弹窗向用户申请权限，权限申请成功，回调[PermissionDsl.onGranted]，失败则回调[PermissionDsl.onDenied]
 *
 * 如果永久拒绝权限申请，将显示dialog提示是否去设置添加权限
 */
fun Fragment.requestPermission(key: String, block: PermissionDsl.() -> Unit) {
    val dsl = PermissionDsl().apply(block)
    PermissionCompat.getPermissionByKey(key)?.toList()?.takeUnless {
        it.isEmpty()
    }?.let { permissions ->
        setup(PermissionX.init(this).permissions(permissions), key, requireContext()).request { allGranted, grantedList, deniedList ->
            if (allGranted) {
                dsl.onGranted?.invoke()
            } else {
                // allGranted is false if even one permission is refused, so a partial grant still
                // reaches onDenied; the granted and denied lists are not used.
                dsl.onDenied?.invoke()
            }
        }
    } ?: kotlin.run {
        // Reached when the key maps to null or an empty list, so onGranted runs at once with no
        // dialog shown.
        dsl.onGranted?.invoke()
    }
}

/**
 * Same flow as the Fragment version, with the activity itself serving as the dialog context.
 */
fun FragmentActivity.requestPermission(key: String, block: PermissionDsl.() -> Unit) {
    val dsl = PermissionDsl().apply(block)
    PermissionCompat.getPermissionByKey(key)?.toList()?.takeUnless {
        it.isEmpty()
    }?.let { permissions ->
        setup(PermissionX.init(this).permissions(permissions), key, this).request { allGranted, grantedList, deniedList ->
            if (allGranted) {
                dsl.onGranted?.invoke()
            } else {
                dsl.onDenied?.invoke()
            }
        }
    } ?: kotlin.run {
        dsl.onGranted?.invoke()
    }
}

/**
 * explainReasonBeforeRequest makes the rationale dialog appear before the system prompt as well as
 * after a denial. The dialog text is chosen by key: it joins two fixed strings around a bold
 * middle part, and any other key gets an empty message.
 */
private fun setup(permissionBuilder: PermissionBuilder, key: String, context: Context): PermissionBuilder {
    return permissionBuilder.explainReasonBeforeRequest()
        .onExplainRequestReason { scope, deniedList, beforeRequest ->
            val message: CharSequence = when (key) {
                "camera" -> {
                    SpanUtils().append(toText(R.string.txt_permission_3)).append(
                        toText(R.string.txt_permission_camera_storage_audio)).setBold().append(toText(R.string.txt_permission_4)).create()

                }
                "audio" -> {
                    SpanUtils().append(toText(R.string.txt_permission_1)).append(
                        toText(R.string.picture_tape)).setBold().append(toText(R.string.txt_permission_2)).create()


                }
                "storage" -> {
                    SpanUtils().append(toText(R.string.txt_permission_1)).append(
                        toText(R.string.txt_local_album)).setBold().append(toText(R.string.txt_permission_2)).create()

                }
                "location" -> {
                    SpanUtils().append(toText(R.string.txt_permission_5)).append(
                        toText(R.string.txt_geographical_position)).setBold().append(toText(R.string.txt_permission_6)).create()
                }
                else -> ""
            }

            // The rationale dialog is given the denied list, so it covers only the permissions
            // still missing.
            scope.showRequestReasonDialog(PermissionRationaleDialog(context, deniedList, message))
        }
        .onForwardToSettings { scope, deniedList ->
            scope.showForwardToSettingsDialog(deniedList, "您需要手动在设置中允许必要的权限", "确定", "取消")
        }
}
