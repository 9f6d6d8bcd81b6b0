package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanAttachment.beanAttachmentData
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for sending attachment data. Every path hides the progress overlay and reports
 * exactly one success or failure to the listener.
 */
class SendAttachmentDataCallback(private val relativeProgressCal: RelativeLayout, private val activity: Activity, private val onAttachmentListener: responseAttachmentCallBack) : Callback<beanAttachmentData> {
    override fun onResponse(call: Call<beanAttachmentData>, response: Response<beanAttachmentData>) {
        relativeProgressCal.visibility = View.GONE

        AppConstants.logD("_YPR_AS_UPLOAD Response", response.body().toString())

        // Handle the response
        if (response.body() != null) {
            val jsonResponseData = response.body()!!

            val rowCount = jsonResponseData.status.count
            // A positive status.count means the first table row's message wins; otherwise the
            // status-level message is used.
            var message = if (rowCount > 0) jsonResponseData.table[0].message else jsonResponseData.status.message

            // If message is empty after extraction, set it to "File uploaded successfully"
            if (message.isNullOrBlank()) {
                // The OK sound plays only when the server sent no message. A non-blank server
                // message is passed on without a sound.
                AppConstants.soundGlobleFuncation(activity, "OK")
                message = "File uploaded successfully"
                onAttachmentListener.onSuccessAttachmentResponse(message)
            } else {
                onAttachmentListener.onSuccessAttachmentResponse(message)
            }
        } else {
            // Handle failure in case the body is null
            relativeProgressCal.visibility = View.GONE

            val message = if (response.errorBody() == null) {
                "Problem executing GETPATH_$response.errorBody()"
            } else {
                // The error body can be read only once. One that is no JSON object with
                // status.message (a gateway's page) gets the fallback text.
                statusMessage(null, response, "_YPR_AS_UPLOAD")
            }

            AppConstants.soundGlobleFuncation(activity, "E")
            onAttachmentListener.onFailedAttachmentResponse(message)
        }
    }

    override fun onFailure(call: Call<beanAttachmentData>, t: Throwable) {
        // Handle failure
        AppConstants.soundGlobleFuncation(activity, "EX")
        relativeProgressCal.visibility = View.GONE
        onAttachmentListener.onFailedAttachmentResponse(t.toString())
    }
}
