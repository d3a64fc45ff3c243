/*
 * Reads and writes one string in a separate video_sp SharedPreferences file, reached through the
 * Application instance; putChannel writes asynchronously with apply.
 */
package com.ixravo.audiorecorder

import android.content.Context

/** The channel label the settings screen shows, stored as that text. */
object VideoSPUtil {
    private val sp get() = AppApplication.getsInstance().getSharedPreferences("video_sp", Context.MODE_PRIVATE)

    @JvmStatic fun getChannel() = sp.getString("channel", "双通道")

    @JvmStatic fun putChannel(channel: String) = sp.edit().putString("channel", channel).apply()
}
