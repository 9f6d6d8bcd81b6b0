package com.example.isapscanner.utils

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.models.actionModels.beanActionTable
import com.google.android.material.bottomsheet.BottomSheetDialog

// This file shows one part of the AppConstants object. It covers the parameter entry
// and yes/no confirmation dialogs, the calculate-value request builder, a camera
// permission check, the refresh broadcast and a pixel conversion helper.
// Members used here but declared in other parts of the object:
//   val objType: String
//   val objScenariosMain: beanScenarios
//   var dialogEditText: EditText
//   var dialogButtonOK: Button
//   fun logD(tag: String, message: String)
//   fun actionHubPerform(activity: Activity, relativeProgress: RelativeLayout, objActionTable: beanActionTable, objActionAnswer: actionsAnswersTable?, dialogBottomSheetDialog: BottomSheetDialog)
object AppConstants {
    var isDialogOnScreen: Boolean = false

    var appDatabase: String = ""
    var Scenario: String = ""
    var LocCode: String = ""
    var DocNum: String = "-1"
    var LineNum: String = "-1"
    var selecatedFotterView: String = "-1"

    fun alertDialogWithParameter(activity: Activity, relativeProgress: RelativeLayout,
                                 objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_printlabel)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setWindowAnimations(R.style.DialogAnimation)
        val wm = activity.window.attributes
        wm.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = wm
        val textTitle = dialog.findViewById(R.id.textTitle) as TextView
        val buttonCancel = dialog.findViewById(R.id.buttonCancel) as Button
        dialogEditText = dialog.findViewById(R.id.edtParameter) as EditText
        dialogButtonOK = dialog.findViewById(R.id.buttonOk) as Button
        isDialogOnScreen = true

        textTitle.text = objActionTable.parameter
        dialogEditText.setText(objActionTable.paramValue)
        val paramType = objActionTable.paramType?.uppercase() ?: "ALPHA"
        when (paramType) {
            "ALPHA", "" -> {  // Alphanumeric
                dialogEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT
                dialogEditText.isSingleLine = true
            }
            "INTEGER", "INT" -> {  // Numeric (integers only)
                dialogEditText.inputType = android.text.InputType.TYPE_CLASS_NUMBER
                dialogEditText.isSingleLine = true
                dialogEditText.filters = arrayOf(
                    InputFilter { source, start, end, _, _, _ ->
                        for (i in start until end) {
                            if (!source[i].isDigit()) return@InputFilter ""
                        }
                        null
                    }
                )
            }
            "NUMBER" -> {  // Decimal (allow numbers and decimal point)
                dialogEditText.inputType = android.text.InputType.TYPE_CLASS_NUMBER or
                        android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                dialogEditText.isSingleLine = true
                dialogEditText.filters = arrayOf(
                    InputFilter { source, start, end, _, _, _ ->
                        for (i in start until end) {
                            val ch = source[i]
                            if (!ch.isDigit() && ch != '.') return@InputFilter ""
                        }
                        null
                    }
                )
            }
            "TEXT" -> {  // Multi-line text field
                dialogEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
                dialogEditText.setLines(5)
            }


        }
        dialogButtonOK.setOnClickListener { view ->
            isDialogOnScreen=false
            dialog.dismiss()
            AppPreference.setStringPreference(
                activity,
                AppPreference.user_param_value,
                dialogEditText.text.toString().trim())
            actionHubPerform(activity,
                relativeProgress,
                objActionTable = objActionTable,
                dialogBottomSheetDialog = dialogBottomSheetDialog,
                objActionAnswer = null)
        }

        buttonCancel.setOnClickListener {
            isDialogOnScreen=false
            dialog.dismiss()
        }

