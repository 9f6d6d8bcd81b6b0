/*
 * Handles the GETPATH reply that describes a dynamic form. When the status count is positive, the
 * rows are copied into a new list, the overlay is hidden, the list is stored through
 * AppConstants.updateActionCacheSetting under activityName, and then it is handed to
 * onSuccessResponse. Each other outcome hides the overlay and passes a text to onFailedResponse. A
 * missing body and a transport failure also play an error sound.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterface
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the GETPATH server call.
 */
class DynamicInterfaceCallback(
    private val relativeProgressCal: RelativeLayout,
    private val activityName: String?,
    private val onElementListener: onDynamicInterfcaeElementListener,
    private val actionRef: String,
    private val activity: Activity
) : Callback<beanDynamicInterface?> {

    override fun onResponse(
        call: Call<beanDynamicInterface?>,
        response: Response<beanDynamicInterface?>
    ) {
        AppConstants.logD("GETPATH Response", response.body().toString())
        if (response.body() != null) {
            val rs = response.body()!!
            val st = rs.status.message
            if (rs.status.count > 0) {
                // The copy gives the cache and the listener an ArrayList of their own rather than
                // rs.table itself.
                val dynamicView = ArrayList<beanDynamicInterfaceTable>()
                dynamicView.addAll(rs.table)
                relativeProgressCal.visibility = View.GONE
                // The cache is updated before the listener runs, so the listener can already rely
                // on the stored setting.
                AppConstants.updateActionCacheSetting(activityName, dynamicView)
                onElementListener.onSuccessResponse(dynamicView)
            } else {
                // A zero count plays no sound, unlike the no-body and failure branches.
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedResponse(st)
            }
        } else {
            val st: String
            if (response.errorBody() == null) {
                // The fallback text names the form that was requested (actionRef).
                st = "Problem executing GETPATH_" + actionRef
            } else {
                // An error body that is no JSON status (a gateway's page) gets the fallback text.
                st = statusMessage(null, response, "GETPATH_" + actionRef)
            }
            AppConstants.soundGlobleFuncation(activity, "E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedResponse(st)
        }
    }

    override fun onFailure(
        call: Call<beanDynamicInterface?>,
        t: Throwable
    ) {
        // "EX" marks a transport or conversion failure, while "E" marks a server reply.
        AppConstants.soundGlobleFuncation(activity, "EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedResponse("GETPATH_ LIST fail => Failure => " + t.localizedMessage)
    }
}
