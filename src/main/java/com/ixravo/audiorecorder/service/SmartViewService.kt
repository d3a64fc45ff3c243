/*
 * Shows a small text label over other apps for as long as the service runs. onCreate builds the
 * label and adds it to the WindowManager, onDestroy removes it, and the companion object starts or
 * stops the service.
 */
package com.ixravo.audiorecorder.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.TextView

/** Shows a small float view over other apps while it runs. */
class SmartViewService : Service() {
    private lateinit var view: TextView
    private val windowManager get() = getSystemService(WindowManager::class.java)

    /**
     * Returns null, so the service can only be started and stopped, not bound.
     */
    override fun onBind(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        view = TextView(this).apply {
            text = "录音"
            setTextColor(Color.WHITE)
            setBackgroundColor(0xE0E53935.toInt())
            setPadding(24, 12, 24, 12)
        }
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, and
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        windowManager.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            LayoutParams.TYPE_APPLICATION_OVERLAY, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT))
    }

    override fun onDestroy() {
        // This removal pairs with the add in onCreate; left attached, the label would stay on
        // screen after the service stops.
        windowManager.removeView(view)
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) = context.startService(Intent(context, SmartViewService::class.java))

        fun stop(context: Context) = context.stopService(Intent(context, SmartViewService::class.java))
    }
}