        dialog.show()
        dialogEditText.requestFocus()
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(dialogEditText, InputMethodManager.SHOW_IMPLICIT)

    }
    fun alertYesNoDialogConform(activity: Activity, message: String) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setWindowAnimations(R.style.DialogAnimation)
        val wm = activity.window.attributes
        wm.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = wm
        val T_title = dialog.findViewById(R.id.textTitle) as TextView
        val T_restart = dialog.findViewById(R.id.buttonCancel) as Button
        T_restart.text = "NO"
        val T_exit = dialog.findViewById(R.id.buttonOk) as Button
        T_exit.text = "YES"
        T_title.visibility = View.VISIBLE
        T_title.text = message
        T_restart.setOnClickListener {
            dialog.dismiss()
        }
        T_exit.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    var commandtCalculateValue: String = "exec _YPR_AS_CALCULATEVALUE_"

    fun calculateValueAPIs(activity: Activity, activityName: String?, scanneValue: String, relativeProgressCal: RelativeLayout,
                           isZebraScanner: Boolean, shouldValidateWithCanenterdoc: Boolean = false) {

        val urlCommand: String
        val paramName: String

        // Quotes are doubled so each value stays inside its SQL string literal
        val hostName = sqlLiteral(AppPreference.getStringPreference(activity, AppPreference.device_name))
        val userCode = sqlLiteral(AppPreference.getStringPreference(activity, AppPreference.user_code))
        val warehouseName = sqlLiteral(AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse))
        val serial = sqlLiteral(scanneValue)
        val objType = sqlLiteral(objScenariosMain.objType)
        val docNum = sqlLiteral(DocNum)
        val lineNum = sqlLiteral(LineNum)
        val scenario = sqlLiteral(Scenario)
        val locCode = sqlLiteral(LocCode)
        val footerView = sqlLiteral(selecatedFotterView)
        val CartonSerial = "scan"
        val Type = "(null)"
        val LineType = "(null)"
        val Quantity = "1"

        if (activityName.equals("ProductListActivity")) {
            paramName = "ITEMSEARCH"
            urlCommand ="$commandtCalculateValue$paramName @hostName='$hostName',@ObjType='$objType'," +
                    "@userCode='$userCode',@DocNum='$docNum', " +
                    "@Serial='$serial',@CartonSerial='${CartonSerial}ItemSearch',@Scenario='$scenario', @WhsCode='$warehouseName'"
        }else if (activityName.equals("BusinessPartnerstListActivity")) {
                paramName = "PARTNERS"
                urlCommand ="$commandtCalculateValue$paramName @hostName='$hostName',@ObjType='$objType'," +
                        "@userCode='$userCode',@DocNum='$docNum', " +
                        "@Serial='$serial',@CartonSerial='${CartonSerial}${paramName}',@Scenario='$scenario', @WhsCode='$warehouseName'"
        }else if (activityName.equals("LocationActivity")) {
                paramName = "BIN"
                urlCommand ="$commandtCalculateValue$paramName @hostName='$hostName',@ObjType='$objType'," +
                        "@userCode='$userCode',@DocNum='$docNum', " +
                        "@Serial='$serial',@CartonSerial='${CartonSerial}${paramName}',@Scenario='$scenario', @WhsCode='$warehouseName',@LocCode='$locCode'"
        }else if (activityName.equals("DocumentActivity")) {
            paramName = "DOC"
            urlCommand ="$commandtCalculateValue$paramName @hostName='$hostName',@ObjType='$objType'," +
                    "@userCode='$userCode',@DocNum='$docNum', " +
                    "@Serial='$serial',@CartonSerial='${CartonSerial}Doc',@Scenario='$scenario', @WhsCode='$warehouseName'"
        }else if (activityName.equals("DocumentLinesActivity")) {
            paramName = "ITEMS"
            urlCommand ="$commandtCalculateValue$paramName @hostName='$hostName',@ObjType='$objType'," +
                    "@userCode='$userCode',@DocNum='$docNum',@LineNum=$LineNum, " +
                    "@Serial='$serial',@CartonSerial='${CartonSerial}${"Item"}'," +
                    " @ModeBox='0', @WhsCode='$warehouseName', @LocCode='$locCode',@Scenario='$scenario',@View='$footerView',@Type='$Type'," +
                    " @LineType='$LineType'"
        }else if (activityName.equals("BoxActivity")) {
            paramName = "BOX"
            var CartonSerial = "scanSerial"
            if(scanneValue.equals("scanLineUp") || scanneValue.equals("scanLineDown")){
                urlCommand = "$commandtCalculateValue$paramName @hostName='$hostName',@ObjType='$objType'," +
                        "@userCode='$userCode',@DocNum='$docNum',@LineNum='$lineNum', " +
                        "@Serial='',@CartonSerial='$scanneValue',@modeSerialNumber=0,@modeBatchNumber=0, @ModeBox='0', @WhsCode='$warehouseName'," +
                        " @LocCode='$locCode',@Scenario='$scenario',@Quantity='$Quantity'"
            }else {
                urlCommand ="$commandtCalculateValue$paramName @hostName='$hostName',@ObjType='$objType'," +
                        "@userCode='$userCode',@DocNum='$docNum',@LineNum='$lineNum', " +
                        "@Serial='$serial',@CartonSerial='${CartonSerial}',@modeSerialNumber=0,@modeBatchNumber=0," +
                        " @ModeBox='0', @WhsCode='$warehouseName', @LocCode='$locCode',@Scenario='$scenario',@Quantity='$Quantity'"
            }
        }else {
            paramName = ""
            urlCommand =""
        }

        logD("CALCULATEVALUE Request", "URL => $urlCommand")

        activity!!.runOnUiThread { relativeProgressCal.visibility = View.VISIBLE }
        API.getAPI(activity!!).getCalculateValue(appDatabase, urlCommand)
            .enqueue(CalculateValueCallback(activity, scanneValue, isZebraScanner, paramName, relativeProgressCal))

    }

    private fun sqlLiteral(value: Any?): String = value.toString().replace("'", "''")

    private fun PixelsDivaidDendity(activity: Activity, pt: Int): Int {
        val pixelConverter = PixelConverter(activity)
        return pixelConverter.getPixelsDivaidDendity(pt.toFloat()).toInt()
    }

    fun hasPermissions(activity: Activity): Boolean {
        for (permission in "android.permission.CAMERA") {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }



    fun refreshUI(activity: Activity, soundName: String, message: String = "", action: String = "", filter: String = "",
                  scan: String = "", rebuildMeta11: String, quantity: String = "") {

        val intent = Intent("com.interconcept.isapscanner.refresh")
        val extras = Bundle()
        extras.putString("com.interconcept.isapscanner.refresh.message", message)
        if (action != "") {
            extras.putString("com.interconcept.isapscanner.refresh.action", action)
        }
        if (filter != "") {
            extras.putString("com.interconcept.isapscanner.refresh.filter", filter)
        }
        if (scan != "") {
            extras.putString("com.interconcept.isapscanner.refresh.scan", scan)
        }
        if (soundName != "") {
            extras.putString("com.interconcept.isapscanner.refresh.sound", soundName)
        }
        if (rebuildMeta11 != "") {
            extras.putString("com.interconcept.isapscanner.refresh.metarefresh", rebuildMeta11)
        }
        if (quantity != "") {
            extras.putString("com.interconcept.isapscanner.refresh.quantity", quantity)
        }

        intent.putExtras(extras)
        activity.sendBroadcast(intent)

    }
}
