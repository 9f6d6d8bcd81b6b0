package com.example.isapscanner.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.camwin.desk.constent_classes.FileUtils
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.google.android.material.bottomsheet.BottomSheetDialog

object AppConstants {

    /**
     * Passed unchanged as the first argument of every API call in this object; nothing shown here
     * assigns it.
     */
    private var appDatabase = ""

    @SuppressLint("SuspiciousIndentation")
    fun launchExecutorWithInfoDialog(baseActionURL: String, action: String, actionType: String) {
        logD("EXECUTOR => ", "URL => $baseActionURL")
        getRelativeProgressMain().visibility = View.VISIBLE
        // Relies on setActivityMain and setRelativeProgressMain having run earlier, as
        // alertYesNoDialog does. The progress view is shown before the request is queued.
        API.getAPI(getActivityMain()).getSubActionList(appDatabase,baseActionURL).enqueue(AppConstantsLaunchExecutorCallback(action, actionType))
    }

    fun TimerDialogMessage(
        baseURL: String,
        action: String,
        actionType: String,
        current_step: String
    ) {
        val dialog = Dialog(getActivityMain())
        // Not cancelable, so the countdown cannot be dismissed before onFinish starts the status
        // request.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_timer_message)
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val layoutParams = getActivityMain().window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        getActivityMain().window.attributes = layoutParams
        val txtMessage = dialog.findViewById<TextView>(R.id.textTitle)

        var timeLeftInSeconds = 1
        // One-second countdown with one-second ticks. With 1000 ms left, onTick shows "00:00:01"
        // under current_step.
        val timer = object : CountDownTimer((timeLeftInSeconds * 1000L), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt() % 60
                val minutes = (millisUntilFinished / (1000 * 60)).toInt()
                val hours = (millisUntilFinished / (1000 * 60 * 60)).toInt()
                val timeLeftMessage ="".plus(String.format("%02d:%02d:%02d", hours, minutes, seconds))
                txtMessage.text = current_step.plus("\n").plus(timeLeftMessage)
            }

            override fun onFinish() {
                // The dialog is handed on to the status callback rather than dismissed here, so it
                // stays on screen until the response is handled.
                tLogStatus(baseURL, action, actionType, dialog)
            }
        }.start()
        // Keeps a reference to the running timer outside this method.
        setTlogTimer(timer)
        dialog.show()
    }

    @SuppressLint("SuspiciousIndentation")
    fun tLogStatus(baseActionURL: String, action: String, actionType: String, timerDialog: Dialog) {
        logE("ACTION => ", "URL => $baseActionURL")
        getRelativeProgressMain().visibility = View.VISIBLE
        // The timer_active flag is reset to "0" before the status request is sent, whatever its
        // outcome.
        AppPreference.setStringPreference(getActivityMain(), AppPreference.timer_active, "0")
        API.getAPI(getActivityMain()).getLogStatus(appDatabase,baseActionURL).enqueue(AppConstantsLogStatusCallback(timerDialog, action, actionType))
    }

    fun alertTitleDialog(
        activity: Activity,
        title: String,
        message: String,
        isError: Boolean,
        isCancelV: Boolean
    ) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val layoutParams = activity.window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT

        activity.window.attributes = layoutParams
        val txtTitle = dialog.findViewById<TextView>(R.id.textTitle)
        val txtMessage = dialog.findViewById<TextView>(R.id.textMessage)
        val btnCancel = dialog.findViewById<Button>(R.id.buttonCancel)
        val btnSubmit = dialog.findViewById<Button>(R.id.buttonOk)
        txtMessage.visibility = View.VISIBLE
        txtTitle.text = title
        txtMessage.text = message
        if (isCancelV) {
            btnCancel.visibility = View.VISIBLE
        } else {
            btnCancel.visibility = View.GONE
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSubmit.setOnClickListener { dialog.dismiss() }
        // On error, the title shows the message in red, so the title argument is not displayed.
        if (isError) {
            txtTitle.text = message
            txtTitle.setTextColor(Color.RED)
            txtTitle.visibility = View.VISIBLE
        }
        dialog.show()
    }
    fun alertDialog(
        activity: Activity,
        message: String,
        isError: Boolean,
        isCancelV: Boolean
    ) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val layoutParams = activity.window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT

        activity.window.attributes = layoutParams
        val txtTitle = dialog.findViewById<TextView>(R.id.textTitle)
        val btnCancel = dialog.findViewById<Button>(R.id.buttonCancel)
        val btnSubmit = dialog.findViewById<Button>(R.id.buttonOk)
        txtTitle.text = message
        if (isCancelV) {
            btnCancel.visibility = View.VISIBLE
        } else {
            btnCancel.visibility = View.GONE
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSubmit.setOnClickListener {
            // Exact string match, including the trailing space in "Survey Cleared ". Any other
            // message only dismisses the dialog.
            if (message == "Survey Closed" || message == "Survey Cleared ") {
                if (message == "Survey Cleared ")
                    // Photos are cleared before the activity finishes, and only for the cleared
                    // case.
                    FileUtils.clearSurveyPhotos(activity)
                activity.finish()
            }
            dialog.dismiss()
        }

        if (isError) {
            txtTitle.text = message
            txtTitle.setTextColor(Color.RED)
            txtTitle.visibility = View.VISIBLE
        }
        dialog.show()
    }

    fun alertMessageDialog(
        activity: Activity,
        objMessages: beanMessagesTable?,
        isCancelV: Boolean
    ) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val layoutParams = activity.window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = layoutParams
        val txtTitle = dialog.findViewById<TextView>(R.id.textTitle)
        val txtMessage = dialog.findViewById<TextView>(R.id.textMessage)
        val btnCancel = dialog.findViewById<Button>(R.id.buttonCancel)
        val btnSubmit = dialog.findViewById<Button>(R.id.buttonOk)
        btnCancel.visibility = View.GONE
        txtMessage.visibility = View.VISIBLE
        // Here isCancelV selects a title-only layout. The cancel button stays hidden either way
        // unless a confirmation is required.
        if (isCancelV){
            txtTitle.text = objMessages?.message
            txtMessage.visibility = View.GONE
        }else{
            txtTitle.text = objMessages?.sender
            txtMessage.text = objMessages?.message
            // This check is also true when objMessages or its confirmationRequired is null, so
            // YES/NO can appear. The click handlers below then send nothing.
            if (objMessages?.confirmationRequired != ""){
                btnCancel.visibility = View.VISIBLE
                btnCancel.text = "NO"
                btnSubmit.text = "YES"
            }
        }
        btnCancel.setOnClickListener {
            if (objMessages?.confirmationRequired != "" && objMessages?.confirmationRequired != null){
                // Sends the message id with the chosen answer, then the dialog closes in both
                // cases.
                getConformationMessage(activity,objMessages.id.toString(),"NO")
            }
            dialog.dismiss()
        }
        btnSubmit.setOnClickListener {
            if (objMessages?.confirmationRequired != "" && objMessages?.confirmationRequired != null){
                getConformationMessage(activity,objMessages.id.toString(),"YES")
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    fun alertYesNoDialog(
        activity: Activity,
        objActionTable : beanActionTable,
        baseActionURL: String,
        relativeProgress: RelativeLayout,
        dialogBottomSheetDialog: BottomSheetDialog
    ){
        // Stores the activity and progress view so later calls, such as tLogStatus and the
        // executor, use this screen.
        setActivityMain(activity)
        setRelativeProgressMain(relativeProgress)
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val layoutParams = activity.window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = layoutParams
        val txtTitle = dialog.findViewById<TextView>(R.id.textTitle)
        val btnNo = dialog.findViewById<Button>(R.id.buttonCancel)
        btnNo.text = "NO"
        val btnYes = dialog.findViewById<Button>(R.id.buttonOk)
        btnYes.text = "YES"
        txtTitle.visibility = View.VISIBLE
        txtTitle.text = objActionTable.confirmation
        btnNo.setOnClickListener { dialog.dismiss() }
        btnYes.setOnClickListener {
            // The dialog is dismissed first, so the action runs with only the bottom sheet and
            // progress view on screen.
            dialog.dismiss()
            // Passes null for the fourth argument; only a YES tap reaches this call.
            actionHubPerform(activity, relativeProgress, objActionTable, null, dialogBottomSheetDialog)
        }
        dialog.show()
    }

}
