package com.example.isapscanner.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/** A progress spinner over the whole screen while a request without its own progress view runs. */
object GlobalProgressBar {
    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        hide()
        dialog = Dialog(activity).apply {
            setCancelable(false)
            setContentView(ProgressBar(activity))
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
