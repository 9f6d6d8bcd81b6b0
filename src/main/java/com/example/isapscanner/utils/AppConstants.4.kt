package com.example.isapscanner.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.adapters.ActionAnswersAdapter
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions
import com.google.android.material.bottomsheet.BottomSheetDialog

object AppConstants {
    private var appDatabase = ""
    private var commonGetActions = "exec _YPR_AS_ACTION_"
    private var commandGetAnsewers = "exec _YPR_AS_GETANSWERS "
    private var commandCanClose = "exec _YPR_AS_CANCLOSE "

    private var isLongClick = false


    private var ItemCode = ""
    private var LocCode = ""
    private var DocNum = "-1"
    private var LineNum = "-1"
    private var Carton = "-1"
    private var ObjType = "-1"

    private var Scenario = ""
    private var EndMessage = ""

    private var allFetchedActions = ArrayList<beanActionTable>()

    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

    // ------------------------------------------------------------------------------------ //

    private fun showActionList(
        relativeProgress: RelativeLayout,
        recyclerView: RecyclerView,
        list: ArrayList<beanActionTable>,
        adapter: ActionsAdapter,
        actions: beanActions
    ) {

        relativeProgress.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        list.clear()

        if (isLongClick) {
            // Long click: list the actions directly, without group filtering
            for (i in 0 until actions.table.size) {
                val kind = actions.table[i].kind ?: "HEADER"
                if (controllerName == "LoginActivity" || controllerName == "ScenariosActivity") {
                    // On Login/Scenarios screens, only show non-GROUP codes
                    if (!kind.startsWith("GROUP")) {
                        list.add(actions.table[i])
                    }
                } else {
                    // On data screens, show only LINE actions
                    if (kind == "LINE") {
                        list.add(actions.table[i])
                    }
                }
            }
        } else {
            // Store all actions for later group filtering
            allFetchedActions.clear()
            allFetchedActions.addAll(actions.table)
            setCurrentArrActions(list)
            setCurrentAdapterActions(adapter)

            if (controllerName == "LoginActivity" || controllerName == "ScenariosActivity") {
                // Login/Scenarios: show only HEADER actions (no GROUP entries)
                for (i in 0 until actions.table.size) {
                    val kind = actions.table[i].kind ?: "HEADER"
                    if (kind == "HEADER" && !kind.startsWith("GROUP")) {
                        list.add(actions.table[i])
                    }
                }
                adapter.notifyDataSetChanged()
            } else {
                // Data screens: filter by group selection
                applyActionGroupFilter()
            }
        }
    }

