package com.zyyoona7.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

/**
 * Stand-in for the EasyPopup library: a PopupWindow built from a layout, shown below and centred on
 * its anchor (vertical 2, horizontal 0: the one placement this app asks for), dimming the screen
 * behind it while it shows.
 */
class EasyPopup private constructor() {
    interface OnViewListener {
        fun initViews(view: View, popup: EasyPopup)
    }

    private lateinit var contentView: View
    private lateinit var window: PopupWindow
    private var focusAndOutside = false
    private var dimEnable = false
    /**
     * The dim is fully opaque black until setDimValue is called, whereas EasyPopup dims at 0.7 by
     * default.
     */
    private val dim = ColorDrawable(Color.BLACK)
    private var listener: OnViewListener? = null

    fun setContentView(context: Context, layoutId: Int) = also { contentView = LayoutInflater.from(context).inflate(layoutId, null) }

    fun setFocusAndOutsideEnable(enable: Boolean) = also { focusAndOutside = enable }

    fun setBackgroundDimEnable(enable: Boolean) = also { dimEnable = enable }

    fun setDimValue(value: Float) = also { dim.alpha = (value * 255).toInt() }

    fun setOnViewListener(listener: OnViewListener) = also { this.listener = listener }

    fun apply() = also {
        window = PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT, focusAndOutside)
        window.isOutsideTouchable = focusAndOutside
        listener?.initViews(contentView, this)
    }

    fun showAtAnchorView(anchor: View, vertical: Int, horizontal: Int) {
        val root = anchor.rootView
        if (dimEnable) {
            dim.setBounds(0, 0, root.width, root.height)
            root.overlay.add(dim)
            window.setOnDismissListener { root.overlay.remove(dim) }
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        window.showAsDropDown(anchor, (anchor.width - contentView.measuredWidth) / 2, 0)
    }

    fun dismiss() = window.dismiss()

    companion object {
        fun create() = EasyPopup()
    }
}
