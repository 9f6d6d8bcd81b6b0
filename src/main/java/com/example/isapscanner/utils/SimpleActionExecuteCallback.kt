package com.example.isapscanner.utils

import android.view.View

import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.models.actionsubModel.actionsubModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback that handles action execute responses.
 */
class SimpleActionExecuteCallback(
    private val actionName: String // Action name used in the error message
) : Callback<actionsubModel> {

    /**
     * All UI work targets AppConstants.activityMain and relativeProgressMain, so the callback
     * carries no activity of its own.
     */
    override fun onResponse(call: Call<actionsubModel>, response: Response<actionsubModel>) {
        // Hide the progress bar
        AppConstants.relativeProgressMain.visibility = View.GONE

        // Extract message, sound, id, and related data from the response
        val jsonResponseData = response.body()
        // Only table row 0 is read, and only when status.count > 0. Null rebuildMeta and action
        // become "", so later checks never see null.
        val (message, sound, id, rebuildMeta, action) = if (jsonResponseData != null && jsonResponseData.status.count > 0) {
            val msg = jsonResponseData.table[0].Message
            val snd = jsonResponseData.table[0].Sound
            val idValue = jsonResponseData.table[0].ID
            val rm = jsonResponseData.table[0].RebuildMeta ?: ""
            val act = jsonResponseData.table[0].Action ?: ""
            
            Tuple5(msg, snd, idValue, rm, act)
        } else {
            // With no body, the message comes from the error body's status.message, else (no error
            // body, or one that is no JSON status) from a fixed text naming actionName. No ID is
            // read, so the current carton stays.
            val msg = if (jsonResponseData != null) jsonResponseData.status.message.toString() else
                     statusMessage(null, response, "action: _YPR_AS_ACTION_$actionName")
            Tuple5(msg, "", null, "", "")
        }

        // Set carton ID if available
        id?.let {
            // Runs for any non-null ID the server's row gave.
            AppConstants.Carton = it
            AppConstants.toastMessage(AppConstants.activityMain, "Current Carton:$it")
        }

        // Handle empty sound or message
        val finalSound = sound ?: ""
        val finalMessage = message ?: ""

        // Handle BACK action
        if ("BACK".equals(action, ignoreCase = true)) {
            // Sound and toast come before leaving, because the screen closes right after.
            if (finalSound.isNotEmpty()) {
                AppConstants.soundGlobleFuncation(AppConstants.activityMain, finalSound)
            }
            if (finalMessage.isNotEmpty()) {
                AppConstants.toastMessage(AppConstants.activityMain, finalMessage)
            }
            // DocumentLinesActivity exits through its own leaveScreen; any other activity is
            // simply finished.
            if (AppConstants.activityMain is DocumentLinesActivity) {
                (AppConstants.activityMain as DocumentLinesActivity).leaveScreen()
            } else {
                AppConstants.activityMain.finish()
            }
        } else {
            // Handle regular action response
            if (finalMessage.isNotEmpty()) {
                // With a message, the dialog shows it and refreshUI gets an empty text; without
                // one, refreshUI shows "View refreshed!".
                AppConstants.alertDialog(AppConstants.activityMain, finalMessage, false, false)
                AppConstants.refreshUI(AppConstants.activityMain, finalSound, "", "", "", "", rebuildMeta)
            } else {
                AppConstants.refreshUI(AppConstants.activityMain, finalSound, "View refreshed!", "", "", "", rebuildMeta)
            }
        }
    }

    /**
     * localizedMessage may be null, so the toast can be empty.
     */
    override fun onFailure(call: Call<actionsubModel>, t: Throwable) {
        // Play exception sound
        AppConstants.soundGlobleFuncation(AppConstants.activityMain, "EX")

        // Hide the progress bar
        AppConstants.relativeProgressMain.visibility = View.GONE

        // Show error message
        AppConstants.toastMessage(AppConstants.activityMain, t.localizedMessage)
    }
    
    // Helper class for returning multiple values
    private data class Tuple5(
        val first: String?,
        val second: String?,
        val third: String?,
        val fourth: String,
        val fifth: String
    )
}
