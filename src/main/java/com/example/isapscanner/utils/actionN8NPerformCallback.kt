/*
 * Handles the OkHttp reply of an N8N action: the body is read and parsed on the calling thread,
 * then hiding the spinner, the sound and the message all run on the UI thread.
 */
package com.example.isapscanner.utils

import android.app.Activity

import com.example.isapscanner.models.actionModels.beanActionTable

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

/**
 * Callback for an N8N action's POST: hides the progress and shows the reply's message (its first
 * row's Message, else its status message).
 */
class actionN8NPerformCallback(
    private val activity: Activity,
    private val objActionTable: beanActionTable
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        val body = response.body?.string() ?: ""
        AppConstants.logD("N8N Response", body)
        // A body that is not a JSON object becomes an empty object, so the lookups below yield ""
        // instead of throwing.
        val json = try { JSONObject(body) } catch (e: Exception) { JSONObject() }
        val row = json.optJSONArray("table")?.optJSONObject(0)
        // The first table row's Message wins; if it is empty or missing, status.message is used,
        // so {"status":{"message":"x"}} gives "x".
        val message = row?.optString("Message").orEmpty().ifEmpty { json.optJSONObject("status")?.optString("message").orEmpty() }
        // Only a non-2xx code is a failure; a failed reply with no message at all falls back to a
        // toast naming the action's title.
        val failed = !response.isSuccessful
        activity.runOnUiThread {
            GlobalProgressBar.hide()
            if (failed) AppConstants.soundGlobleFuncation(activity, "E")
            if (message.isNotEmpty()) AppConstants.alertDialog(activity, message, failed, false)
            else if (failed) AppConstants.toastMessage(activity, "Problem executing N8N action " + objActionTable.title)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        activity.runOnUiThread {
            GlobalProgressBar.hide()
            AppConstants.soundGlobleFuncation(activity, "EX")
            AppConstants.toastMessage(activity, "N8N FAILURE => " + e.localizedMessage)
        }
    }
}
