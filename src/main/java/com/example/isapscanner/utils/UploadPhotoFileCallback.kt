/*
 * Handles the first step of a two-step photo upload. When the server answers status "S", the
 * file's name goes to AppConstants.sendPhotoData together with the still-visible progress view and
 * the same listener. Any other outcome hides the progress view and reports a failure to the
 * listener. This class itself calls the listener only with failures.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.example.isapscanner.models.beanAttachment.beanUploadAttachment
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadPhotoFileCallback(private val relativeProgress: RelativeLayout, private val activity: Activity, private val onAttachmentListener: responseAttachmentCallBack, private val file: File) : Callback<beanUploadAttachment> {
    override fun onFailure(call: Call<beanUploadAttachment>, t: Throwable) {
        // Hide progress bar
        relativeProgress.visibility = View.GONE
        Log.e("TAG", "Request failed: $t")
        // The user sees the raw throwable text, and the listener receives the same string.
        Toast.makeText(activity, "Error during photo upload: $t", Toast.LENGTH_LONG).show()
        onAttachmentListener.onFailedAttachmentResponse(t.toString())
    }

    override fun onResponse(call: Call<beanUploadAttachment>, response: Response<beanUploadAttachment>) {
        // An HTTP error status leaves body() null; its error body's message is reported then.
        val responseData = response.body()
        Log.d("TAG", "Response status: ${responseData?.status}")

        // Any status other than "S", including null from a missing body, falls through to the
        // failure branch.
        if (responseData?.status == "S") {
            // Successfully uploaded, send photo data to next step
            AppConstants.sendPhotoData(activity, file.name, relativeProgress, onAttachmentListener)
        } else {
            relativeProgress.visibility = View.GONE
            // The body's own message is preferred, and uploadError(response) runs only when that
            // message is null.
            onAttachmentListener.onFailedAttachmentResponse(responseData?.message ?: uploadError(response))
        }
    }
}
