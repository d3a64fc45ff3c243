/*
 * Hands out the app's shared pieces: one Prefs object, and a settings presenter that is built on
 * first request and reused until it is released. Prefs maps each recording setting onto a key in
 * the prefs SharedPreferences through the Application instance, so it works only after
 * AppApplication.onCreate has run.
 */
package com.ixravo.audiorecorder

import android.content.Context
import com.ixravo.audiorecorder.app.settings.SettingsContract
import com.ixravo.audiorecorder.app.settings.SettingsPresenter

class Injector {
    private val prefs = Prefs()
    private var settingsPresenter: SettingsContract.UserActionsListener? = null

    fun providePrefs() = prefs

    /**
     * Caches the new presenter, so every caller gets the same one until releaseSettingsPresenter
     * runs.
     */
    fun provideSettingsPresenter() = settingsPresenter ?: SettingsPresenter(prefs).also { settingsPresenter = it }

    fun releaseSettingsPresenter() {
        // Detaches the view first, so the dropped presenter no longer calls into a screen that is
        // going away.
        settingsPresenter?.unbindView()
        settingsPresenter = null
    }
}

/** The recording settings, kept in the app's "prefs" SharedPreferences. */
class Prefs {
    private val sp get() = AppApplication.getsInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE)
    /**
     * Any value that is not an Int is cast to Boolean, so only Int and Boolean settings can pass
     * through here.
     */
    private fun put(k: String, v: Any) = sp.edit().apply { if (v is Int) putInt(k, v) else putBoolean(k, v as Boolean) }.apply()

    var sampleRate: Int
        get() = sp.getInt("sample_rate", 44100)
        set(v) = put("sample_rate", v)
    var bitrate: Int
        get() = sp.getInt("bitrate", 128000)
        set(v) = put("bitrate", v)
    var format: Int
        get() = sp.getInt("format", 0)
        set(v) = put("format", v)
    var rockRecord: Boolean
        get() = sp.getBoolean("rock_record", false)
        set(v) = put("rock_record", v)
    var float: Boolean
        get() = sp.getBoolean("float", false)
        set(v) = put("float", v)
    val storePublic get() = sp.getBoolean("store_public", false)
}
