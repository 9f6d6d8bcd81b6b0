/*
 * Wraps an activity to divide pixel values by its display density; at density 2.0, 300 pixels
 * become 150.
 */
package com.example.isapscanner.helper

import android.app.Activity

class PixelConverter(private val activity: Activity) {
    /** Screen pixels to density-independent pixels. */
    fun getPixelsDivaidDendity(pixels: Float): Float {
        return pixels / activity.resources.displayMetrics.density
    }
}
