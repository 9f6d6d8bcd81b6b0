/*
 * Registers the high-importance "MESSAGE_CHANNEL" channel that message notifications need on
 * Android 8 and later.
 */
package com.example.isapscanner.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object NotificationHelper {
    /** The channel that sendLocalNotification posts server messages on. */
    fun createChannel(context: Context) {
        // Below API 26 channels don't exist, so nothing is registered; repeating the call with the
        // same id creates no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("MESSAGE_CHANNEL", "Messages", NotificationManager.IMPORTANCE_HIGH)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }
}
