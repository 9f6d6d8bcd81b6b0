/*
 * Stores and reads string values in one private SharedPreferences file; the constants are the keys
 * callers pass to the two functions, so flags, ports and step numbers are all kept as text.
 */
package com.example.isapscanner.utils

import android.content.Context

/**
 * The app's stored settings and session values, kept as strings in its SharedPreferences.
 */
object AppPreference {
    /**
     * Both functions open the file by this name; with another name every key would read as "" from
     * a new, empty file.
     */
    private const val PREFERENCES_NAME = "iSAPScannerPreferences"

    const val appServer = "appServer"
    const val appPort = "appPort"
    const val appDatabase = "appDatabase"
    const val appTimeout = "appTimeout"
    const val messageInterval = "messageInterval"
    const val isSSL = "isSSL"
    const val isDefaultServer = "isDefaultServer"
    const val device_name = "device_name"
    const val isSettingsComplited = "isSettingsComplited"
    const val user_code = "user_code"
    const val whs_code_warehouse = "whs_code_warehouse"
    const val user_answer_value = "user_answer_value"
    const val user_param_value = "user_param_value"
    const val current_step = "current_step"
    const val timer_active = "timer_active"

    /** An unset key reads as "". */
    fun getStringPreference(context: Context, key: String): String {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "") ?: ""
    }

    fun setStringPreference(context: Context, key: String, value: String) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after already sees the new value.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
