/*
 * Checks the draw-over-other-apps permission before showing the float window. When the permission
 * is granted, the service starts at once. When it is not, only the system settings page for this
 * package opens, and the window needs a later call to start.
 */
package com.ixravo.audiorecorder.xfloatview.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.ixravo.audiorecorder.service.SmartViewService

object FloatWindowPermission {
    fun getInstance() = this

    /** Starts the float window when overlays are allowed, else opens the system's overlay permission screen. */
    fun applyFloatWindowPermission(context: Context) {
        if (Settings.canDrawOverlays(context)) SmartViewService.start(context)
        else context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName)))
    }
}
