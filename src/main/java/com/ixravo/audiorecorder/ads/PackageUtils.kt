/*
 * Reads one string from this app's manifest meta-data, asking the package manager for the app's
 * own info with GET_META_DATA so that the bundle is filled in.
 */
package com.ixravo.audiorecorder.ads

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    /** The manifest's meta-data string for [key], or null when absent. */
    @JvmStatic fun getAppMetaData(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString(key)
}
