package com.tamsiree.rxkit.view

import android.widget.Toast
import com.ixravo.audiorecorder.AppApplication

/** Stand-in for RxToast: plain toasts on the app's context. */
object RxToast {
    fun warning(text: String) = Toast.makeText(AppApplication.getsInstance(), text, Toast.LENGTH_SHORT).show()

    /**
     * Shows the same plain toast as warning, without RxToast's success styling.
     */
    fun success(text: String) = warning(text)
}
