package com.example.isapscanner.utils

import android.app.Activity

import com.example.isapscanner.models.beanMessages.beanMessages
import com.example.isapscanner.models.beanMessages.beanMessagesTable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the GETMESSAGES server call: each message goes to the caller with its text; with
 * no message the caller gets the status or error text and null.
 */
class getMessageNotificationCallback(
    private val callback: (String, beanMessagesTable?) -> Unit,
    private val activity: Activity
) : Callback<beanMessages> {

    override fun onResponse(call: Call<beanMessages>, response: Response<beanMessages>) {
        AppConstants.logD("GETMESSAGE Response", response.body().toString())
        val rs = response.body()
        if (rs != null && rs.status.count > 0) {
            for (objMessages in rs.table) callback(objMessages.message ?: "", objMessages)
        } else {
            callback(statusMessage(rs?.status?.message, response, "GETMESSAGES"), null)
        }
    }

    override fun onFailure(call: Call<beanMessages>, t: Throwable) {
        AppConstants.logD("GETMESSAGE Failure", t.toString())
        callback("GETMESSAGES FAILURE => " + t.localizedMessage, null)
    }
}

/**
 * Callback for the CONFIRMMESSAGE server call: the server's answer is shown as a toast.
 */
class getConformationMessageCallback(private val activity: Activity) : Callback<beanMessages> {

    override fun onResponse(call: Call<beanMessages>, response: Response<beanMessages>) {
        AppConstants.logD("CONFIRMMESSAGE Response", response.body().toString())
        val rs = response.body()
        val message = if (rs != null && rs.status.count > 0) rs.table[0].message else statusMessage(rs?.status?.message, response, "CONFIRMMESSAGE")
        AppConstants.toastMessage(activity, message)
    }

    override fun onFailure(call: Call<beanMessages>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity, "EX")
        AppConstants.toastMessage(activity, "CONFIRMMESSAGE FAILURE => " + t.localizedMessage)
    }
}
