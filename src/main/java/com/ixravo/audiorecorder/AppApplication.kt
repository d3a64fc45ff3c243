/*
 * Keeps process-wide state in a companion object: the Application instance, captured in onCreate
 * so the SharedPreferences helpers can reach a Context; one shared Injector; and the recording
 * flag.
 */
package com.ixravo.audiorecorder

import android.app.Application

class AppApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }

    companion object {
        private lateinit var sInstance: AppApplication
        @JvmField val injector = Injector()

        /** Set by the recorder while it records; the settings screen then locks the format rows. */
        @JvmField var recording = false

        fun getsInstance() = sInstance
        fun getInjector() = injector
        fun isRecording() = recording
    }
}
