/*
 * Opens a full-screen, title-less dialog whose ViewPager2 pages through arrImages with
 * FullScreenPagerAdapter, starting at startPosition, and whose close button dismisses it. Each
 * call to show builds a new dialog.
 */
package com.example.isapscanner.adapters

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.example.isapscanner.R

class GalleryDialog(
    private val context: Context,
    private val arrImages: List<Any>,
    private val startPosition: Int
) {
    @SuppressLint("UseKtx")
    fun show() {

        val dialog =
            Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_fullscreen_gallery)
        val viewPager = dialog.findViewById<ViewPager2>(R.id.viewPager)
        val adapter =
            FullScreenPagerAdapter(arrImages)
        val btnClose = dialog.findViewById<ImageView>(R.id.btnClose)
        viewPager.adapter = adapter
        // Set after the adapter is attached and without animation, so the dialog opens directly on
        // the tapped image.
        viewPager.setCurrentItem(startPosition, false)

        btnClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
