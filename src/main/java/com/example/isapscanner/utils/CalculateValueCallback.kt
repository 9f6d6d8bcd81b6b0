/*
 * Handles the CALCULATEVALUE reply for a scan. It reads the first table row and turns each null
 * field into "". A "BACK" action leaves the screen at once. Otherwise it updates the shared
 * AppConstants location, line and item, and a change there turns the action into "REFRESH". For
 * scans that did not come from the Zebra scanner, it also copies the row into the AppConstants
 * scann* fields. Finally a non-empty message opens an alert; an empty one passes the fields to
 * AppConstants.refreshUI.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.models.beanCalculateValue.beanCalculateValue

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the CALCULATEVALUE server call.
 *
 * @param activity          Activity context for callbacks
 * @param scanneValue       The scanned barcode/value
 * @param isZebraScanner    true when the scan came from the Zebra scanner; otherwise the scan results are stored in AppConstants
 * @param actionRef         Form name of the CALCULATEVALUE command, named in the fallback error text
 * @param relativeProgressCal Progress overlay to hide on response
 */
class CalculateValueCallback(
    private val activity: Activity,
    private val scanneValue: String,
    private val isZebraScanner: Boolean,
    private val actionRef: String,
    private val relativeProgressCal: RelativeLayout
) : Callback<beanCalculateValue> {

    override fun onResponse(
        call: Call<beanCalculateValue>,
        response: Response<beanCalculateValue>
    ) {
        // The overlay is hidden on the UI thread before any branch runs, so every server reply
        // clears it, error replies included.
        activity.runOnUiThread { relativeProgressCal.visibility = View.GONE }
        AppConstants.logD("CALCULATEVALUE Response", response.body().toString())

        // Every branch assigns message. The other fields start as "", so the zero-count and
        // no-body paths hand refreshUI empty values.
        var message: String
        var sound: String? = ""
        var action: String? = ""
        var filter: String? = ""
        var scan: String? = ""
        var rebuilMeta: String? = ""
        var quantity: String? = ""
        var lineNumNew: String? = ""
        var itemCodeNew: String? = ""
        var locationCodeNew: String? = ""
        var newLocCode: String? = ""

        if (response.body() != null) {
            val rs = response.body()!!
            val st = rs.status.message
            if (rs.status.count > 0) {
                // Only the first row is read. A non-empty errorMessage later sends the flow to the
                // alert instead of the refresh.
                message = rs.table[0].errorMessage ?: ""
                sound = rs.table[0].sound
                action = rs.table[0].action
                filter = rs.table[0].filter
                scan = rs.table[0].scan
                rebuilMeta = rs.table[0].rebuildMeta
                quantity = rs.table[0].quantity
                lineNumNew = rs.table[0].lineNum
                itemCodeNew = rs.table[0].itemCode
                locationCodeNew = rs.table[0].locCode
                newLocCode = rs.table[0].newLocCode
                // The nulls become "" so the comparisons with "" below, and the values stored in
                // AppConstants, never see null.
                if (filter == null) filter = ""
                if (scan == null) scan = ""
                if (rebuilMeta == null) rebuilMeta = ""
                if (sound == null) sound = ""
                if (action == null) action = ""
                if (quantity == null) quantity = ""
                if (lineNumNew == null) lineNumNew = ""
                if (itemCodeNew == null) itemCodeNew = ""
                if (locationCodeNew == null) locationCodeNew = ""
                if (newLocCode == null) newLocCode = ""

                // "BACK" matches in any case and returns before any AppConstants field changes or
                // any dialog opens. DocumentLinesActivity leaves through leaveScreen; any other
                // activity is finished.
                if ("BACK".equals(action, ignoreCase = true)) {
                    activity.runOnUiThread {
                        if (activity is DocumentLinesActivity) {
                            activity.leaveScreen()
                        } else {
                            activity.finish()
                        }
                    }
                    return
                }

                // When both codes are set, locCode wins because it is written second, and only
                // locCode forces "REFRESH". For example, newLocCode "A1" with locCode "B2" gives
                // LocCode "B2" and action "REFRESH".
                if (newLocCode != "") {
                    AppConstants.LocCode = newLocCode
                }
                if (locationCodeNew != "") {
                    AppConstants.LocCode = locationCodeNew
                    action = "REFRESH"
                }
                // Line and item force "REFRESH" only when they differ from the stored value. For
                // example, a stored LineNum "3" with lineNum "3" leaves the action unchanged.
                if (lineNumNew != "" && AppConstants.LineNum != lineNumNew) {
                    AppConstants.LineNum = lineNumNew
                    action = "REFRESH"
                }
                if (itemCodeNew != "" && AppConstants.ItemCode != itemCodeNew) {
                    AppConstants.ItemCode = itemCodeNew
                    action = "REFRESH"
                }

                // This test is case-sensitive and comes after the overrides, so a row whose
                // location, line or item forced "REFRESH" never sets manualScanText.
                if (action == "INFO") {
                    AppConstants.manualScanText = scanneValue
                }

                // The Zebra path leaves these shared scan fields untouched.
                if (!isZebraScanner) {
                    AppConstants.scannResult = scan
                    AppConstants.scannAction = action
                    AppConstants.rebuildMeta = rebuilMeta
                    AppConstants.scannQuantity = quantity
                    AppConstants.scannLineNum = lineNumNew
                    AppConstants.scannItemCode = itemCodeNew
                    AppConstants.scannLocCode = locationCodeNew
                }
            } else {
                // The status message becomes the alert text. If it is empty, the flow falls
                // through to refreshUI with empty fields.
                message = rs.status.message.toString()
                sound = ""
                filter = ""
                scan = ""
                rebuilMeta = ""
                quantity = ""
            }
        } else {
            // The fallback text names the form that was requested (actionRef).
            if (response.errorBody() == null) {
                message = "Problem executing action: CALCULATEVALUE_" + actionRef
            } else {
                // An error body that is no JSON status (a gateway's page) gets the fallback text.
                message = statusMessage(null, response, "action: CALCULATEVALUE_" + actionRef)
            }
            sound = ""
            action = ""
            filter = ""
            scan = ""
            rebuilMeta = ""
            quantity = ""
        }

        // The error sound plays here only when the row gave no sound code of its own.
        if (message.isNotEmpty()) {
            if (sound == "") {
                AppConstants.soundGlobleFuncation(activity, "E")
            }
            AppConstants.alertDialog(activity, message, false, false)
        } else {
            // scannResult ends up as the raw scanned value and replaces the server's scan set
            // above. The server's scan still reaches refreshUI as its own argument.
            AppConstants.scannResult = scanneValue
            activity.runOnUiThread { relativeProgressCal.visibility = View.GONE }
            AppConstants.refreshUI(activity, sound, message, action ?: "", filter, scan, rebuilMeta, quantity)
        }
    }

    /**
     * The sound and the overlay change run on the UI thread; the toast is called outside that
     * block.
     */
    override fun onFailure(call: Call<beanCalculateValue>, t: Throwable) {
        activity.runOnUiThread {
            AppConstants.soundGlobleFuncation(activity, "EX")
            relativeProgressCal.visibility = View.GONE
        }
        AppConstants.toastMessage(activity, t.localizedMessage)
    }
}
