package com.example.isapscanner.utils

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentLineListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveyDetailsListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveysListener
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.models.beanSurveys.responseSendSurveyCallBack
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds and sends the info box, survey and attachment requests to the server.
 */
object AppConstants {

    private var appName = "iSAPScanner"
    private var appDatabase = ""

    //GetInfoBox
    private var commandtgetInfoBox = "exec _YPR_AS_GETINFOBOX_"
    //GetInfoSurveys
    private var commandtgetInfoSurveys = "exec _YPR_AS_GETINFO"
    private var uploadAttachment = "exec _YPR_AS_UPLOAD "
    private var getSurveyAnswer = "exec _YPR_AS_SURVEYANSWER "

    var ItemCode = ""
    var LocCode = ""
    var DocNum = "-1"
    var LineNum = "-1"
    var ObjType = "-1"
    var Scenario = ""

    // Quotes are doubled so the value stays inside the SQL string literal
    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")


    /*GetInfoBoxDocumentsLines*/

    fun getINFOBOXDataDocumentsLine(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxDocumentLineListener){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val command_value = "ITEMS"

        var command = "$commandtgetInfoBox" + command_value + " @hostName='" + sqlText(device_name) + "',@ObjType='" + sqlText(objScenariosMain.objType) +
                "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) + "', @LocCode='" + sqlText(LocCode) + "', @ItemCode='" + sqlText(ItemCode) +
                "',@WhsCode='" + sqlText(s_WhsCode) + "', @Scenario='" + sqlText(Scenario) + "' "

        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX ITEMS (LINES) Request => ", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.getInfoBoxDocumentsLine(appDatabase, command)
                .enqueue(AppConstantsGetINFOBOXDataDocumentsLine1(relativeProgressCal, onElementListener, command_value, activity))
        }
    }


    /*GetInfoBoxDocumentsBoxes*/

    fun getINFOBOXDataBox(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxListener){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val command_value = "BOX"

        var command = "$commandtgetInfoBox" + command_value + " @hostName='" + sqlText(device_name) + "',@ObjType='" + sqlText(objScenariosMain.objType) +
                "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) + "', @LocCode='" + sqlText(LocCode) + "', @ItemCode='" + sqlText(ItemCode) +
                "',@WhsCode='" + sqlText(s_WhsCode) + "', @Scenario='" + sqlText(Scenario) + "'"

        relativeProgressCal.visibility = View.VISIBLE
        logD("INFOBOX Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.getInfoBox(appDatabase, command)
                .enqueue(AppConstantsGetINFOBOXDataBox1(relativeProgressCal, onElementListener, command_value, activity))
        }

    }


    /*GetInfoSurveys*/

    fun getINFOBOXDataSurveys(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxSurveysListener){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val command_value = "SURVEY"

        var command = "$commandtgetInfoSurveys" + command_value + " @hostName='" + sqlText(device_name) + "',@ObjType='" + sqlText(objScenariosMain.objType) +
                "',@userCode='" + sqlText(accessToken) + "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) +
                "',@View='0', @LocCode='" + sqlText(LocCode) + "', @Variable='',@Param='', @Answer='' "

        relativeProgressCal.visibility = View.VISIBLE

        logD("GETINFOBOX SURVEYS Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.getInfoBoxSurveys(appDatabase, command)
                .enqueue(AppConstantsGetINFOBOXDataSurveys1(relativeProgressCal, onElementListener, command_value, activity))
        }
    }


    /*GetInfoSurveyDetails*/

    fun getINFOBOXDataSurveyDetails(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxSurveyDetailsListener){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val command_value = "SURVEY"

        var command = "$commandtgetInfoSurveys" + command_value + " @hostName='" + sqlText(device_name) + "',@ObjType='" + sqlText(objScenariosMain.objType) +
                "',@userCode='" + sqlText(accessToken) + "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) + "',@View='0', @LocCode='" + sqlText(LocCode) +
                "', @Variable='',@Param='', @Answer='' "

        relativeProgressCal.visibility = View.VISIBLE

        logD("GETINFOSURVEY Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.getInfoBoxSurveyDetails(appDatabase, command)
                .enqueue(AppConstantsGetINFOBOXDataSurveyDetails1(relativeProgressCal, onElementListener, command_value, activity))
        }

    }

    /*AttachmentsFunctions*/

    fun renameFile(oldName: String, newName: String) {
        val oldFile = File(oldName)
        val newFile = File(newName)

        if (oldFile.exists()) {
            if (oldFile.renameTo(newFile)) {
                println("File renamed successfully")
            } else {
                println("Failed to rename file")
            }
        } else {
            println("The file does not exist")
        }
    }

    /*Function to upload a file*/

    fun uploadSingleFile(
        activty: Activity,
        uriPath: Uri,
        file: File,
        relativeProgress: RelativeLayout,
        onAttachmentListener: responseAttachmentCallBack
    ) {

        relativeProgress.visibility = View.VISIBLE

        val device_name  =  AppPreference.getStringPreference(activty, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activty, AppPreference.user_code)
        val fileName = file.name.replace("꞉", "").replace("?", "").replace("&","")

        var inputStream = activty.contentResolver.openInputStream(uriPath)
        val requestBody = inputStream!!.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", fileName, requestBody)


        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate = formatter.format(Date())

        API.getAPI(activty).uploadAttachment(appDatabase, uploadAttachment, device_name, accessToken,
            this.ObjType, this.Scenario,  this.DocNum, "0", "", "", "", "ATTACHMENT", formattedDate, part)
            .enqueue(AppConstantsUploadSingleFile1(relativeProgress, activty, onAttachmentListener, file))

    }

    @Throws(FileNotFoundException::class)
    fun uploadPhotoFile(
        activty: Activity,
        uriPath: Uri,
        file: File,
        relativeProgress: RelativeLayout,
        onAttachmentListener: responseAttachmentCallBack
    ) {

        relativeProgress.visibility = View.VISIBLE

        val device_name  =  AppPreference.getStringPreference(activty, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activty, AppPreference.user_code)
        val fileName = file.name.replace("꞉", "").replace("?", "").replace("&","")

        var inputStream = activty.contentResolver.openInputStream(uriPath)
        val requestBody = inputStream!!.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", fileName, requestBody)


        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate = formatter.format(Date())

        API.getAPI(activty).uploadAttachment(appDatabase, uploadAttachment, device_name, accessToken,
            this.ObjType, this.Scenario,  this.DocNum, "0", "", "", "", "PICTURE", formattedDate,part)
            .enqueue(AppConstantsUploadPhotoFile1(relativeProgress, activty, onAttachmentListener, file))
    }


    fun sendPhotoData(activity: Activity, filename: String?, relativeProgressCal: RelativeLayout, onAttachmentListener: responseAttachmentCallBack){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activity, AppPreference.user_code)

        // Quotes are doubled so the name stays inside the SQL string literal
        var command = "$uploadAttachment" + "@app='" + sqlText(appName) + "', @Hostname='" + sqlText(device_name) + "', @UserCode='" + sqlText(accessToken) +
                "', @ObjType='" + sqlText(ObjType) + "', @Scenario='" + sqlText(Scenario) + "', @DocNum='" + sqlText(DocNum) +
                "', @LineNum=0, @Param='', @Answer='', @Variable='', @Type='PICTURE', @Picture='" + filename?.replace("'", "''") + "'"

        logD("_YPR_AS_UPLOAD Request (PICTURE)", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.updateAttachmentData(appDatabase, command)
                .enqueue(AppConstantsSendPhotoData1(relativeProgressCal, activity, onAttachmentListener))
        }
    }



    fun sendAttachmentData(activity: Activity, filename: String?, relativeProgressCal: RelativeLayout, onAttachmentListener: responseAttachmentCallBack){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activity, AppPreference.user_code)

        // Quotes are doubled so the name stays inside the SQL string literal
        var command = "$uploadAttachment" + "@app='" + sqlText(appName) + "', @Hostname='" + sqlText(device_name) + "', @UserCode='" + sqlText(accessToken) +
                "', @ObjType='" + sqlText(ObjType) + "', @Scenario='" + sqlText(Scenario) + "', @DocNum='" + sqlText(DocNum) +
                "', @LineNum=0, @Param='', @Answer='', @Variable='', @Type='ATTACHMENT', @File='" + filename?.replace("'", "''") + "'"

        logD("_YPR_AS_UPLOAD Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.updateAttachmentData(appDatabase, command)
                .enqueue(AppConstantsSendAttachmentData1(relativeProgressCal, activity, onAttachmentListener))
        }
    }


    /*SurveyFunctions*/

    fun sendAnswersToApi(activity: Activity, objSurveyDetails: beanSurveysDetailsTable, inputValues: String, relativeProgress: RelativeLayout, onAttachmentListener: responseSendSurveyCallBack){

        Log.e("TAG Inputed Text=>", inputValues.toString())
        Log.e("TAG Answer=>", objSurveyDetails.answer)

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        val accessToken =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Quotes are doubled so the answer stays inside the SQL string literal
        var command = "$getSurveyAnswer" + "@Hostname='" + sqlText(device_name) + "', @UserCode='" + sqlText(accessToken) +
                "', @ObjType='" + sqlText(ObjType) + "', @DocNum='" + sqlText(DocNum) +
                "', @LineNum=-1, @ModeBox='0',@WhsCode='" + sqlText(s_WhsCode) +
                "', @LocCode='',@ItemCode='', @Scenario='" + sqlText(Scenario) +
                "', @View='0', @Type='', @Page='-1', @Sequence='', @Question='" + sqlText(objSurveyDetails.number) + "', @Value='" + inputValues.replace("'", "''") + "'"

        relativeProgress.visibility = View.VISIBLE

        logD("_YPR_AS_SURVEYANSWER Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.sendAnswers(appDatabase, command)
                .enqueue(AppConstantsSendAnswersToApi1(relativeProgress, onAttachmentListener, objSurveyDetails, activity))
        }
    }


}
