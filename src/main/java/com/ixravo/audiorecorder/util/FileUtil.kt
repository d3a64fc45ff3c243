/*
 * Returns app-specific external storage, or internal files when external storage is unavailable.
 */
package com.ixravo.audiorecorder.util

import android.content.Context
import java.io.File

object FileUtil {
    /** The app's own folder for recordings. */
    @JvmStatic fun getAppDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir
}
