package com.example.isapscanner.utils

import android.app.Activity
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions
import com.example.isapscanner.models.beanAttachment.OnActivityResultListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.ArrayList
import java.util.HashMap

// Shared state fields and the code that opens the action bottom sheet, filters the
// action groups and requests the action list for the current screen.
// Members used here and declared elsewhere in this object:
//   val objType: String
//   fun isActionCacheDisabled(controller: String): Boolean
//   val objScenariosMain: beanScenarios
//   var activityMain: Activity
//   var relativeProgressMain: RelativeLayout
//   var controllerName: String
//   val currentArrActions: ArrayList<beanActionTable>
//   val currentAdapterActions: ActionsAdapter
//   fun logD(tag: String, message: String)
//   fun getActionHubShowActionList(layout1: RelativeLayout, view: RecyclerView, list: ArrayList<beanActionTable>, adapter: ActionsAdapter, actions: beanActions)
object AppConstants {

    //region <<---------------Actions Globle---------------->>
    private var isLongClick: Boolean = false
    private var appDatabase: String = ""
    //endregion

    //region <<---------------Suprated Actions---------------->>
    private var commonGetListOfActions = "exec _YPR_AS_GETACTIONS_"

    private var ItemCode: String = ""
    private var LocCode: String = ""
    private var DocNum: String = "-1"
    private var LineNum: String = "-1"

    private var Carton: String = "-1"

    private var selecatedFotterView: String = "-1"
    private var Scenario: String = ""
    private var CardCode: String = ""
    //endregion

    //region <<---------------Actions Cache---------------->>
    /** Action responses cached by request key for the app session. */
    private val actionsCache: HashMap<String, beanActions> = HashMap()
    //endregion

    //region <<---------------Reinstant action hub lite---------------->>
    private var CurrentActionGroup : String = ""
    private var allFetchedActions : ArrayList<beanActionTable> = ArrayList()
    //endregion

    //region <<---------------Sound---------------->>

    fun soundGlobleFuncation(activity: Activity, soundCode: String) {
        try {
            if (soundCode.equals("O") || soundCode.equals("OK")) {
                val mediaPlayer = MediaPlayer.create(activity, R.raw.play_ok)
                mediaPlayer.start() // no need to call prepare(); create() does that for you
            } else if (soundCode.equals("E") || soundCode.equals("ERROR")) {
                val mediaPlayer = MediaPlayer.create(activity, R.raw.play_error)
                mediaPlayer.start() // no need to call prepare(); create() does that for you
            } else if (soundCode.equals("X") || soundCode.equals("EX") || soundCode.equals("EXCLAMATION")) {
                val mediaPlayer = MediaPlayer.create(activity, R.raw.play_exclamation)
                mediaPlayer.start() // no need to call prepare(); create() does that for you
            } else if (soundCode.equals("F") || soundCode.equals("FAIL")) {
                val mediaPlayer = MediaPlayer.create(activity, R.raw.play_fail)
                mediaPlayer.start() // no need to call prepare(); create() does that for you
            } else if (soundCode.equals("I") || soundCode.equals("INSERT")) {
                val mediaPlayer = MediaPlayer.create(activity, R.raw.play_insert)
                mediaPlayer.start() // no need to call prepare(); create() does that for you
            } else if (soundCode.equals("R") || soundCode.equals("REMOVE")) {
                val mediaPlayer = MediaPlayer.create(activity, R.raw.play_remove)
                mediaPlayer.start() // no need to call prepare(); create() does that for you
            } else if (soundCode.equals("EXCLAMATION")) {
                val mediaPlayer = MediaPlayer.create(activity, R.raw.play_exclamation)
                mediaPlayer.start() // no need to call prepare(); create() does that for you
            }

        } catch (ex: Exception)
        {

        }
    }

    //endregion

