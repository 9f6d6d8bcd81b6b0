package com.example.isapscanner.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.beanAttachment.responseUploadCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadPDFCallBack
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.utils.AppPreference.getStringPreference
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// This file holds one section of the AppConstants object: the HTTP calls for survey
// uploads, document leave/unlock, messages and notifications, and the n8n action
// request. The object's state, its scenario and activity accessors, and the logging
// helper are declared in other sections.
//
// Used from other sections:
//   val objScenariosMain: beanScenarios
//   var activityMain: Activity
//   var relativeProgressMain: RelativeLayout
//   fun logD(tag: String, message: String)
object AppConstants {
    private var appName = "iSAPScanner"
    private var appDatabase = ""
    private var canLeaveDoc = "exec _YPR_AS_CANLEAVEDOC "
    private var uploadAttachment = "exec _YPR_AS_UPLOAD "
    private var unlockDocument = "exec _YPR_AS_UNLOCKDOCUMENT "
    private var getMessages = "exec _YPR_AS_GETMESSAGES "
    private var getConformationMessages = "exec _YPR_AS_CONFIRMMESSAGE "
    var ItemCode = ""
    var LocCode = ""
    var DocNum = "-1"
    var LineNum = "-1"
    var ObjType = "-1"
    var Scenario = ""

    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

