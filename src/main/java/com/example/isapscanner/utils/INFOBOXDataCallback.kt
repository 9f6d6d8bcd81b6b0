/*
 * Turns an info-box response into one listener call: the progress view is hidden first, then the
 * rows go to onSuccessResponse or a text goes to onFailedResponse. A missing body plays the "E"
 * sound and a transport failure plays "EX"; the typealiases let the other info boxes use this same
 * class.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanInfoBox.beanInfoBox
import com.example.isapscanner.models.beanInfoBox.onInfoBoxListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the GETINFOBOX / GETINFOSURVEY server calls: the rows, or the reason there are
 * none, go to the screen's listener.
 */
class INFOBOXDataCallback(
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onInfoBoxListener,
    private val intFormName: String,
    private val activity: Activity
) : Callback<beanInfoBox> {

    override fun onResponse(call: Call<beanInfoBox>, response: Response<beanInfoBox>) {
        AppConstants.logD("GETINFOBOX Response", response.body().toString())
        relativeProgressCal.visibility = View.GONE
        val rs = response.body()
        // A body whose status count is 0 is a failure even if table holds rows; the text is then
        // the status message, or one that statusMessage builds from the response and the
        // "GETINFOBOX_" label.
        if (rs != null && rs.status.count > 0) {
            onElementListener.onSuccessResponse(ArrayList(rs.table))
        } else {
            // Only a missing body plays a sound here; a count of 0 is reported silently.
            if (rs == null) AppConstants.soundGlobleFuncation(activity, "E")
            onElementListener.onFailedResponse(statusMessage(rs?.status?.message, response, "GETINFOBOX_$intFormName"))
        }
    }

    override fun onFailure(call: Call<beanInfoBox>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity, "EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedResponse("GETINFOBOX_$intFormName fail => Failure => " + t.localizedMessage)
    }
}

// The other info boxes are answered the same way
typealias PartnerInfoBoxCallback = INFOBOXDataCallback
typealias INFOBOXDataLocationsCallback = INFOBOXDataCallback
typealias INFOBOXDataDocumentsCallback = INFOBOXDataCallback
