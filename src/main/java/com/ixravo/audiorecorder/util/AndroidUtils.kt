/*
 * Shows a title-and-message dialog with OK and Cancel buttons; a null callback leaves its button
 * only closing the dialog.
 */
package com.ixravo.audiorecorder.util

import android.app.Activity
import android.app.AlertDialog

object AndroidUtils {
    @JvmStatic fun showDialog(activity: Activity, title: Int, message: Int, positive: (() -> Unit)?, negative: (() -> Unit)?) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> positive?.invoke() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> negative?.invoke() }
            .show()
    }
}
