package com.example.isapscanner.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanAttachment.beanAttachmentData
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Same flow as the attachment callback, but with photo-specific default text and no sound on any
 * path.
 */
class SendPhotoDataCallback(private val relativeProgressCal: RelativeLayout, private val activity: Activity, private val onAttachmentListener: responseAttachmentCallBack) : Callback<beanAttachmentData> {
    override fun onResponse(call: Call<beanAttachmentData>, response: Response<beanAttachmentData>) {
        // Stop showing progress bar
        relativeProgressCal.visibility = View.GONE

        // Log the response for debugging
        AppConstants.logD("_YPR_AS_UPLOAD Response (PICTURE)", response.body().toString())

        // Handle the response
        if (response.body() != null) {
            val jsonResponseData = response.body()!!

            val rowCount = jsonResponseData.status.count
            // A positive status.count takes the message from table row 0; otherwise the status
            // message is used.
            var message = if (rowCount > 0) jsonResponseData.table[0].message else jsonResponseData.status.message

            // If message is empty after extraction, set it to "Photo uploaded successfully"
            if (message.isNullOrBlank()) {
                // The OK sound and the default text apply only when the extracted message is
                // blank.
                AppConstants.soundGlobleFuncation(activity, "OK")
                message = "Photo uploaded successfully"
                onAttachmentListener.onSuccessAttachmentResponse(message)
            } else {
                onAttachmentListener.onSuccessAttachmentResponse(message)
            }
        } else {
            // Handle failure if the body is null
            relativeProgressCal.visibility = View.GONE

            val message = if (response.errorBody() == null) {
                "Problem executing _YPR_AS_UPLOAD for PICTURE"
            } else {
                // The error body is consumed here, so it cannot be read again. One without
                // status.message (a gateway's page) gets the fallback text.
                statusMessage(null, response, "_YPR_AS_UPLOAD for PICTURE")
            }

            onAttachmentListener.onFailedAttachmentResponse(message)
        }
    }

    override fun onFailure(call: Call<beanAttachmentData>, t: Throwable) {
        // Handle failure
        relativeProgressCal.visibility = View.GONE
        Log.e("TAG", "Request failed: $t")
        // The listener receives the Throwable's toString, which holds the class name and the
        // message.
        onAttachmentListener.onFailedAttachmentResponse(t.toString())
    }
}
