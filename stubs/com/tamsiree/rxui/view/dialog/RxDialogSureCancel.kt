package com.tamsiree.rxui.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Stand-in for RxUI's RxDialogSureCancel: a dialog with a content line and sure and cancel buttons. */
class RxDialogSureCancel(context: Context) : Dialog(context) {
    private val content = TextView(context).apply {
        text = "确定要继续吗？"
        setPadding(48, 48, 48, 24)
    }
    val sureView = Button(context).apply { text = "确定" }
    val cancelView = Button(context).apply { text = "取消" }

    init {
        // The content line and both buttons stack in one column with no title, unlike RxUI's
        // dialog, which has a title and side-by-side buttons.
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(content)
            addView(sureView)
            addView(cancelView)
        })
    }

    fun setContent(text: String) {
        content.text = text
    }

    fun setSureListener(listener: View.OnClickListener) = sureView.setOnClickListener(listener)

    fun setCancelListener(listener: View.OnClickListener) = cancelView.setOnClickListener(listener)
}
