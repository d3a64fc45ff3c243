package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.provider.Settings

/**
 * Stand-in for the XXPermissions library: checks and requests permissions through the platform.
 * The callback is called at once when all are granted; an answer the user gives later isn't handed on.
 */
class XXPermissions private constructor(private val activity: Activity) {
    private val permissions = ArrayList<String>()

    fun permission(permission: String) = apply { permissions += permission }

    fun request(callback: OnPermissionCallback) {
        val missing = permissions.filterNot { isGranted(activity, it) }
        when {
            missing.isEmpty() -> callback.onGranted(permissions, true)
            // When all-files access is missing, this call only opens its settings screen and does
            // not ask for the other missing permissions, whereas XXPermissions requests special
            // and ordinary permissions together.
            Manifest.permission.MANAGE_EXTERNAL_STORAGE in missing -> activity.startActivity(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName)))
            else -> activity.requestPermissions(missing.toTypedArray(), 0)
        }
    }

    companion object {
        fun with(activity: Activity) = XXPermissions(activity)

        /** All-files access is the app-op behind it; the op's default mode leaves it to the permission. */
        fun isGranted(context: Context, permission: String): Boolean {
            val granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            if (permission != Manifest.permission.MANAGE_EXTERNAL_STORAGE) return granted
            val mode = context.getSystemService(AppOpsManager::class.java)
                .unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.packageName)
            return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT && granted
        }
    }
}

fun interface OnPermissionCallback {
    fun onGranted(permissions: List<String>, all: Boolean)
}