    fun actionHubPerform(
        activity: Activity,
        relativeProgress: RelativeLayout,
        objActionTable: beanActionTable,
        objActionAnswer: actionsAnswersTable?,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        activityMain = activity
        relativeProgressMain = relativeProgress

        val userHostName = AppPreference.getStringPreference(activityMain, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activityMain, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activityMain, AppPreference.whs_code_warehouse)

        val userAnswerValue = AppPreference.getStringPreference(activity, AppPreference.user_answer_value)
        val userParamValue = AppPreference.getStringPreference(activity, AppPreference.user_param_value)

        var actionBottomSheet = 0
        val CONST_OBJ_TYPE = ObjType
        val CONST_SCENARIO = Scenario
        val CONST_LINE_NUMBER = LineNum

        if (objActionTable.answer != null && objActionTable.answer.isNotEmpty() && userAnswerValue == "") {

            val baseURL = commandGetAnsewers +
                    " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ",@LineNum='" + sqlText(LineNum) + "',@Scenario='" + sqlText(CONST_SCENARIO) + "', @ItemCode='" + sqlText(ItemCode) + "', @WhsCode='" + sqlText(whsCode) +
                    "', @Variable='" + sqlText(objActionTable.variable) + "'"

            dialogBottomSheetDialog!!.dismiss()

            showActionAnswersBottomSheet(objActionTable, baseURL)

        } else if (objActionTable.parameter != null && objActionTable.parameter.isNotEmpty() && userParamValue == "") {

            alertDialogWithParameter(activity, relativeProgress, objActionTable, dialogBottomSheetDialog)

        } else {

            actionBottomSheet = 1
        }

        if (actionBottomSheet == 1) {

            dialogBottomSheetDialog.dismiss()


            if (objActionTable.type == "CONTROLLER") {

                controllerActionExecuteWithInfoDialog(activity, objActionTable, dialogBottomSheetDialog, relativeProgress)

            } else if (objActionTable.type == "PROCESS") {

                val baseURL = commandCanClose +
                        " @hostName='" + sqlText(userHostName) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@userCode='" + sqlText(userCode) + "',@DocNum='" + sqlText(DocNum) + "',@LineNum='" + sqlText(LineNum) + "',@View='0',@Scenario='" + sqlText(CONST_SCENARIO) + "', @Answer='', @WhsCode='" + sqlText(whsCode) + "', @Type='" + sqlText(objActionTable.type) + "'"

                AppPreference.setStringPreference(activityMain, AppPreference.current_step, "0")
                EndMessage = ""
                executeCanClose(baseURL, objActionTable.action, objActionTable.type)
            } else if (objActionTable.type == "CLOSESURVEY" || objActionTable.type == "CLEARSURVEY") {

                val baseURL = commonGetActions + objActionTable.action + " @Hostname='" + sqlText(userHostName) + "', @UserCode='" + sqlText(userCode) + "', @ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "' ,@LineNum=-1 , @Param='', @LocCode='',@WhsCode='', @Scenario='" + sqlText(CONST_SCENARIO) + "', @Answer='', @Variable='', @Type='" + sqlText(objActionTable.type) + "', @LineType='(null)', @View='0'"

                EndMessage = ""
                executeCanClose(baseURL, objActionTable.action, objActionTable.type)
            } else {

                val baseURL: String
                if (controllerName == "ProductListActivity") {

                    baseURL = commonGetActions + objActionTable.action + " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ",@LocCode='" + sqlText(LocCode) + "',@ItemCode='" + sqlText(ItemCode) + "',@WhsCode='" + sqlText(whsCode) +
                            "',@Variable='" + sqlText(objActionTable.variable) + "',@Answer='" + sqlText(userAnswerValue) + "',@Param='" + sqlText(userParamValue) + "',@Scenario='" + sqlText(CONST_SCENARIO) + "' "

                } else if (controllerName == "DocumentActivity") {

                    baseURL = commonGetActions + objActionTable.action + " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ",@WhsCode='" + sqlText(whsCode) +
                            "',@Variable='" + sqlText(objActionTable.variable) + "',@Answer='" + sqlText(userAnswerValue) + "',@Param='" + sqlText(userParamValue) + "',@Scenario='" + sqlText(CONST_SCENARIO) + "' "

                } else if (controllerName == "SurveysActivity") {

                    baseURL = commonGetActions + objActionTable.action + " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ", @Param='" + sqlText(userParamValue) + "',@WhsCode='" + sqlText(whsCode) + "', @Destination='',@Variable='" + sqlText(objActionTable.variable) + "', @Source='', @Scenario='" + sqlText(CONST_SCENARIO) + "',@Answer='" + sqlText(userAnswerValue) + "'"

                } else {

                    val cartonValue = if (Carton.isNullOrEmpty()) "-1" else Carton

                    baseURL = commonGetActions + objActionTable.action + " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ",@LocCode='" + sqlText(LocCode) + "',@WhsCode='" + sqlText(whsCode) +
                            "',@Variable='" + sqlText(objActionTable.variable) + "',@Answer='" + sqlText(userAnswerValue) + "',@Param='" + sqlText(userParamValue) + "',@Scenario='" + sqlText(CONST_SCENARIO) + "',@LineNum='" + sqlText(CONST_LINE_NUMBER) + "',@CartonId=" + cartonValue + " "
                }

                val actionCode = objActionTable.action
                val actionTitle = objActionTable.title

                simpleActionExecuteWithInfoDialog(baseURL, actionCode, actionTitle)
            }
        }
    }

    // ------------------------------------------------------------------------------------ //

    fun showActionAnswersBottomSheet(
        objActionTable: beanActionTable,
        baseURL: String
    ) {

        val view = LayoutInflater.from(activityMain).inflate(R.layout.layout_action_answer_bottomsheet, null, false)

        val dialogAction = BottomSheetDialog(activityMain, R.style.MyTransparentBottomSheetDialogTheme)
        dialogAction.setContentView(view)
        dialogAction.setCancelable(false)
        dialogAction.setCanceledOnTouchOutside(true)

        val textAnswerTitle: TextView = view.findViewById(R.id.textAnswerTitle)
        val recyclerActionAnswer: RecyclerView = view.findViewById(R.id.recyclerActionAnswer)
        val relativeProgress: RelativeLayout = view.findViewById(R.id.relativeProgress)
        val relativeClose: RelativeLayout = view.findViewById(R.id.relativeClose)

        textAnswerTitle.text = objActionTable.answer

        recyclerActionAnswer.setHasFixedSize(true)
        recyclerActionAnswer.isNestedScrollingEnabled = false
        recyclerActionAnswer.layoutManager = LinearLayoutManager(activityMain, RecyclerView.VERTICAL, false)

        val arrActionAnswers = ArrayList<actionsAnswersTable>()
        val arrActionAnswersAll = ArrayList<actionsAnswersTable>()

        val adapterActionAnswers = ActionAnswersAdapter()
        adapterActionAnswers.setData(activityMain, arrActionAnswers, dialogAction, relativeProgress, objActionTable, dialogAction)

        recyclerActionAnswer.adapter = adapterActionAnswers

        // Store reference for later use
        relativeProgressMain = relativeProgress

        actionAnswer(arrActionAnswers, adapterActionAnswers, recyclerActionAnswer, baseURL)

        dialogAction.show()

        relativeClose.setOnClickListener {
            dialogAction.dismiss()
        }
    }