    fun uploadSurveyPhotos(activity: Activity, uriPath: Uri, file: File, objTempSurvey: beanSurveysDetailsTable, relativeProgress: RelativeLayout, onAttachmentListener: responseUploadCallBack) {
        relativeProgress.visibility = View.VISIBLE
        val strDeviceName = getStringPreference(activity, AppPreference.device_name)
        val strUserCode = getStringPreference(activity, AppPreference.user_code)
        val strWHSCode = getStringPreference(activity, AppPreference.whs_code_warehouse)
        val inputStream = activity.contentResolver.openInputStream(uriPath)!!
        val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), inputStream.readBytes())
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val url =
            """$uploadAttachment@Hostname='${sqlText(strDeviceName)}', @UserCode='${sqlText(strUserCode)}', @ObjType='${sqlText(ObjType)}', @Scenario='${sqlText(Scenario)}', @DocNum='${sqlText(DocNum)}', @LineNum='${sqlText(objTempSurvey.number)}',@Picture='${sqlText(file.name)}', @Param='', @Answer='', @Variable='', @Type='PICTURE'"""
        logD("_YPR_AS_UPLOAD Request", "URL => $url")
        API.getAPI(activity).uploadSurveyPhotos(appName, appDatabase, url, filePart).enqueue(uploadSurveyPhotosCallback(relativeProgress,onAttachmentListener,objTempSurvey,activity))
    }

    fun uploadSurveyPDF(activity: Activity, uriPath: Uri, file: File, relativeProgress: RelativeLayout, onAttachmentListener: responseUploadPDFCallBack) {
        relativeProgress.visibility = View.VISIBLE
        val strDeviceName = getStringPreference(activity, AppPreference.device_name)
        val strUserCode = getStringPreference(activity, AppPreference.user_code)
        val strWHSCode = getStringPreference(activity, AppPreference.whs_code_warehouse)
        val inputStream = activity.contentResolver.openInputStream(uriPath)!!
        val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), inputStream.readBytes())
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val url =
            """$uploadAttachment@Hostname='${sqlText(strDeviceName)}', @UserCode='${sqlText(strUserCode)}', @ObjType='${sqlText(ObjType)}', @Scenario='${sqlText(Scenario)}', @DocNum='${sqlText(DocNum)}', @LineNum='-1',@File='${sqlText(file.name)}', @Param='', @Answer='', @Variable='', @Type='ATTACHMENT'"""
        logD("_YPR_AS_UPLOAD Request", "URL => $url")
        API.getAPI(activity).uploadSurveyPDF(appName, appDatabase, url, filePart).enqueue(uploadSurveyPDFCallback(relativeProgress,onAttachmentListener,activity))
    }

    fun leaveDocument(activity: Activity, docNum: String, relativeProgress: RelativeLayout, onLeave: () -> Unit, onStay: () -> Unit) {
        val strDeviceName = getStringPreference(activity, AppPreference.device_name)
        val strUserCode = getStringPreference(activity, AppPreference.user_code)
        val strWHSCode = getStringPreference(activity, AppPreference.whs_code_warehouse)
        val url =
            """$canLeaveDoc@hostname='${sqlText(strDeviceName)}',@ObjType='${sqlText(objScenariosMain.objType)}', @UserCode='${sqlText(strUserCode)}',@Scenario='${sqlText(Scenario)}', @whsCode='${sqlText(strWHSCode)}',@DocNum='${sqlText(docNum)}',@View='1'"""
        logD("CANLEAVEDOC Request", "URL => $url")
        relativeProgress.visibility = View.VISIBLE
        API.getAPI(activity).getCanterScenarios(appDatabase, url).enqueue(leaveDocumentCallback(relativeProgress,activity,onStay,docNum,onLeave))
    }

    fun unlockDocument(activity: Activity, docNum: String, relativeProgress: RelativeLayout, onDone: () -> Unit) {
        val strDeviceName = getStringPreference(activity, AppPreference.device_name)
        val strUserCode = getStringPreference(activity, AppPreference.user_code)
        val strWHSCode = getStringPreference(activity, AppPreference.whs_code_warehouse)
        val url =
            """$unlockDocument@hostname='${sqlText(strDeviceName)}', @UserCode='${sqlText(strUserCode)}',@ObjType='${sqlText(objScenariosMain.objType)}',@DocNum='${sqlText(docNum)}', @Param='', @whsCode='${sqlText(strWHSCode)}',@Destination='', @Variable='', @Source='',@Scenario='${sqlText(Scenario)}', @Answer='' """
        logD("UNLOCKDOCUMENT Request", "URL => $url")
        relativeProgress.visibility = View.VISIBLE
        API.getAPI(activity).getCanterScenarios(appDatabase, url).enqueue(unlockDocumentCallback(relativeProgress,activity,onDone))
    }

    fun getMessageNotification(activity: Activity, callback: (String, beanMessagesTable?) -> Unit) {
        val strDeviceName = getStringPreference(activity, AppPreference.device_name)
        val strUserCode = getStringPreference(activity, AppPreference.user_code)
        val screenName = activity.javaClass.simpleName
        var strObjType = ""
        strObjType = if (screenName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }
        val url = """$getMessages @hostName='${sqlText(strDeviceName)}',@userCode='${sqlText(strUserCode)}',@ObjType='${sqlText(strObjType)}',@DocNum='${sqlText(DocNum)}'"""
        logD("GETMESSAGE Request", "URL => $url")
        API.getAPI(activity).getMessageNotification(appDatabase, url).enqueue(getMessageNotificationCallback(callback,activity))
    }

    fun getConformationMessage(activity: Activity, messageID: String, strAnswers: String) {
        val strDeviceName = getStringPreference(activity, AppPreference.device_name)
        val strUserCode = getStringPreference(activity, AppPreference.user_code)
        val screenName = activity.javaClass.simpleName
        var strObjType = ""
        strObjType = if (screenName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }
        val url = """$getConformationMessages @hostName='${sqlText(strDeviceName)}',@userCode='${sqlText(strUserCode)}',@ObjType='${sqlText(strObjType)}',@DocNum='${sqlText(messageID)}',@Param='${sqlText(strAnswers)}',@Param2=''"""
        logD("GET CONFORMATION MESSAGE Request", "URL => $url")
        API.getAPI(activity).getMessageNotification(appDatabase, url).enqueue(getConformationMessageCallback(activity))
    }

    fun requestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 2001)
            }
        }

        NotificationHelper.createChannel(activity)
    }

    fun isAppInForeground(activity: Context): Boolean {
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses =
            activityManager.runningAppProcesses ?: return false
        val packageName = activity.packageName
        for (processInfo in runningAppProcesses) {
            if (processInfo.processName == packageName) {
                return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }

    fun sendLocalNotification(activity: Activity, objMessages: beanMessagesTable?) {
        val intent = Intent(activity, activity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("msg", objMessages?.message)
        }

        val pendingIntent = PendingIntent.getActivity(
            activity,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        //Send Intent with Action Yes
        if (objMessages?.confirmationRequired != "") {
            val yesIntent = Intent(activity, activity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("notification_id", 1001)
                putExtra("notification_action", "YES")
                putExtra("messageID", objMessages?.id.toString())
                putExtra("msg", objMessages?.message)
            }
            val pendingIntentYes = PendingIntent.getActivity(activity, 1, yesIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

            //Send Intent with Action No
            val noIntent = Intent(activity, activity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("notification_id", 1001)
                putExtra("notification_action", "NO")
                putExtra("messageID", objMessages?.id.toString())
                putExtra("msg", objMessages?.message)
            }
            val pendingIntentNo = PendingIntent.getActivity(activity, 2, noIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

            //Build the notification with YES/NO actions
            val notification = NotificationCompat.Builder(activity, "MESSAGE_CHANNEL")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(objMessages?.sender)
                .setContentText(objMessages?.message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .addAction(0, "YES", pendingIntentYes)
                .addAction(0, "NO", pendingIntentNo)
                .build()
            // Post the notification
            with(NotificationManagerCompat.from(activity)) {
                notify(1001, notification)
            }

        } else {
            //Build the notification
            val notification = NotificationCompat.Builder(activity, "MESSAGE_CHANNEL")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(objMessages?.sender)
                .setContentText(objMessages?.message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build()
            // Post the notification
            with(NotificationManagerCompat.from(activity)) {
                notify(1001, notification)
            }
        }
    }

    fun actionN8NPerform(activity:Activity,actionCode: String, relativeProgress: RelativeLayout, objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog) {
        activityMain = activity
        relativeProgressMain = relativeProgress
        val strDeviceName = getStringPreference(activityMain, AppPreference.device_name)
        val strUserCode = getStringPreference(activityMain, AppPreference.user_code)
        val strWHSCode = getStringPreference(activity, AppPreference.whs_code_warehouse)
        val screenName = activity::class.java.simpleName
        var strObjType = ""
        strObjType = if (screenName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }

        val strURL = objActionTable.address

        GlobalProgressBar.show(activity)
        val jsonObject = JSONObject().apply {
            put("hostname", strDeviceName)
            put("username", strUserCode)
            put("dbname", appDatabase)
            put("objtype", strObjType)
            put("scenario", Scenario)
            put("docnum", DocNum)
            put("linenum", LineNum)
            put("itemcode", ItemCode)
            put("loccode", LocCode)
            put("whscode", strWHSCode)

            val userAnswer = getStringPreference(activity, AppPreference.user_answer_value)
            val userParam = getStringPreference(activity, AppPreference.user_param_value)

            if (userAnswer.isNotBlank()) {
                put("answer", userAnswer)
            }
            if (userParam.isNotBlank()) {
                put("param", userParam)
            }
            if (objActionTable.variable.isNotBlank()) {
                put("variable", objActionTable.variable)
            }
            // Only include if not blank
            if (actionCode.isNotBlank()) {
                put("code", actionCode)
            }
        }
        val requestBody = jsonObject.toString().toRequestBody("application/json".toMediaType())

        val client = OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).callTimeout(15, TimeUnit.MINUTES).build()
        val request = Request.Builder().url(strURL).post(requestBody).addHeader("Content-Type", "application/json").addHeader("Cache-Control", "no-cache").addHeader("Pragma", "no-cache").build()
        client.newCall(request).enqueue(actionN8NPerformCallback(activity,objActionTable))
    }
}
