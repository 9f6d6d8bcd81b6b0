/*
 * Reports the result of an unlock request, then runs the caller's continuation. Both onResponse
 * and onFailure hide the progress view first and end by invoking onDone. A response toasts only
 * the first table row's message, if it has one. A failure plays an error sound and toasts the
 * throwable's message. Because onDone runs on both paths, the caller's next step never waits on
 * the unlock succeeding.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the UNLOCKDOCUMENT request.
 *
 * Shows optional message, hides progress bar and invokes provided completion handler.
 */
class UnlockDocumentCallback(
    private val relativeProgress: RelativeLayout,
    private val activity: Activity,
    private val onDone: () -> Unit
) : Callback<beanCenterScenarios> {
    override fun onResponse(call: Call<beanCenterScenarios>, response: Response<beanCenterScenarios>) {
        relativeProgress.visibility = View.GONE

        AppConstants.logD("UNLOCKDOCUMENT Response", response.body().toString())

        // Stays empty when the body is null (an HTTP error) or the table has no rows, and a null
        // row message also maps to "", so no toast appears in those cases.
        var message = ""
        val jsonResponseData = response.body()

        if (jsonResponseData != null && jsonResponseData.table.isNotEmpty()) {
            message = jsonResponseData.table[0].message ?: ""
        }

        if (message.isNotEmpty()) {
            AppConstants.toastMessage(activity, message)
        }

        // Execute next step
        onDone.invoke()
    }

    /**
     * Reached on a network or conversion failure rather than an HTTP error status.
     */
    override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {
        relativeProgress.visibility = View.GONE
        AppConstants.logD("UNLOCKDOCUMENT Failure", t.toString())
        AppConstants.soundGlobleFuncation(activity, "EX")
        AppConstants.toastMessage(activity, "UNLOCKDOCUMENT FAILURE => " + t.localizedMessage)

        // Even on failure, proceed to next step
        onDone.invoke()
    }
}
