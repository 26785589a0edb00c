package com.welmenia.media.permission

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.content.Context
import com.permissionx.guolindev.dialog.RationaleDialog
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.permissionx.guolindev.R as PermissionXR

/** The Android permissions behind the app's permission keys. */
object PermissionCompat {

    /** Permissions of "camera", "audio", "storage" or "location"; null for other keys. */
    fun getPermissionByKey(key: String): Array<String>? = when (key) {
        "camera" -> arrayOf(Manifest.permission.CAMERA)
        "audio" -> arrayOf(Manifest.permission.RECORD_AUDIO)
        "storage" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        "location" -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        else -> null
    }
}

/** Whether the permissions of [key] are granted (see String.isGrantedPermission). */
@JvmName("isKeyGranted")
fun isGrantedPermission(key: String): Boolean = key.isGrantedPermission()

/** What a permission request reports: set with `onGranted { }` / `onDenied { }`. */
class PermissionDsl {
    var onGranted: (() -> Unit)? = null
        private set
    var onDenied: (() -> Unit)? = null
        private set

    fun onGranted(block: () -> Unit) {
        onGranted = block
    }

    fun onDenied(block: () -> Unit) {
        onDenied = block
    }
}

/** Explains why [permissions] are asked for ([message]) before the system prompt. */
class PermissionRationaleDialog(context: Context, private val permissions: List<String>, message: CharSequence) :
    RationaleDialog(context) {

    init {
        setContentView(PermissionXR.layout.permissionx_default_dialog_layout)
        findViewById<TextView>(PermissionXR.id.messageText).text = message
        findViewById<Button>(PermissionXR.id.positiveBtn).text = R.string.confirm.toText()
        findViewById<Button>(PermissionXR.id.negativeBtn).text = R.string.cancel.toText()
    }

    override fun getPositiveButton(): View = findViewById(PermissionXR.id.positiveBtn)

    override fun getNegativeButton(): View = findViewById(PermissionXR.id.negativeBtn)

    override fun getPermissionsToRequest(): List<String> = permissions
}