    //region <<---------------Dynamic Action method with result listener---------------->>
    fun showDynamicActionBottomSheetTemp(activity: Activity,
                                         Action: String,
                                         controller: String,
                                         isLongClick: Boolean,
                                         baseURLGloble: String,
                                         resultListener: OnActivityResultListener
                                          ) {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_action_bottomsheet, null, false)
        val bottomSheetDialog = BottomSheetDialog(activity, R.style.MyTransparentBottomSheetDialogTheme)

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(true)

        val recyclerViewAction: RecyclerView = view.findViewById(R.id.recyclerViewAction)
        val relativeProgressView: RelativeLayout = view.findViewById(R.id.relativeProgress)
        val relativeClose: RelativeLayout = view.findViewById(R.id.relativeClose)

        val arrActions : ArrayList<beanActionTable> = ArrayList()
        val adapterActions : ActionsAdapter = ActionsAdapter()
        adapterActions.setData(activity, arrActions, relativeProgressView, bottomSheetDialog, resultListener)
        recyclerViewAction.setHasFixedSize(true)
        recyclerViewAction.isNestedScrollingEnabled = false
        val layoutManagerparents = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerViewAction.layoutManager = layoutManagerparents
        recyclerViewAction.adapter = adapterActions

        activityMain = activity
        relativeProgressMain = relativeProgressView
        controllerName = controller
        AppConstants.isLongClick = isLongClick
        CurrentActionGroup = ""

        getActionHub(arrActions, adapterActions, recyclerViewAction, Action, baseURLGloble, relativeProgressView)

        bottomSheetDialog.show()

        relativeClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
    }
    //endregion

    //region <<---------------Dynamic Action method---------------->>

    fun showDynamicActionBottomSheet(activity: Activity,
                                     Action: String,
                                     controller: String,
                                     isLongClick: Boolean,
                                     baseURLGloble: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_action_bottomsheet, null, false)
        val bottomSheetDialog = BottomSheetDialog(activity,R.style.MyTransparentBottomSheetDialogTheme)

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(true)

        val recyclerViewAction: RecyclerView = view.findViewById(R.id.recyclerViewAction)
        val relativeProgressView: RelativeLayout = view.findViewById(R.id.relativeProgress)
        val relativeClose: RelativeLayout = view.findViewById(R.id.relativeClose)

        val arrActions : ArrayList<beanActionTable> = ArrayList()
        val adapterActions : ActionsAdapter = ActionsAdapter()
        adapterActions.setData(activity,arrActions,relativeProgressView,bottomSheetDialog)
        recyclerViewAction.setHasFixedSize(true)
        recyclerViewAction.isNestedScrollingEnabled = false
        val layoutManagerparents = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerViewAction.layoutManager = layoutManagerparents
        recyclerViewAction.adapter = adapterActions

        activityMain = activity
        relativeProgressMain = relativeProgressView
        controllerName = controller
        AppConstants.isLongClick = isLongClick
        CurrentActionGroup = ""

        getActionHub(arrActions, adapterActions, recyclerViewAction, Action, baseURLGloble, relativeProgressView)

        bottomSheetDialog.show()

        relativeClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
    }
    //endregion

    //region <<---------------Reinstant action hub getActionHub---------------->>

    //region <<---------------Apply local filter on cached full actions---------------->>
    fun applyActionGroupFilter(){
        currentArrActions.clear()
        for(item in allFetchedActions){
            val actionKind = item.getKind() ?: "HEADER"
            if (CurrentActionGroup.isEmpty()) {
                if (actionKind.equals("HEADER")) {
                    currentArrActions.add(item)
                }
            } else {
                if (actionKind == CurrentActionGroup) {
                    currentArrActions.add(item)
                }
            }
        }
        currentAdapterActions.notifyDataSetChanged()
    }
    //endregion

    //region <<---------------Reinstant action hub method---------------->>
    private fun getActionHub(arrActions: ArrayList<beanActionTable>,
                             adapterActions: ActionsAdapter,
                             recyclerViewAction: RecyclerView,
                             hostName: String,
                             baseURLGloble: String,
                             relativeProgress: RelativeLayout) {
        var baseURL = baseURLGloble
        val deviceName = AppPreference.getStringPreference(activityMain, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activityMain, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activityMain, AppPreference.whs_code_warehouse)

        if (controllerName.equals("LoginActivity")) {
            baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + "" + "'"
        } else if (controllerName.equals("ScenariosActivity")) {
            baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "'"
        } else if (controllerName.equals("ProductListActivity")) {
            if (isLongClick) {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@ItemCode='" + sqlText(ItemCode) + "'"
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@ItemCode='" + sqlText(ItemCode) + "'"
            }
        } else if (controllerName.equals("BusinessPartnerstListActivity")) {
            if (isLongClick) {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@View='" + "-1" + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@CardCode='" + sqlText(CardCode) + "'"
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@View='" + "-1" + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@CardCode=''"
            }
        } else if (controllerName.equals("LocationActivity")) {
            if (isLongClick) {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@LocCode='" + sqlText(LocCode) + "',@ItemCode='" + sqlText(ItemCode) + "'"
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@LocCode='" + sqlText(LocCode) + "',@ItemCode='" + sqlText(ItemCode) + "'"
            }
        } else if (controllerName.equals("DocumentActivity")) {
            if (isLongClick) {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "'"
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "'"
            }
        } else if (controllerName.equals("DocumentLinesActivity")) {
            if (isLongClick) {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@ItemCode='" + sqlText(ItemCode) + "'"
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@ItemCode='" + sqlText(ItemCode) + "'"
            }
        } else if (controllerName.equals("BoxActivity")) {
            val cartonId = if (Carton.isNullOrEmpty()) "-1" else Carton
            if (isLongClick) {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) + "',@ModeBox='" + "0" + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@CartonId='" + sqlText(cartonId) + "' "
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) + "',@ModeBox='" + "0" + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@CartonId='" + sqlText(cartonId) + "' "
            }
        } else if (controllerName.equals("SurveysActivity")) {
            if (isLongClick) {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@userCode='" + sqlText(userCode) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "' "
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@userCode='" + sqlText(userCode) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "' "
            }
        } else if (controllerName.equals("SurveysDetailsActivity")) {
            if (isLongClick) {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@userCode='" + sqlText(userCode) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "' "
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@userCode='" + sqlText(userCode) + "', @DocNum='" + sqlText(DocNum) + "',@View='" + sqlText(selecatedFotterView) + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "' "
            }
        }

        relativeProgress.visibility = View.VISIBLE
        recyclerViewAction.visibility = View.GONE

        val shouldUseCache = !isActionCacheDisabled(controllerName)

        // Cache key: the full request for login, otherwise controller, user and scenario (plus line/header for some screens).
        val cacheKey = if (controllerName.equals("LoginActivity")) baseURL
            else if (listOf("BusinessPartnerstListActivity", "LocationActivity", "SurveysDetailsActivity").contains(controllerName))
                "$controllerName|$userCode|$Scenario|${if (isLongClick) "LINE" else "HEADER"}"
            else "$controllerName|$userCode|$Scenario"

        val cached = if (shouldUseCache) actionsCache[cacheKey] else null
        if (cached != null) {
            AppConstants.logD("GETACTIONS", "From cache (no request): $cacheKey")
            getActionHubShowActionList(relativeProgress, recyclerViewAction, arrActions, adapterActions, cached)
            return
        }

        AppConstants.logD("GETACTIONS Request", "URL => $baseURL")
        val call = API.getAPI(activityMain).getActionList(appDatabase, baseURL)
        call.enqueue(ActionHubCallback(shouldUseCache, cacheKey, relativeProgress, hostName, recyclerViewAction, arrActions, adapterActions))
    }

    /** Renders a value for use inside a quoted SQL string literal. */
    private fun sqlText(value: Any?): String {
        return value.toString().replace("'", "''")
    }
    //endregion

    //endregion

}