    fun actionAnswer(
        arrActionAnswers: ArrayList<actionsAnswersTable>,
        adapterActionAnswers: ActionAnswersAdapter,
        recyclerActionAnswer: RecyclerView,
        baseActionURL: String
    ) {
        logD("ACTION Request", "URL => $baseActionURL")

        relativeProgressMain!!.visibility = View.VISIBLE

        val call = API.getAPI(activityMain).getActionAnswersList(appDatabase, baseActionURL)
        call.enqueue(AppConstantsActionAnswerCallback(recyclerActionAnswer, arrActionAnswers, adapterActionAnswers))
    }

    // ------------------------------------------------------------------------------------ //

    fun controllerActionExecuteWithInfoDialog(activity: Activity, objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog, relativeProgress: RelativeLayout) {

        val actionName = objActionTable.action
        var toastMessage = ""

        logD("ACTION => ", "CONTROLLER => $actionName")


        if (actionName == "ITEM") {

            AppPreference.setStringPreference(activity, AppPreference.whs_code_warehouse, objScenariosMain.whsCode)

            ProductListActivity.objScenarios = objScenariosMain

            activity.startActivity(Intent(activity, ProductListActivity::class.java))

        } else if (actionName == "LOCATION") {

        } else if (actionName == "PARTNER") {

        } else if (actionName == "WAREHOUSES") {

        } else if (actionName == "UPDATES") {

        } else if (actionName == "DOWNLOAD") {

        } else if (actionName == "SAFARI") {

            val variable = objActionTable.variable

            if (variable.isNotEmpty()) {

                val myUrl = if (!variable.startsWith("http")) "https://$variable" else variable

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(myUrl)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)

            } else {

                toastMessage = "No address specified for BROWSER action"
            }

        } else if (actionName == "BROWSER" || actionName == "WEB") {

            val address = objActionTable.address

            if (address.isNotEmpty()) {

                val myUrl = if (!address.startsWith("http")) "https://$address" else address

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(myUrl)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)

            } else {

                toastMessage = "No address specified for BROWSER action"
            }

        } else if (actionName == "SETTINGS" || actionName == "TOKEN") {

        } else if (actionName == "INFO") {

            if (objActionTable.title == "Preview") {
                WebviewActivity.uploadPDF = false
                WebviewActivity.activityName = "SurveysDetailsActivity"
                activity.startActivity(Intent(activity, WebviewActivity::class.java))
            }

        } else if (actionName == "INFOUPLOAD") {

            if (objActionTable.title == "Upload Survey") {
                WebviewActivity.uploadPDF = true
                WebviewActivity.activityName = "SurveysDetailsActivity"
                activity.startActivity(Intent(activity, WebviewActivity::class.java))
            }

        } else if (actionName == "CHAT") {

        } else if (actionName == "REFRESH") {

        } else if (actionName == "BATTERY") {

        } else if (actionName == "TIMESHEET") {

        } else if (actionName == "ATTACHMENTAUTO") {

        } else if (actionName == "PHOTOAUTO") {

        } else if (actionName == "CLEARCACHE") {

        } else if (actionName == "N8N") {

            var baseURL = ""
            if (objActionTable.kind == "LINE") {
                baseURL = if (controllerName == "ProductListActivity") {
                    ItemCode
                } else if (controllerName == "LocationActivity") {
                    LocCode
                } else if (controllerName == "DocumentActivity") {
                    DocNum
                } else if (controllerName == "DocumentLinesActivity") {
                    DocNum
                } else {
                    ""
                }
            }

            actionN8NPerform(activity, baseURL, relativeProgress, objActionTable, dialogBottomSheetDialog)
        }

        if (toastMessage.isNotEmpty()) {

            toastMessage(activity, toastMessage)
        }
    }

    // ------------------------------------------------------------------------------------ //

    fun simpleActionExecuteWithInfoDialog(baseActionURL: String, action: String, actionTitle: String) {
        logD("ACTION => ", "URL => $baseActionURL")

        relativeProgressMain!!.visibility = View.VISIBLE

        var call = API.getAPI(activityMain).getSubActionList(appDatabase, baseActionURL)
        call.enqueue(AppConstantsSimpleActionCallback(action))
    }

    fun executeCanClose(baseActionURL: String, action: String, actionType: String) {
        logE("ACTION => ", "URL => $baseActionURL")

        relativeProgressMain!!.visibility = View.VISIBLE

        var call = API.getAPI(activityMain).getSubActionList(appDatabase, baseActionURL)
        call.enqueue(AppConstantsExecuteCanCloseCallback(actionType, action))
    }

    // ------------------------------------------------------------------------------------ //

}
