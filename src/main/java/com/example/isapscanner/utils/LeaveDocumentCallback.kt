/*
 * Handles the CANLEAVEDOC reply that decides whether the user may leave a document. The first
 * table row is checked in priority order. An error message plays a sound, shows an alert and calls
 * onStay. A confirmation text opens a YES/NO dialog: YES unlocks the document through
 * AppConstants.unlockDocument with onLeave, and NO calls onStay. With neither, an optional toast
 * is shown and the document is unlocked straight away. A transport failure calls onLeave directly.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.isapscanner.R
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the CANLEAVEDOC server call.
 */
class LeaveDocumentCallback(
    private val relativeProgress: RelativeLayout,
    private val activity: Activity,
    private val onStay: () -> Unit,
    private val docNum: String,
    private val onLeave: () -> Unit
) : Callback<beanCenterScenarios?> {

    override fun onResponse(
        call: Call<beanCenterScenarios?>,
        response: Response<beanCenterScenarios?>
    ) {
        // The overlay is hidden first, because unlockDocument receives the same overlay later.
        relativeProgress.visibility = View.GONE
        AppConstants.logD("CANLEAVEDOC Response", response.body().toString())
        val leaveDocument = response.body()

        val errMessage: String
        val resultMessage: String
        val messageText: String
        // A missing body puts its status text into errMessage, the field checked first below.
        if (leaveDocument == null) {
            errMessage = statusMessage(null, response, "CANLEAVEDOC")
            resultMessage = ""
            messageText = ""
        } else {
            // Only the first row counts. An empty table leaves all three texts empty, which leads
            // straight to the unlock.
            if (leaveDocument.table.isNotEmpty()) {
                errMessage = leaveDocument.table[0].errorMessage ?: ""
                resultMessage = leaveDocument.table[0].confirmation ?: ""
                messageText = leaveDocument.table[0].message ?: ""
            } else {
                errMessage = ""
                resultMessage = ""
                messageText = ""
            }
        }

        // The error wins over the confirmation, and the confirmation wins over the plain message.
        // For example, a row with an empty errorMessage and confirmation "Leave?" opens the
        // dialog.
        if (errMessage.isNotEmpty()) {
            AppConstants.soundGlobleFuncation(activity, "E")
            AppConstants.alertDialog(activity, errMessage, true, false)
            onStay()
        } else if (resultMessage.isNotEmpty()) {
            val dialog = Dialog(activity)
            // The dialog cannot be cancelled, so the user has to press YES or NO, and exactly one
            // of onStay or the unlock follows.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_comman_layout)
            val win = dialog.window!!
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            win.setWindowAnimations(R.style.DialogAnimation)
            val textViewTitle = dialog.findViewById<TextView>(R.id.textTitle)
            val buttonCancel = dialog.findViewById<Button>(R.id.buttonCancel)
            buttonCancel.text = "NO"
            val buttonOk = dialog.findViewById<Button>(R.id.buttonOk)
            buttonOk.text = "YES"
            textViewTitle.visibility = View.VISIBLE
            textViewTitle.text = resultMessage
            buttonCancel.setOnClickListener {
                dialog.dismiss()
                onStay()
            }
            buttonOk.setOnClickListener {
                dialog.dismiss()
                // onLeave is passed on to unlockDocument rather than called here.
                AppConstants.unlockDocument(activity, docNum, relativeProgress, onLeave)
            }
            dialog.show()
        } else {
            // A plain message only informs the user; the document is unlocked without asking.
            if (messageText.isNotEmpty()) AppConstants.toastMessage(activity, messageText)
            AppConstants.unlockDocument(activity, docNum, relativeProgress, onLeave)
        }
    }

    /**
     * On failure, onLeave is called without going through unlockDocument.
     */
    override fun onFailure(call: Call<beanCenterScenarios?>, t: Throwable) {
        relativeProgress.visibility = View.GONE
        AppConstants.logD("CANLEAVEDOC Failure", t.toString())
        AppConstants.soundGlobleFuncation(activity, "EX")
        AppConstants.toastMessage(activity, "CANLEAVEDOC FAILURE => " + t.localizedMessage)
        onLeave()
    }
}
