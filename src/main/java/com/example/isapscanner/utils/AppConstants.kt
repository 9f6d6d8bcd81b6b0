/*
 * Keeps process-wide settings and mutable session state that screens write and request builders
 * read: scenario, document, line, carton, item and location. The builders turn that state into SQL
 * exec commands. Each command is sent through API.getAPI together with appDatabase, and a callback
 * class handles the reply. An action menu goes from showDynamicActionBottomSheet to getActionHub,
 * which reuses actionsCache or requests a list, and then to showActionList and
 * applyActionGroupFilter. A tapped action goes to actionHubPerform, which may ask for an answer or
 * a parameter before running. The lateinit references, above all activityMain,
 * relativeProgressMain, controllerName and objScenariosMain, must be assigned before any method
 * that reads them.
 */
package com.example.isapscanner.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.camwin.desk.constent_classes.FileUtils
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.adapters.ActionAnswersAdapter
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions
import com.example.isapscanner.models.beanAttachment.OnActivityResultListener
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadPDFCallBack
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentLineListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxLocationsListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxPartnersListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxProductListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveyDetailsListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveysListener
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.models.beanSurveys.responseSendSurveyCallBack
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppPreference.getStringPreference
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject


/**
 * Shared UI references, dialog and state flags, server connection defaults
 * and the stored procedure command strings used by the scanner app.
 */
object AppConstants {
    var upload_max_filesize: Double = 30.0

    // UI References
    lateinit var dialogEditText: EditText
    /**
     * dialogEditText and dialogButtonOK are reassigned each time alertDialogWithParameter opens
     * its prompt, so they always refer to the latest parameter dialog. Reading them before any
     * prompt has been shown throws UninitializedPropertyAccessException.
     */
    lateinit var dialogButtonOK: Button
    /**
     * Progress overlay of whichever sheet or caller set it last.
     * simpleActionExecuteWithInfoDialog, executeCanClose, launchExecutorWithInfoDialog,
     * actionAnswer and tLogStatus make it visible without taking it as a parameter. Whoever starts
     * those must set it first, as the sheet openers, actionHubPerform, alertYesNoDialog and
     * actionN8NPerform do.
     */
    lateinit var relativeProgressMain: RelativeLayout
    /**
     * Context for preferences, dialogs and API.getAPI in the action flow. The sheet openers,
     * actionHubPerform, alertYesNoDialog and actionN8NPerform overwrite it, so it follows the
     * screen that last started an action.
     */
    lateinit var activityMain: Activity

    /**
     * Adapter that applyActionGroupFilter notifies after refilling currentArrActions.
     * showActionList binds both on every non-long-click load, so calling the filter before the
     * first such load throws UninitializedPropertyAccessException.
     */
    lateinit var currentAdapterActions: ActionsAdapter
    // Action Handling
    var isReloadPage:Boolean=false

    // State Flags
    lateinit var tlogTimer: CountDownTimer

    // Server / Configuration
    var appProtocol: String = "http://"
    var appName: String = "iSAPScanner"
    /**
     * The live connection settings start empty and are filled either by other code or by
     * useDemoServer, which copies the matching default below. appDatabase is sent with every
     * request built in this object.
     */
    var appServer: String = ""
    var appPort: String = ""
    var appDatabase: String = ""
    var appTimeout: String = ""
    /**
     * Starts at "0" rather than empty like its neighbours; useDemoServer replaces it with
     * appMessageIntervalDefault.
     */
    var appMessageInterval: String = "0"
    var appDeviceName: String = ""
    /**
     * Copied into the live settings by useDemoServer. They are plain strings, so the port and
     * timeout stay text such as "8090" and "30" until some caller parses them.
     */
    var appServerDefault: String = "demo.scanner-host.example"
    var appPortDefault: String = "8090"
    var appDatabaseDefault: String = "SBODEMOGB"
    var appTimeoutDefault: String = "30"
    var appMessageIntervalDefault = "30"
    var endpoint: String = "/json/"

    // User Session
    lateinit var controllerName: String

    // Stored procedure commands
    var commandCount: String = "exec _YPR_AS_EXISTUSER "
    var commandExec: String = "exec _YPR_AS_GETLIST "
    var commandItemSearch: String = "exec _YPR_AS_GETITEMSEARCH "
    var commandPartners: String = "exec _YPR_AS_GETPARTNERS "
    var commandWhsList: String = "exec _YPR_AS_GETWHSLIST "
    var commandGetCartons: String = "exec _YPR_AS_GETCARTONS "
    /**
     * Prefixes that end in an underscore get a name glued on first. commonGetListOfActions plus
     * the sheet's Action argument X gives "exec _YPR_AS_GETACTIONS_X". commonGetActions plus an
     * action code builds the procedure that runs that action.
     */
    var commonGetListOfActions: String = "exec _YPR_AS_GETACTIONS_"
    var commonGetActions: String = "exec _YPR_AS_ACTION_"
    /**
     * calculateValueAPIs completes this prefix with a screen code; on the product screen the
     * command starts "exec _YPR_AS_CALCULATEVALUE_ITEMSEARCH".
     */
    var commandtCalculateValue: String = "exec _YPR_AS_CALCULATEVALUE_"

    // Interface Handling
    var commandtDynamicInterfaceGetPath: String = "exec _YPR_AS_GETPATH_"
    /**
     * getDynamicInterfaceGETPATH completes GETPATH_ with a form code such as LOGIN or ITEMS. The
     * info box builders complete GETINFOBOX_ with a code such as ITEMSEARCH, PARTNERS, BIN,
     * DOCUMENTS, ITEMS or BOX.
     */
    var commandtgetInfoBox: String = "exec _YPR_AS_GETINFOBOX_"
    var commandtScannerGetInfo: String = "exec iSAPSCANNER_GETINFO_"
    var commandtgetInfoSurveys:String = "exec _YPR_AS_GETINFO"

    // Misc
    var commandGetAnsewers = "exec _YPR_AS_GETANSWERS "
    var commandLocations: String = "exec _YPR_AS_GETLOCLIST "
    var commandDocuments: String = "exec _YPR_AS_GETDOCNUM "
    var commandDocumentsGetItems: String = "exec _YPR_AS_GETITEMS "
    var commandGetSurveys: String = "exec _YPR_AS_GETSURVEYS "
    var commandGetSurveysAnswers: String = "exec _YPR_AS_GETSURVEYANSWERS "
    var getCanterScenarios: String = "exec _YPR_AS_CANENTERSCENARIO "
    var getCanterProduct = "exec _YPR_AS_CANENTERITEM "
    var getCanterPartner = "exec _YPR_AS_CANENTERPARTNER "
    var getCanterLocation = "exec _YPR_AS_CANENTER_BIN "
    var getCanenterDoc = "exec _YPR_AS_CANENTERDOC "
    /**
     * leaveDocument uses canLeaveDoc and unlockDocument uses unlockDocument; both send their
     * command through the getCanterScenarios API method.
     */
    var canLeaveDoc = "exec _YPR_AS_CANLEAVEDOC "
    var getCanenterLine = "exec _YPR_AS_CANENTERLINE "
    var getpiclist = "exec _YPR_AS_GETPICKLIST "
    var commandInsertItem = "exec _YPR_AS_INSERTITEM "
    var commandDeleteItem = "exec _YPR_AS_DELETEITEM "
    /**
     * actionHubPerform sends this check for PROCESS actions through executeCanClose.
     */
    var commandCanClose = "exec _YPR_AS_CANCLOSE "
    var commandExecutor = "exec _YPR_AS_EXEC_EXECUTOR "
    var commandtLogStatus = "exec _YPR_AS_EXEC_TLOGSTATUSFULL "
    /**
     * Used in two ways. uploadSingleFile and uploadPhotoFile pass it as a separate argument.
     * sendPhotoData, sendAttachmentData and the survey uploads use it as the text prefix of their
     * command.
     */
    var uploadAttachment = "exec _YPR_AS_UPLOAD "
    var unlockDocument = "exec _YPR_AS_UNLOCKDOCUMENT "
    var getCanenterSurvey = "exec _YPR_AS_CANENTERSURVEY "
    /**
     * Prefix of the command that sendAnswersToApi builds for one survey question.
     */
    var getSurveyAnswer = "exec _YPR_AS_SURVEYANSWER "
    var getMessages:String="exec _YPR_AS_GETMESSAGES "
    var getConformationMessages:String="exec _YPR_AS_CONFIRMMESSAGE "

    /**
     * The list object that the visible sheet's adapter displays. applyActionGroupFilter clears and
     * refills it in place, so it must be the same instance that currentAdapterActions was built
     * over.
     */
    lateinit var currentArrActions: ArrayList<beanActionTable>
    var baseActionURL = ""
    var baseSubActionURL = ""
    var selectedIndex = -1
    var selectedPreviousIndex = -1
    var selectedViewIndex = -1
    var DeviceType = "Android"
    var WhsCode: String = ""
    var ItemCode: String = ""
    var LocCode: String = ""
    var DocNum: String = "-1"
    var LineNum: String = "-1"
    /**
     * getActionHub and actionHubPerform send an empty or null Carton as "-1".
     */
    var Carton: String = "-1"
    var ItemCodeLine: String = ""
    var ObjType: String = "-1"
    var selecatedFotterView: String = "-1"
    /**
     * Part of the actionCacheDisabled keys and of most action cache keys. Changing it makes later
     * lookups miss entries stored under another scenario.
     */
    var Scenario: String = ""
    var CardCode: String = ""
    var scannResult: String = ""
    var scannAction: String = ""
    var manualScanText: String = ""
    var rebuildMeta: String = ""
    /**
     * Written by the sheet openers. getActionHub uses it for the LINE or HEADER suffix of some
     * cache keys, and showActionList uses it to choose between line actions and header or group
     * filtering.
     */
    var isLongClick = false
    /**
     * alertDialogWithParameter sets it to true when its prompt opens; the prompt's OK and Cancel
     * buttons set it back to false.
     */
    var isDialogOnScreen = false
    lateinit var objScenariosMain: beanScenarios
    /**
     * Keyed by the cacheKey built in getActionHub. For LoginActivity the key is the whole command.
     * For other screens it is controller|user|scenario, with |LINE or |HEADER added on some
     * screens. A hit skips the network entirely.
     */
    val actionsCache = HashMap<String, beanActions>()
    /**
     * Keys have the form controller|Scenario. updateActionCacheSetting writes them and
     * isActionCacheDisabled reads them.
     */
    val actionCacheDisabled = HashMap<String, Boolean>()
    var scannLineNum: String = ""
    var scannItemCode: String = ""
    var scannQuantity: String = ""
    var scannLocCode: String = ""
    var lastSearchProducts: String = ""
    var isNextControlerDisable = false

    // Messages
    var EndMessage:String = ""

    // Advance Long Press
    var CurrentActionGroup:String = ""

    /**
     * Full, unfiltered table from the last non-long-click load. applyActionGroupFilter draws from
     * it each time CurrentActionGroup changes, so switching groups needs no new request.
     */
    var allFetchedActions: ArrayList<beanActionTable> = ArrayList()

    /** Update the cache-disabled flag for a given controller from a freshly fetched interface list */
    fun updateActionCacheSetting(controller: String?, list: List<beanDynamicInterfaceTable>?) {
        // Compound key: controller|scenario
        val key = "$controller|$Scenario"
        // Example: controller "ProductListActivity" with Scenario "S1" is stored under
        // "ProductListActivity|S1", and a null controller gives "null|S1". The flag is true when
        // any entry is named kActionCacheDisabled or ActionCacheDisabled and its value trims to
        // exactly "1". A null or empty list, or a value such as "0", stores false and replaces any
        // earlier flag.
        actionCacheDisabled[key] = list.orEmpty().any { iface ->
            (iface.name == "kActionCacheDisabled" || iface.name == "ActionCacheDisabled") && iface.value?.trim() == "1"
        }
    }
    /** Returns true if the action cache is disabled for the given controller in the current scenario */
    fun isActionCacheDisabled(controller: String?): Boolean {
        // A key that was never written gives null, and null == true is false, so caching stays on
        // by default. The lookup uses the current Scenario, which must be the one in force when
        // the flag was stored.
        return actionCacheDisabled["$controller|$Scenario"] == true
    }
    /** Puts the demo system's defaults in use, as while the settings' demo switch is on. */
    fun useDemoServer() {
        // Overwrites all five live settings together; values previously loaded into appServer,
        // appPort, appDatabase, appTimeout or appMessageInterval are lost.
        appServer = appServerDefault
        appPort = appPortDefault
        appDatabase = appDatabaseDefault
        appTimeout = appTimeoutDefault
        appMessageInterval = appMessageIntervalDefault
    }

    /**
     * Thin wrappers over Log.e and Log.d with the caller's tag; the "" prefix only builds a new
     * string from the message.
     */
    fun logE(tag: String, message: String) {
        Log.e(tag, "" + message)
    }

    fun logD(tag: String, message: String) {
        Log.d(tag, "" + message)
    }

    /**
     * Null and empty messages are skipped, so callers can pass server text that may be missing
     * without a guard. Blank text such as " " still shows a short toast.
     */
    fun toastMessage(activity: Activity, message: String?) {
        if (message != null && message != "")
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Asks the input method service to close the soft keyboard for the window the given view
     * belongs to; flag 0 adds no conditions.
     */
    fun hideKeyboard(activity: Activity, view: View) {
        val imm =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Prefers the device name the user set in Settings.Global.DEVICE_NAME. Only when that is
     * missing or empty does it build a name from Build.MANUFACTURER and Build.MODEL, using
     * placeholder texts for empty values.
     */
    fun getDeviceName(activity: Activity): String {
        val manufacturer =
            if (!Build.MANUFACTURER.isNullOrEmpty()) Build.MANUFACTURER else "Unknown Manufacturer"
        val model = if (!Build.MODEL.isNullOrEmpty()) Build.MODEL else "Unknown Model"
        var deviceName: String =
            Settings.Global.getString(activity.contentResolver, Settings.Global.DEVICE_NAME) ?: ""
        if (deviceName.isEmpty()) {
            // Example: manufacturer "vendor" with model "vendor X1" gives "Vendor X1", because the
            // model already starts with the maker; model "X1" gives "Vendor X1" through the else
            // branch. The check is case-sensitive, so "Vendor" with "vendor X1" gives "Vendor
            // vendor X1".
            deviceName = if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                "${capitalize(manufacturer)} $model"
            }
        }
        // Every call logs the result at error level under the tag "Device Name: ".
        Log.e("Device Name: ", deviceName)
        return deviceName
    }

    fun capitalize(str: String?): String {
        // Null or empty input gives "Unknown". Otherwise only the first character is upper-cased
        // and the rest keeps its case: "vendor" becomes "Vendor" and "vENDOR" becomes "VENDOR".
        if (str.isNullOrEmpty()) {
            return "Unknown"
        }
        val firstChar = str[0]
        return if (Character.isUpperCase(firstChar)) {
            str
        } else {
            Character.toUpperCase(firstChar) + str.substring(1)
        }
    }
    

    //region <<---------------Sound---------------->>

    fun soundGlobleFuncation(activity: Activity, soundCode: String) {
        // Any exception while creating or starting a player is caught and dropped, so a failing
        // sound never interrupts the caller. MediaPlayer.create returns null on failure, and the
        // exception thrown when start is called on that null lands here too.
        try {
            // Codes match exactly and case-sensitively, in a short and a long form. "O" or "OK"
            // plays play_ok, and "X", "EX" or "EXCLAMATION" play play_exclamation. An unknown
            // code, or lower-case "ok", plays nothing.
            if (soundCode.equals("O") || soundCode.equals("OK")) {
                // Each call creates and starts a new player for the clip.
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
        // Inflates a fresh sheet on each call. Apart from passing resultListener into
        // ActionsAdapter.setData, it does the same as showDynamicActionBottomSheet.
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
        // The adapter gets the same list that getActionHub fills below, along with the sheet's
        // progress view, the dialog and the listener, so rows appear in this sheet once the list
        // is filled.
        adapterActions.setData(activity, arrActions, relativeProgressView, bottomSheetDialog, resultListener)
        recyclerViewAction.setHasFixedSize(true)
        recyclerViewAction.isNestedScrollingEnabled = false
        val layoutManagerparents = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerViewAction.layoutManager = layoutManagerparents
        recyclerViewAction.adapter = adapterActions

        // These shared fields must be set before getActionHub runs, because it reads activityMain,
        // controllerName and isLongClick. Resetting CurrentActionGroup makes a fresh data-screen
        // sheet start with HEADER actions.
        activityMain = activity
        relativeProgressMain = relativeProgressView
        controllerName = controller
        // The parameter has the same name as the field, so the object prefix is needed to write
        // the shared flag.
        AppConstants.isLongClick = isLongClick
        CurrentActionGroup = ""

        // The Action argument arrives in getActionHub as hostName and is appended to
        // commonGetListOfActions, so it selects the procedure suffix rather than a host.
        getActionHub(arrActions, adapterActions, recyclerViewAction, Action, baseURLGloble, relativeProgressView)

        // The sheet is shown after the request is queued; on a cache hit its list is already
        // filled at this point.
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
        // Opens the same action menu without a result listener; the adapter receives only the
        // activity, list, progress view and dialog.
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

        // The same order applies here: getActionHub reads these shared fields, so they are
        // assigned before it is called.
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
        // Rebuilds currentArrActions from allFetchedActions. With CurrentActionGroup empty, only
        // HEADER entries stay. Otherwise only entries whose kind equals the group exactly stay.
        // Example: kinds [null, HEADER, GROUP1, LINE] keep the first two for "" and only GROUP1
        // for "GROUP1".
        currentArrActions.clear()
        for(item in allFetchedActions){
            // A null kind counts as HEADER, so untyped actions appear in the default header list.
            val actionKind = item.kind ?: "HEADER"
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
        // Needs currentAdapterActions, which showActionList binds; before the first non-long-click
        // load this lateinit read throws.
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
        // Starts from the caller's baseURLGloble, which is used unchanged only when controllerName
        // matches none of the screens below.
        var baseURL = baseURLGloble
        // Device, user and warehouse come from stored preferences, not from the shared fields.
        val deviceName = AppPreference.getStringPreference(activityMain, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activityMain, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activityMain, AppPreference.whs_code_warehouse)

        if (controllerName.equals("LoginActivity")) {
            // LoginActivity sends @userCode as an empty string and no record keys.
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
                // Partners send @View as the fixed "-1". Only the long-click variant fills
                // @CardCode; the other sends it empty.
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@View='" + "-1" + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@CardCode='" + sqlText(CardCode) + "'"
            } else {
                baseURL = commonGetListOfActions + hostName + " @hostName='" + sqlText(deviceName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(objScenariosMain.objType) + "',@View='" + "-1" + "',@Scenario='" + sqlText(Scenario) + "',@WhsCode='" + sqlText(whsCode) + "',@CardCode=''"
            }
        } else if (controllerName.equals("LocationActivity")) {
            if (isLongClick) {
                // Location: only the non-long-click variant adds @DocNum.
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
            // Box: an empty Carton is sent as '-1', and @ModeBox is always '0'.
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

        // The spinner stays visible and the list hidden until showActionList swaps them; on a
        // cache hit that happens immediately below.
        relativeProgress.visibility = View.VISIBLE
        recyclerViewAction.visibility = View.GONE

        // Caching is on unless updateActionCacheSetting stored a true flag for this controller and
        // the current Scenario.
        val shouldUseCache = !isActionCacheDisabled(controllerName)

        // Cache key: the full request for login, otherwise controller, user and scenario (plus line/header for some screens).
        val cacheKey = if (controllerName.equals("LoginActivity")) baseURL
            else if (listOf("BusinessPartnerstListActivity", "LocationActivity", "SurveysDetailsActivity").contains(controllerName))
                "$controllerName|$userCode|$Scenario|${if (isLongClick) "LINE" else "HEADER"}"
            else "$controllerName|$userCode|$Scenario"

        // With caching off, no lookup happens even when an entry exists.
        val cached = if (shouldUseCache) actionsCache[cacheKey] else null
        if (cached != null) {
            AppConstants.logD("GETACTIONS", "From cache (no request): $cacheKey")
            // A hit fills the sheet synchronously and returns, so no request is made.
            showActionList(relativeProgress, recyclerViewAction, arrActions, adapterActions, cached)
            return
        }

        AppConstants.logD("GETACTIONS Request", "URL => $baseURL")
        // ActionHubCallback receives shouldUseCache and cacheKey together with hostName and the
        // sheet's views, list and adapter.
        val call = API.getAPI(activityMain).getActionList(appDatabase, baseURL)
        call.enqueue(ActionHubCallback(shouldUseCache, cacheKey, relativeProgress, hostName, recyclerViewAction, arrActions, adapterActions))
    }

    /** Renders a value for use inside a quoted SQL string literal. */
    internal fun sqlText(value: Any?): String {
        // Doubles each single quote so the value stays inside its SQL string literal: "O'Neil"
        // becomes "O''Neil". Because Any?.toString() is used, null becomes the text null.
        return value.toString().replace("'", "''")
    }
    //endregion

    //endregion


    // ------------------------------------------------------------------------------------ //

    fun showActionList(
        relativeProgress: RelativeLayout,
        recyclerView: RecyclerView,
        list: ArrayList<beanActionTable>,
        adapter: ActionsAdapter,
        actions: beanActions
    ) {

        // Swaps the spinner for the list and clears the caller's list, so entries from an earlier
        // fill never remain.
        relativeProgress.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        list.clear()

        // Long click: Login and Scenarios keep every kind that does not start with GROUP, and data
        // screens keep only LINE. allFetchedActions and the current list and adapter references
        // are left as they were.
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
            currentArrActions = list
            currentAdapterActions = adapter

            if (controllerName == "LoginActivity" || controllerName == "ScenariosActivity") {
                // Login/Scenarios: show only HEADER actions (no GROUP entries)
                for (i in 0 until actions.table.size) {
                    val kind = actions.table[i].kind ?: "HEADER"
                    // A kind equal to HEADER cannot start with GROUP, so Login and Scenarios show
                    // header actions only and never go through the group filter.
                    if (kind == "HEADER" && !kind.startsWith("GROUP")) {
                        list.add(actions.table[i])
                    }
                }
                // Login and Scenarios notify the adapter here; data screens rely on
                // applyActionGroupFilter to notify.
                adapter.notifyDataSetChanged()
            } else {
                // Data screens: filter by group selection
                applyActionGroupFilter()
            }
        }
    }

    /**
     * Decides in order. An action with answer text and no stored user_answer_value first opens the
     * answer sheet. Otherwise, an action with parameter text and no stored user_param_value first
     * opens the input prompt. Only when neither applies does it run. The parameter prompt stores
     * its value and calls this method again, so the second pass reaches the run step.
     */
    fun actionHubPerform(
        activity: Activity,
        relativeProgress: RelativeLayout,
        objActionTable: beanActionTable,
        objActionAnswer: actionsAnswersTable?,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        // Stores the caller's activity and progress view in the shared fields used by the request
        // methods called below.
        activityMain = activity
        relativeProgressMain = relativeProgress

        val userHostName = AppPreference.getStringPreference(activityMain, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activityMain, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activityMain, AppPreference.whs_code_warehouse)

        // The stored answer and parameter are read from preferences on every pass and go into the
        // commands as @Answer and @Param; this method does not clear them.
        val userAnswerValue = AppPreference.getStringPreference(activity, AppPreference.user_answer_value)
        val userParamValue = AppPreference.getStringPreference(activity, AppPreference.user_param_value)

        // Stays 0 while a prompt is pending and becomes 1 when the action should run now.
        var actionBottomSheet = 0
        val CONST_OBJ_TYPE = ObjType
        val CONST_SCENARIO = Scenario
        val CONST_LINE_NUMBER = LineNum

        if (objActionTable.answer != null && objActionTable.answer.isNotEmpty() && userAnswerValue == "") {

            // The GETANSWERS command carries the action's variable; DocNum goes in unquoted.
            val baseURL = commandGetAnsewers +
                    " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ",@LineNum='" + sqlText(LineNum) + "',@Scenario='" + sqlText(CONST_SCENARIO) + "', @ItemCode='" + sqlText(ItemCode) + "', @WhsCode='" + sqlText(whsCode) +
                    "', @Variable='" + sqlText(objActionTable.variable) + "'"

            // The action sheet is closed before the answer sheet opens, so only one sheet is on
            // screen.
            dialogBottomSheetDialog.dismiss()

            showActionAnswersBottomSheet(objActionTable, baseURL)

        } else if (objActionTable.parameter != null && objActionTable.parameter.isNotEmpty() && userParamValue == "") {

            // The action sheet stays open behind the prompt and is closed only when a later pass
            // reaches the run step.
            alertDialogWithParameter(activity, relativeProgress, objActionTable, dialogBottomSheetDialog)

        } else {

            actionBottomSheet = 1
        }

        if (actionBottomSheet == 1) {

            // The run step always closes the action sheet first, whatever the type.
            dialogBottomSheetDialog.dismiss()


            // CONTROLLER actions are handled on the device by
            // controllerActionExecuteWithInfoDialog. PROCESS, CLOSESURVEY and CLEARSURVEY go to
            // executeCanClose. Every other type runs the action's own procedure through
            // simpleActionExecuteWithInfoDialog.
            if (objActionTable.type == "CONTROLLER") {

                controllerActionExecuteWithInfoDialog(activity, objActionTable, dialogBottomSheetDialog, relativeProgress)

            } else if (objActionTable.type == "PROCESS") {

                // PROCESS sends the CANCLOSE check with @View='0' and an empty @Answer; the action
                // code and type go along to the callback.
                val baseURL = commandCanClose +
                        " @hostName='" + sqlText(userHostName) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@userCode='" + sqlText(userCode) + "',@DocNum='" + sqlText(DocNum) + "',@LineNum='" + sqlText(LineNum) + "',@View='0',@Scenario='" + sqlText(CONST_SCENARIO) + "', @Answer='', @WhsCode='" + sqlText(whsCode) + "', @Type='" + sqlText(objActionTable.type) + "'"

                // current_step is reset to "0" and EndMessage is cleared just before the request
                // is queued.
                AppPreference.setStringPreference(activityMain, AppPreference.current_step, "0")
                EndMessage = ""
                executeCanClose(baseURL, objActionTable.action, objActionTable.type)
            } else if (objActionTable.type == "CLOSESURVEY" || objActionTable.type == "CLEARSURVEY") {

                // The survey command takes objScenariosMain.objType instead of the ObjType field,
                // fixes @LineNum=-1, leaves location and warehouse empty and sends
                // @LineType='(null)'.
                val baseURL = commonGetActions + objActionTable.action + " @Hostname='" + sqlText(userHostName) + "', @UserCode='" + sqlText(userCode) + "', @ObjType='" + sqlText(objScenariosMain.objType) + "', @DocNum='" + sqlText(DocNum) + "' ,@LineNum=-1 , @Param='', @LocCode='',@WhsCode='', @Scenario='" + sqlText(CONST_SCENARIO) + "', @Answer='', @Variable='', @Type='" + sqlText(objActionTable.type) + "', @LineType='(null)', @View='0'"

                EndMessage = ""
                executeCanClose(baseURL, objActionTable.action, objActionTable.type)
            } else {

                val baseURL: String
                // Product screens add LocCode and ItemCode; document screens add only the
                // warehouse. Surveys add empty @Destination and @Source. Every other screen adds
                // LocCode, LineNum and CartonId.
                if (controllerName == "ProductListActivity") {

                    baseURL = commonGetActions + objActionTable.action + " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ",@LocCode='" + sqlText(LocCode) + "',@ItemCode='" + sqlText(ItemCode) + "',@WhsCode='" + sqlText(whsCode) +
                            "',@Variable='" + sqlText(objActionTable.variable) + "',@Answer='" + sqlText(userAnswerValue) + "',@Param='" + sqlText(userParamValue) + "',@Scenario='" + sqlText(CONST_SCENARIO) + "' "

                } else if (controllerName == "DocumentActivity") {

                    baseURL = commonGetActions + objActionTable.action + " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ",@WhsCode='" + sqlText(whsCode) +
                            "',@Variable='" + sqlText(objActionTable.variable) + "',@Answer='" + sqlText(userAnswerValue) + "',@Param='" + sqlText(userParamValue) + "',@Scenario='" + sqlText(CONST_SCENARIO) + "' "

                } else if (controllerName == "SurveysActivity") {

                    baseURL = commonGetActions + objActionTable.action + " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ", @Param='" + sqlText(userParamValue) + "',@WhsCode='" + sqlText(whsCode) + "', @Destination='',@Variable='" + sqlText(objActionTable.variable) + "', @Source='', @Scenario='" + sqlText(CONST_SCENARIO) + "',@Answer='" + sqlText(userAnswerValue) + "'"

                } else {

                    // An empty carton is sent as -1 and inserted without quotes, giving
                    // "@CartonId=-1".
                    val cartonValue = if (Carton.isNullOrEmpty()) "-1" else Carton

                    baseURL = commonGetActions + objActionTable.action + " @hostName='" + sqlText(userHostName) + "',@userCode='" + sqlText(userCode) + "',@ObjType='" + sqlText(CONST_OBJ_TYPE) + "',@DocNum=" + DocNum + ",@LocCode='" + sqlText(LocCode) + "',@WhsCode='" + sqlText(whsCode) +
                            "',@Variable='" + sqlText(objActionTable.variable) + "',@Answer='" + sqlText(userAnswerValue) + "',@Param='" + sqlText(userParamValue) + "',@Scenario='" + sqlText(CONST_SCENARIO) + "',@LineNum='" + sqlText(CONST_LINE_NUMBER) + "',@CartonId=" + cartonValue + " "
                }

                val actionCode = objActionTable.action
                val actionTitle = objActionTable.title

                // The command, code and title go on; simpleActionExecuteWithInfoDialog shows the
                // shared spinner before sending.
                simpleActionExecuteWithInfoDialog(baseURL, actionCode, actionTitle)
            }
        }
    }

    // ------------------------------------------------------------------------------------ //

    fun showActionAnswersBottomSheet(
        objActionTable: beanActionTable,
        baseURL: String
    ) {

        // Uses activityMain as context, so actionHubPerform or another caller must have set it
        // before this sheet opens.
        val view = LayoutInflater.from(activityMain).inflate(R.layout.layout_action_answer_bottomsheet, null, false)

        val dialogAction = BottomSheetDialog(activityMain, R.style.MyTransparentBottomSheetDialogTheme)
        dialogAction.setContentView(view)
        dialogAction.setCancelable(false)
        dialogAction.setCanceledOnTouchOutside(true)

        val textAnswerTitle: TextView = view.findViewById(R.id.textAnswerTitle)
        val recyclerActionAnswer: RecyclerView = view.findViewById(R.id.recyclerActionAnswer)
        val relativeProgress: RelativeLayout = view.findViewById(R.id.relativeProgress)
        val relativeClose: RelativeLayout = view.findViewById(R.id.relativeClose)

        // The action's answer text becomes the sheet title.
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

        // relativeProgressMain was just pointed at this sheet's spinner, and actionAnswer shows
        // relativeProgressMain. Swapping these two steps would show the previous sheet's spinner
        // instead.
        actionAnswer(arrActionAnswers, adapterActionAnswers, recyclerActionAnswer, baseURL)

        // The sheet opens after the request is queued, with an empty list at first.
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
        // Shows the shared spinner rather than one passed in, then sends the GETANSWERS command;
        // ActionAnswerCallback receives the recycler view, list and adapter.
        logD("ACTION Request", "URL => $baseActionURL")

        relativeProgressMain.visibility = View.VISIBLE

        val call = API.getAPI(activityMain).getActionAnswersList(appDatabase, baseActionURL)
        call.enqueue(ActionAnswerCallback(recyclerActionAnswer, arrActionAnswers, adapterActionAnswers))
    }

    // ------------------------------------------------------------------------------------ //

    fun controllerActionExecuteWithInfoDialog(activity: Activity, objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog, relativeProgress: RelativeLayout) {

        // Matches the action code exactly. toastMessage collects at most one message and shows it
        // once, at the end.
        val actionName = objActionTable.action
        var toastMessage = ""

        logD("ACTION => ", "CONTROLLER => $actionName")


        if (actionName == "ITEM") {

            // ITEM stores the scenario's warehouse as the warehouse preference and hands the
            // scenario to ProductListActivity through its static field. Only then does it start
            // the screen, so both are in place when the screen starts.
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
                // FLAG_ACTIVITY_NEW_TASK opens the viewing activity in its own task.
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

            // INFO acts only when the title is exactly "Preview". It sets WebviewActivity's static
            // uploadPDF to false and activityName to SurveysDetailsActivity before starting it.
            if (objActionTable.title == "Preview") {
                WebviewActivity.uploadPDF = false
                WebviewActivity.activityName = "SurveysDetailsActivity"
                activity.startActivity(Intent(activity, WebviewActivity::class.java))
            }

        } else if (actionName == "INFOUPLOAD") {

            // INFOUPLOAD needs the exact title "Upload Survey" and sets uploadPDF to true before
            // starting the same screen.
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

            // For LINE actions, the current record key of the screen is passed on as the code:
            // ItemCode on products, LocCode on locations, DocNum on documents and document lines.
            // Other screens and other kinds pass "", which actionN8NPerform leaves out of its
            // JSON.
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

        // Only a SAFARI, BROWSER or WEB action without a target sets a message.
        if (toastMessage.isNotEmpty()) {

            toastMessage(activity, toastMessage)
        }
    }

    // ------------------------------------------------------------------------------------ //

    fun simpleActionExecuteWithInfoDialog(baseActionURL: String, action: String, actionTitle: String) {
        // Shows the shared spinner and sends the built command to getSubActionList;
        // SimpleActionExecuteCallback receives only the action code.
        logD("ACTION => ", "URL => $baseActionURL")

        relativeProgressMain.visibility = View.VISIBLE

        var call = API.getAPI(activityMain).getSubActionList(appDatabase, baseActionURL)
        call.enqueue(SimpleActionExecuteCallback(action))
    }

    /**
     * Uses the same getSubActionList request as simpleActionExecuteWithInfoDialog, but logs at
     * error level, and ExecuteCanCloseCallback receives both the type and the code.
     */
    fun executeCanClose(baseActionURL: String, action: String, actionType: String) {
        logE("ACTION => ", "URL => $baseActionURL")

        relativeProgressMain.visibility = View.VISIBLE

        var call = API.getAPI(activityMain).getSubActionList(appDatabase, baseActionURL)
        call.enqueue(ExecuteCanCloseCallback(actionType, action))
    }

    // ------------------------------------------------------------------------------------ //


    @SuppressLint("SuspiciousIndentation")
    fun launchExecutorWithInfoDialog(baseActionURL: String, action: String, actionType: String) {
        logD("EXECUTOR => ", "URL => $baseActionURL")
        relativeProgressMain.visibility = View.VISIBLE
        // Relies on activityMain and relativeProgressMain having been set earlier, as
        // alertYesNoDialog does. The progress view is shown before the request is queued.
        API.getAPI(activityMain).getSubActionList(appDatabase,baseActionURL).enqueue(LaunchExecutorCallback(action, actionType))
    }

    /**
     * Shows a countdown dialog that cannot be cancelled and displays current_step. When the count
     * ends, it calls tLogStatus with the same command, code and type, and hands over this dialog.
     */
    fun TimerDialogMessage(
        baseURL: String,
        action: String,
        actionType: String,
        current_step: String
    ) {
        val dialog = Dialog(activityMain)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_timer_message)
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val layoutParams = activityMain.window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        activityMain.window.attributes = layoutParams
        val txtMessage = dialog.findViewById<TextView>(R.id.textTitle)

        // The countdown lasts timeLeftInSeconds times 1000 ms with a one-second tick interval;
        // with the value 1 that is one second.
        var timeLeftInSeconds = 1
        val timer = object : CountDownTimer((timeLeftInSeconds * 1000L), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: 45000 ms left gives seconds 45, minutes 0 and hours 0, shown as
                // current_step, a line break and "00:00:45".
                val seconds = (millisUntilFinished / 1000).toInt() % 60
                val minutes = (millisUntilFinished / (1000 * 60)).toInt()
                val hours = (millisUntilFinished / (1000 * 60 * 60)).toInt()
                val timeLeftMessage ="".plus(String.format("%02d:%02d:%02d", hours, minutes, seconds))
                txtMessage.text = current_step.plus("\n").plus(timeLeftMessage)
            }

            override fun onFinish() {
                tLogStatus(baseURL, action, actionType, dialog)
            }
        }.start()
        // The running timer is kept in tlogTimer, replacing any timer stored earlier.
        tlogTimer = timer
        dialog.show()
    }

    @SuppressLint("SuspiciousIndentation")
    fun tLogStatus(baseActionURL: String, action: String, actionType: String, timerDialog: Dialog) {
        // Sets timer_active to "0" before the status request and shows the shared spinner.
        // LogStatusCallback receives the timer dialog, action code and type.
        logE("ACTION => ", "URL => $baseActionURL")
        relativeProgressMain.visibility = View.VISIBLE
        AppPreference.setStringPreference(activityMain, AppPreference.timer_active, "0")
        API.getAPI(activityMain).getLogStatus(appDatabase,baseActionURL).enqueue(LogStatusCallback(timerDialog, action, actionType))
    }

    fun alertTitleDialog(
        activity: Activity,
        title: String,
        message: String,
        isError: Boolean,
        isCancelV: Boolean
    ) {
        // Opens a cancelable dialog with a title and a message. With isError, the title is
        // replaced by the message in red, so the message text appears in both places.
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
        // isCancelV only decides whether Cancel is visible; both buttons just close the dialog.
        if (isCancelV) {
            btnCancel.visibility = View.VISIBLE
        } else {
            btnCancel.visibility = View.GONE
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSubmit.setOnClickListener { dialog.dismiss() }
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
        // Shows the message as the title. OK closes the dialog, except for the exact texts "Survey
        // Closed" and "Survey Cleared " with its trailing space. Both of those also finish the
        // activity, and the cleared one first removes the survey photos through FileUtils.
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
            if (message == "Survey Closed" || message == "Survey Cleared ") {
                if (message == "Survey Cleared ")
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
        // With isCancelV, only the message is shown, in the title, next to OK. Without it, the
        // sender is the title and the message sits below. Any confirmationRequired other than ""
        // turns the buttons into YES and NO.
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
        if (isCancelV){
            txtTitle.text = objMessages?.message
            txtMessage.visibility = View.GONE
        }else{
            txtTitle.text = objMessages?.sender
            txtMessage.text = objMessages?.message
            if (objMessages?.confirmationRequired != ""){
                btnCancel.visibility = View.VISIBLE
                btnCancel.text = "NO"
                btnSubmit.text = "YES"
            }
        }
        // A reply goes to the server only when confirmationRequired is neither null nor empty. The
        // message id and "NO" or "YES" are sent through getConformationMessage, and the dialog
        // closes in every case.
        btnCancel.setOnClickListener {
            if (objMessages?.confirmationRequired != "" && objMessages?.confirmationRequired != null){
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

    /**
     * Shows the action's confirmation text. NO only closes the dialog. YES closes it and calls
     * actionHubPerform with no answer object, where the answer and parameter checks still apply.
     */
    fun alertYesNoDialog(
        activity: Activity,
        objActionTable : beanActionTable,
        baseActionURL: String,
        relativeProgress: RelativeLayout,
        dialogBottomSheetDialog: BottomSheetDialog
    ){
        // Stores the shared activity and progress view before any request can be made from this
        // dialog.
        activityMain = activity
        relativeProgressMain = relativeProgress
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
            dialog.dismiss()
            actionHubPerform(activity, relativeProgress, objActionTable, null, dialogBottomSheetDialog)
        }
        dialog.show()
    }


    fun alertDialogWithParameter(activity: Activity, relativeProgress: RelativeLayout,
                                 objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog) {
        // The prompt uses the dialog_printlabel layout. The title shows the action's parameter
        // text, and the field is pre-filled with paramValue.
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_printlabel)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val wm = activity.window.attributes
        wm.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = wm
        val textTitle = dialog.findViewById(R.id.textTitle) as TextView
        val buttonCancel = dialog.findViewById(R.id.buttonCancel) as Button
        // The field and OK button become reachable through the shared fields, and isDialogOnScreen
        // turns true while the prompt is open.
        dialogEditText = dialog.findViewById(R.id.edtParameter) as EditText
        dialogButtonOK = dialog.findViewById(R.id.buttonOk) as Button
        isDialogOnScreen = true

        textTitle.text = objActionTable.parameter
        dialogEditText.setText(objActionTable.paramValue)
        // A null paramType becomes "ALPHA", and case is ignored through uppercase, so "int"
        // matches INTEGER and an empty type is treated like ALPHA. A type no branch names, such as
        // "DATE", keeps the layout's own input settings.
        val paramType = objActionTable.paramType?.uppercase() ?: "ALPHA"
        when (paramType) {
            "ALPHA", "" -> {  // Alphanumeric
                dialogEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT
                dialogEditText.isSingleLine = true
            }
            "INTEGER", "INT" -> {  // Numeric (integers only)
                dialogEditText.inputType = android.text.InputType.TYPE_CLASS_NUMBER
                dialogEditText.isSingleLine = true
                // Assigning filters replaces any earlier ones. The filter rejects a whole
                // insertion if any character is not a digit: typing "7" passes, while pasting
                // "12a" inserts nothing. Returning null accepts the text unchanged.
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
                // Digits and '.' pass, so "3.5" can be typed; a comma or a minus sign is refused.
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
                // TEXT allows several lines and sizes the field to five.
                dialogEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
                dialogEditText.setLines(5)
            }


        }
        // OK clears the flag, closes the dialog, stores the trimmed text as user_param_value and
        // calls actionHubPerform again. A non-empty value lets that pass skip the prompt. Text
        // that trims to empty stores "", so the prompt opens again.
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
        // Focus and the soft keyboard are requested after show(). SHOW_IMPLICIT is only a request
        // that the system may ignore.
        dialogEditText.requestFocus()
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(dialogEditText, InputMethodManager.SHOW_IMPLICIT)

    }
    /**
     * Both buttons only close the dialog; neither answer starts a request or a callback.
     */
    fun alertYesNoDialogConform(activity: Activity, message: String) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val wm = activity.window.attributes
        wm.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = wm
        val txtTitle = dialog.findViewById(R.id.textTitle) as TextView
        val btnNo = dialog.findViewById(R.id.buttonCancel) as Button
        btnNo.text = "NO"
        val btnYes = dialog.findViewById(R.id.buttonOk) as Button
        btnYes.text = "YES"
        txtTitle.visibility = View.VISIBLE
        txtTitle.text = message
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        btnYes.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Builds a CALCULATEVALUE command for the given screen from the scanned value and the shared
     * keys, then sends it.
     */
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
        // CartonSerial "scan" is joined with a screen suffix, giving "scanItemSearch",
        // "scanPARTNERS", "scanBIN", "scanDoc" or "scanItem". Type and LineType are the text
        // "(null)", and Quantity is "1".
        val CartonSerial = "scan"
        val Type = "(null)"
        val LineType = "(null)"
        val Quantity = "1"

        // Example: on the product screen the command starts "exec
        // _YPR_AS_CALCULATEVALUE_ITEMSEARCH @hostName=", with the scan in @Serial and
        // "scanItemSearch" in @CartonSerial. A null activityName matches no branch.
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
            // Document lines also send View, Type and LineType, and put the LineNum field in
            // unquoted.
            urlCommand ="$commandtCalculateValue$paramName @hostName='$hostName',@ObjType='$objType'," +
                    "@userCode='$userCode',@DocNum='$docNum',@LineNum=$LineNum, " +
                    "@Serial='$serial',@CartonSerial='${CartonSerial}Item'," +
                    " @ModeBox='0', @WhsCode='$warehouseName', @LocCode='$locCode',@Scenario='$scenario',@View='$footerView',@Type='$Type'," +
                    " @LineType='$LineType'"
        }else if (activityName.equals("BoxActivity")) {
            paramName = "BOX"
            // A local CartonSerial of "scanSerial" hides the outer "scan". The values "scanLineUp"
            // and "scanLineDown" are sent as @CartonSerial with an empty @Serial; any other value
            // goes in @Serial with "scanSerial".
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
            // Any other screen leaves both values empty. The request is still queued with that
            // empty command, and the callback receives "" as paramName.
            paramName = ""
            urlCommand =""
        }

        logD("CALCULATEVALUE Request", "URL => $urlCommand")

        // runOnUiThread runs the change at once on the UI thread and posts it from any other
        // thread. The request is queued right after, without waiting for the post.
        activity.runOnUiThread { relativeProgressCal.visibility = View.VISIBLE }
        // CalculateValueCallback receives the original, unescaped scan, the Zebra flag, the screen
        // code and the progress view.
        API.getAPI(activity).getCalculateValue(appDatabase, urlCommand)
            .enqueue(CalculateValueCallback(activity, scanneValue, isZebraScanner, paramName, relativeProgressCal))

    }

    /**
     * Alias of sqlText, used for the values in calculateValueAPIs.
     */
    private fun sqlLiteral(value: Any?): String = sqlText(value)

    /**
     * toInt cuts the converter's float result toward zero, so 411.7 becomes 411.
     */
    private fun PixelsDivaidDendity(activity: Activity, pt: Int): Int {
        val pixelConverter = PixelConverter(activity)
        return pixelConverter.getPixelsDivaidDendity(pt.toFloat()).toInt()
    }

    /**
     * Returns false as soon as the camera permission is not granted, and true otherwise.
     */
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
                  scan: String = "", rebuildMeta: String, quantity: String = "") {

        // Sends an implicit broadcast that reaches every receiver registered for this refresh
        // action.
        val intent = Intent("com.interconcept.isapscanner.refresh")
        val extras = Bundle()
        // The message extra is always present, even when empty. The other extras are added only
        // when non-empty, so a receiver reading a skipped one gets null.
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
        if (rebuildMeta != "") {
            extras.putString("com.interconcept.isapscanner.refresh.metarefresh", rebuildMeta)
        }
        if (quantity != "") {
            extras.putString("com.interconcept.isapscanner.refresh.quantity", quantity)
        }

        intent.putExtras(extras)
        activity.sendBroadcast(intent)

    }

    fun getDynamicInterfaceGETPATH(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onDynamicInterfcaeElementListener) {
        // Builds the GETPATH command for the given screen from the form name, device type,
        // portrait orientation, view and screen size, and sends it to getDynamicInterface.
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val sUserCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        val position = selecatedFotterView
        // Width and height come from the system display metrics in pixels and are converted by
        // PixelsDivaidDendity before being sent.
        val widthP: Int = PixelsDivaidDendity(activity, (Resources.getSystem().getDisplayMetrics().widthPixels))
        val heightP: Int= PixelsDivaidDendity(activity,(Resources.getSystem().getDisplayMetrics().heightPixels))
        var url = ""
        var intFormName :String = ""
        // An empty DocNum is replaced in the shared field itself, so the "-1" stays for later
        // commands too.
        if (DocNum == "")
        {
            DocNum = "-1"
        }
        // equals with false compares case-sensitively. A null or unknown activityName matches no
        // branch, so the url and form code stay empty and are still sent.
        if (activityName.equals("LoginActivity",false)){
            // Login sends empty user, ObjType and warehouse, and adds the app name from
            // R.string.name.
            intFormName = "LOGIN"
            url = commandtDynamicInterfaceGetPath +
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@userCode='"+""+
                    "',@ObjType='"+""+
                    "',@FormName = 'GUI_frmLogin',"+
                    "@LanguageId='"+"en"+
                    "',@Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "',@View='"+position+
                    "',@WhsCode='"+""+
                    "',@App='"+activity.getString(R.string.name) +
                    "',@width='"+widthP +
                    "',@height='"+heightP+"'"
        }
        else if (activityName.equals("ScenariosActivity",false)){
            intFormName = "SCENARIOS"
            url = commandtDynamicInterfaceGetPath+
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@userCode='"+sUserCode+
                    "',@ObjType='"+""+
                    "',@FormName = 'GUI_frmScenarios',"+
                    " @View='"+position+
                    "', @LanguageId='"+"en"+
                    "',@Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "',@WhsCode='"+sWhsCode+
                    "',@App='"+activity.getString(R.string.name) +
                    "',@width='"+widthP +
                    "',@height='"+heightP+"'"
        }
        else if (activityName.equals("ProductListActivity",false)){
            // ITEMSEARCH puts DocNum in unquoted and adds the location and item codes.
            intFormName = "ITEMSEARCH"

            url = commandtDynamicInterfaceGetPath +
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@userCode='"+sUserCode+
                    "',@ObjType='"+ObjType+
                    "',@FormName = 'GUI_frmSearchItems', "+
                    "@DocNum="+DocNum +
                    ", @LanguageId='"+"en"+
                    "', @LocCode='"+LocCode+
                    "', @ItemCode='"+ItemCode+
                    "',@Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "',@Scenario='"+Scenario+
                    "',@View='"+position+
                    "',@WhsCode='"+sWhsCode+
                    "',@width='"+widthP +
                    "',@height='"+heightP+"'"
        }

        else if (activityName.equals("BusinessPartnerstListActivity",false)){
            // PARTNERS sends no view, scenario, warehouse or screen size.
            intFormName = "PARTNERS"
            url = commandtDynamicInterfaceGetPath+
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@userCode='"+sUserCode+
                    "',@ObjType='"+ObjType+
                    "',@FormName = 'GUI_frmPartners', "+
                    "@DocNum="+DocNum +
                    ", @LanguageId='"+"en"+
                    "', @LocCode='"+LocCode+
                    "', @Device='"+DeviceType+
                    "',@Orientation='portrait'"
        }
        else if (activityName.equals("LocationActivity",false)){
            intFormName = "BIN"
             url = commandtDynamicInterfaceGetPath +
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@userCode='"+sUserCode+
                    "',@ObjType='"+ObjType+
                    "',@FormName = 'GUI_frmBIN', "+
                    "@DocNum="+DocNum +
                    ", @LanguageId='"+"en"+
                    "', @LocCode='"+LocCode+
                    "', @ItemCode='"+ItemCode+
                    "',@Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "',@Scenario='"+Scenario+
                    "',@View='"+position+
                    "',@WhsCode='"+sWhsCode+
                    "',@width='"+widthP +
                    "',@height='"+heightP+"'"
        }
        else if (activityName.equals("DocumentActivity",false)){
            // DOC sends DocNum unquoted and no location or item code.
            intFormName = "DOC"
            url = commandtDynamicInterfaceGetPath +

                    intFormName +
                    " @hostName='"+sHostName+
                    "',@userCode='"+sUserCode+
                    "',@ObjType='"+ObjType+
                    "',@FormName = 'GUI_frmDocNum', "+
                    "@DocNum="+DocNum +
                    ", @LanguageId='"+"en"+
                    "', @Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "',@Scenario='"+Scenario+
                    "',@View='"+position+
                    "',@WhsCode='"+sWhsCode+
                    "',@width='"+widthP +
                    "',@height='"+heightP+"'"
        }
         else if (activityName.equals("DocumentLinesActivity",false)){
            // ITEMS puts DocNum in quotes, unlike DOC and ITEMSEARCH.
            intFormName = "ITEMS"
            url = commandtDynamicInterfaceGetPath +
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@userCode='"+sUserCode+
                    "',@ObjType='"+ObjType+
                    "',@FormName = 'GUI_frmItems',"+
                    "@DocNum='"+DocNum +
                    "', @LanguageId='"+"en"+
                    "', @LocCode='"+LocCode+
                    "',@Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "',@Scenario='"+Scenario+
                    "',@View='"+position+
                    "',@WhsCode='"+sWhsCode+
                    "',@width='"+widthP +
                    "',@height='"+heightP+"'"
        }
        else if (activityName.equals("BoxActivity",false)){
            // BOX adds LineNum and @ModeBox '0' and names the view parameter @view.
            intFormName = "BOX"
            url = commandtDynamicInterfaceGetPath +
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@userCode='"+sUserCode+
                    "',@ObjType='"+ObjType+
                    "',@FormName = 'GUI_frmBox',"+
                    " @DocNum='"+DocNum +
                    "',@LineNum='"+LineNum +
                    "', @LanguageId='"+"en"+
                    "', @LocCode='"+LocCode+
                    "',@ModeBox='"+0 +
                    "',@Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "',@Scenario='"+Scenario+
                    "',@WhsCode='"+sWhsCode+
                    "',@view='"+position+
                    "',@width='"+widthP +
                    "',@height='"+heightP+"'"
        }

        else if (activityName.equals("SurveysActivity",false)){
            // SURVEYS sends no DocNum or location.
            intFormName = "SURVEYS"

            url = commandtDynamicInterfaceGetPath +
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@ObjType='"+ObjType+
                    "',@userCode='"+sUserCode+
                    "',@View='"+position+
                    "', @LanguageId='"+"en"+
                    "', @Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "',@Scenario='"+Scenario+
                    "',@WhsCode='"+sWhsCode+
                    "',@width='"+widthP +
                    "',@height='"+heightP+"'"
        }

        else if (activityName.equals("SurveysDetailsActivity",false)){
            // SURVEY sends the form name GUI_frmItems, an empty LocCode and an empty @CardCode.
            intFormName = "SURVEY"

            url =
            commandtDynamicInterfaceGetPath+
                    intFormName +
                    " @hostName='"+sHostName+
                    "',@FormName ='GUI_frmItems' ,@ObjType='"+ObjType+
                    "',@DocNum='"+DocNum +
                    "',@userCode='"+sUserCode+
                    "', @LanguageId='"+"en"+
                    "', @Scenario='"+Scenario+
                    "',@WhsCode='" + sWhsCode+
                    "' ,@View='"+position+
                    "', @LocCode='" + ""+
                    "', @Device='"+DeviceType+
                    "',@Orientation='portrait" +
                    "', @CardCode=''"+
                    ",@width='"+widthP +
                    "',@height='"+heightP+"'"
        }


        // DynamicInterfaceCallback receives the spinner, the screen name, the listener, the form
        // code and the activity.
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETPATH Request","URL => "+url)
        API.getAPI(activity).getDynamicInterface(appDatabase,url).enqueue(DynamicInterfaceCallback(relativeProgressCal,activityName,onElementListener,intFormName,activity))
    }
    fun getINFOBOXData(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxProductListener) {
        // Builds a GETINFOBOX command whose tail starts at @ObjType and takes
        // objScenariosMain.objType, so the scenario must be set first.
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var getInfoBoxCommand:String =""
        var intFormName :String = ""
        var url = ""

        // Login and Scenarios leave the form code empty, just as an unknown name does.
        if (activityName.equals("LoginActivity",false)){
            intFormName = ""
            getInfoBoxCommand = ""
        }
        else if (activityName.equals("ScenariosActivity",false)){
            intFormName  = ""
            getInfoBoxCommand = ""
        }
        else if (activityName.equals("ProductListActivity",false)){
            intFormName  = "ITEMSEARCH"
            // Example with DocNum and LineNum "-1": the tail reads "@ObjType='…', @DocNum=-1,
            // @LineNum=-1, @LocCode='…'". Numbers go in unquoted and codes in quotes.
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"'"
        }

        else if (activityName.equals("BusinessPartnerstListActivity",false)){
            intFormName  = "PARTNERS"
            // The partner tail puts CardCode in without quotes.
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @CardCode="+CardCode+
                    ", @WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "
        }

        else if (activityName.equals("LocationActivity",false)){
            intFormName  = "BIN"
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "
        }
        else if (activityName.equals("DocumentActivity",false)){
            // The document screen uses the code DOCUMENTS here, while GETPATH uses DOC.
            intFormName  = "DOCUMENTS"
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "
        }
        else if (activityName.equals("DocumentLinesActivity",false)){
            intFormName  = "ITEMS"
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "

        }

        else if (activityName.equals("BoxActivity",false)){
            intFormName  = "BOX"
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "
        }

        // Screens without an info box send an empty command
        if (intFormName != "") {
            url = commandtgetInfoBox+
                    intFormName +
                    " @hostName='"+sHostName+
                    "',"+getInfoBoxCommand
        }

        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX Request","URL => "+url)
        // INFOBOXDataCallback receives the form code, which is "" when no branch matched.
        API.getAPI(activity).getInfoBoxProduct(appDatabase,url).enqueue(INFOBOXDataCallback(relativeProgressCal,onElementListener,intFormName,activity))
    }

    fun getPartnerInfoBox(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxPartnersListener) {
        // Only BusinessPartnerstListActivity produces a command; any other name sends an empty one
        // to getInfoBoxPartners.
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var getInfoBoxCommand:String =""
        var intFormName :String = ""
        var url = ""

        if (activityName.equals("BusinessPartnerstListActivity",false)){
            intFormName  = "PARTNERS"
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @CardCode="+CardCode+
                    ", @WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"'"

            url = commandtgetInfoBox+
                    intFormName +
                    " @hostName='"+sHostName+
                    "',"+getInfoBoxCommand
        }

        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX PARTNERS Request","URL => "+url)
        API.getAPI(activity).getInfoBoxPartners(appDatabase,url).enqueue(PartnerInfoBoxCallback(relativeProgressCal,onElementListener,intFormName,activity))
    }
    fun getINFOBOXDataLocations(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxLocationsListener) {
        // Ignores activityName and always builds the BIN info box command.
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var getInfoBoxCommand:String =""
        var intFormName :String = ""
        var url = ""
            intFormName  = "BIN"
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"'"


        url = commandtgetInfoBox+
                intFormName +
                " @hostName='"+sHostName+
                "',"+getInfoBoxCommand

        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX LOCATIONS Request","URL => "+url)
        API.getAPI(activity).getInfoBoxLocation(appDatabase,url).enqueue(INFOBOXDataLocationsCallback(relativeProgressCal,onElementListener,intFormName,activity))
    }
    fun getINFOBOXDataDocuments(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxDocumentListener) {
        // Ignores activityName and always builds the DOCUMENTS info box command.
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var getInfoBoxCommand:String =""
        var intFormName :String = ""
        var url = ""
            intFormName  = "DOCUMENTS"
            getInfoBoxCommand = "@ObjType='"+objScenariosMain.objType +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ",@Scenario='"+Scenario+"'"


        url = commandtgetInfoBox+
                intFormName +
                " @hostName='"+sHostName+
                "',"+getInfoBoxCommand

        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX DOCUMENTS Request","URL => "+url)
        API.getAPI(activity).getInfoBoxDocuments(appDatabase,url).enqueue(INFOBOXDataDocumentsCallback(relativeProgressCal,onElementListener,intFormName,activity))
    }




    /*GetInfoBoxDocumentsLines*/

    fun getINFOBOXDataDocumentsLine(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxDocumentLineListener){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        // Builds the ITEMS command with every value through sqlText and with DocNum and LineNum in
        // quotes, then sends it to getInfoBoxDocumentsLine.
        val userCode =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val command_value = "ITEMS"

        var command = "$commandtgetInfoBox" + command_value + " @hostName='" + sqlText(device_name) + "',@ObjType='" + sqlText(objScenariosMain.objType) +
                "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) + "', @LocCode='" + sqlText(LocCode) + "', @ItemCode='" + sqlText(ItemCode) +
                "',@WhsCode='" + sqlText(s_WhsCode) + "', @Scenario='" + sqlText(Scenario) + "' "

        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX ITEMS (LINES) Request => ", "URL => $command")
        // The ?.let block runs only when API.getAPI returns a non-null value.
        API.getAPI(activity)?.let { it ->
            it.getInfoBoxDocumentsLine(appDatabase, command)
                .enqueue(INFOBOXDataCallback(relativeProgressCal, onElementListener, command_value, activity))
        }
    }


    /*GetInfoBoxDocumentsBoxes*/

    fun getINFOBOXDataBox(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxListener){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        // Builds the BOX command with the same fields as ITEMS and sends it to getInfoBox.
        val userCode =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val command_value = "BOX"

        var command = "$commandtgetInfoBox" + command_value + " @hostName='" + sqlText(device_name) + "',@ObjType='" + sqlText(objScenariosMain.objType) +
                "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) + "', @LocCode='" + sqlText(LocCode) + "', @ItemCode='" + sqlText(ItemCode) +
                "',@WhsCode='" + sqlText(s_WhsCode) + "', @Scenario='" + sqlText(Scenario) + "'"

        relativeProgressCal.visibility = View.VISIBLE
        logD("INFOBOX Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.getInfoBox(appDatabase, command)
                .enqueue(INFOBOXDataCallback(relativeProgressCal, onElementListener, command_value, activity))
        }

    }


    /*GetInfoSurveys*/

    fun getINFOBOXDataSurveys(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxSurveysListener){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        // Builds "exec _YPR_AS_GETINFOSURVEY" with the user, @View='0' and empty Variable, Param
        // and Answer; no warehouse or scenario is sent.
        val userCode =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val command_value = "SURVEY"

        var command = "$commandtgetInfoSurveys" + command_value + " @hostName='" + sqlText(device_name) + "',@ObjType='" + sqlText(objScenariosMain.objType) +
                "',@userCode='" + sqlText(userCode) + "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) +
                "',@View='0', @LocCode='" + sqlText(LocCode) + "', @Variable='',@Param='', @Answer='' "

        relativeProgressCal.visibility = View.VISIBLE

        logD("GETINFOBOX SURVEYS Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.getInfoBoxSurveys(appDatabase, command)
                .enqueue(INFOBOXDataCallback(relativeProgressCal, onElementListener, command_value, activity))
        }
    }


    /*GetInfoSurveyDetails*/

    fun getINFOBOXDataSurveyDetails(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxSurveyDetailsListener){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        // Sends the same SURVEY command as getINFOBOXDataSurveys, but through
        // getInfoBoxSurveyDetails and with the details listener.
        val userCode =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val command_value = "SURVEY"

        var command = "$commandtgetInfoSurveys" + command_value + " @hostName='" + sqlText(device_name) + "',@ObjType='" + sqlText(objScenariosMain.objType) +
                "',@userCode='" + sqlText(userCode) + "', @DocNum='" + sqlText(DocNum) + "', @LineNum='" + sqlText(LineNum) + "',@View='0', @LocCode='" + sqlText(LocCode) +
                "', @Variable='',@Param='', @Answer='' "

        relativeProgressCal.visibility = View.VISIBLE

        logD("GETINFOSURVEY Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.getInfoBoxSurveyDetails(appDatabase, command)
                .enqueue(INFOBOXDataCallback(relativeProgressCal, onElementListener, command_value, activity))
        }

    }

    /*AttachmentsFunctions*/

    fun renameFile(oldName: String, newName: String) {
        // File.renameTo returns false instead of throwing on failure. The outcome is only printed
        // to standard output and never returned to the caller.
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

        // Reads the whole content Uri into memory and sends it as the multipart field "file". The
        // part's file name is the file's name with the listed characters removed.
        relativeProgress.visibility = View.VISIBLE

        val device_name  =  AppPreference.getStringPreference(activty, AppPreference.device_name)
        val userCode =  AppPreference.getStringPreference(activty, AppPreference.user_code)
        val fileName = file.name.replace("꞉", "").replace("?", "").replace("&","")

        // openInputStream throws FileNotFoundException for a Uri it cannot open, and a null stream
        // fails at the !! with NullPointerException.
        var inputStream = activty.contentResolver.openInputStream(uriPath)
        val requestBody = inputStream!!.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", fileName, requestBody)


        // The date is year-month-day, taken from the device clock in the default locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate = formatter.format(Date())

        // Arguments in order: database, procedure prefix, device, user, ObjType, Scenario, DocNum,
        // "0", three empty strings, the type ATTACHMENT, the date and the file part. The File
        // itself goes to the callback.
        API.getAPI(activty).uploadAttachment(appDatabase, uploadAttachment, device_name, userCode,
            this.ObjType, this.Scenario,  this.DocNum, "0", "", "", "", "ATTACHMENT", formattedDate, part)
            .enqueue(UploadSingleFileCallback(relativeProgress, activty, onAttachmentListener, file))

    }

    /**
     * Same as uploadSingleFile but with the type PICTURE and UploadPhotoFileCallback; the
     * annotation declares FileNotFoundException for Java callers.
     */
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
        val userCode =  AppPreference.getStringPreference(activty, AppPreference.user_code)
        val fileName = file.name.replace("꞉", "").replace("?", "").replace("&","")

        var inputStream = activty.contentResolver.openInputStream(uriPath)
        val requestBody = inputStream!!.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", fileName, requestBody)


        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate = formatter.format(Date())

        API.getAPI(activty).uploadAttachment(appDatabase, uploadAttachment, device_name, userCode,
            this.ObjType, this.Scenario,  this.DocNum, "0", "", "", "", "PICTURE", formattedDate,part)
            .enqueue(UploadPhotoFileCallback(relativeProgress, activty, onAttachmentListener, file))
    }


    fun sendPhotoData(activity: Activity, filename: String?, relativeProgressCal: RelativeLayout, onAttachmentListener: responseAttachmentCallBack){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        // Registers an already uploaded picture by name, with Type PICTURE and @LineNum=0. A null
        // filename ends up as the text null inside @Picture.
        val userCode =  AppPreference.getStringPreference(activity, AppPreference.user_code)

        // Quotes are doubled so the name stays inside the SQL string literal
        var command = "$uploadAttachment" + "@app='" + sqlText(appName) + "', @Hostname='" + sqlText(device_name) + "', @UserCode='" + sqlText(userCode) +
                "', @ObjType='" + sqlText(ObjType) + "', @Scenario='" + sqlText(Scenario) + "', @DocNum='" + sqlText(DocNum) +
                "', @LineNum=0, @Param='', @Answer='', @Variable='', @Type='PICTURE', @Picture='" + filename?.replace("'", "''") + "'"

        logD("_YPR_AS_UPLOAD Request (PICTURE)", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.updateAttachmentData(appDatabase, command)
                .enqueue(SendPhotoDataCallback(relativeProgressCal, activity, onAttachmentListener))
        }
    }



    fun sendAttachmentData(activity: Activity, filename: String?, relativeProgressCal: RelativeLayout, onAttachmentListener: responseAttachmentCallBack){

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        // Same as sendPhotoData, but with Type ATTACHMENT and the name in @File.
        val userCode =  AppPreference.getStringPreference(activity, AppPreference.user_code)

        // Quotes are doubled so the name stays inside the SQL string literal
        var command = "$uploadAttachment" + "@app='" + sqlText(appName) + "', @Hostname='" + sqlText(device_name) + "', @UserCode='" + sqlText(userCode) +
                "', @ObjType='" + sqlText(ObjType) + "', @Scenario='" + sqlText(Scenario) + "', @DocNum='" + sqlText(DocNum) +
                "', @LineNum=0, @Param='', @Answer='', @Variable='', @Type='ATTACHMENT', @File='" + filename?.replace("'", "''") + "'"

        logD("_YPR_AS_UPLOAD Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.updateAttachmentData(appDatabase, command)
                .enqueue(SendAttachmentDataCallback(relativeProgressCal, activity, onAttachmentListener))
        }
    }


    /*SurveyFunctions*/

    fun sendAnswersToApi(activity: Activity, objSurveyDetails: beanSurveysDetailsTable, inputValues: String, relativeProgress: RelativeLayout, onAttachmentListener: responseSendSurveyCallBack){

        // Logs the typed value and the question's stored answer at error level. It then sends
        // SURVEYANSWER with the question number, @LineNum=-1 and @Page='-1'. The value has its
        // quotes doubled, so "it's" becomes "it''s".
        Log.e("TAG Inputed Text=>", inputValues.toString())
        Log.e("TAG Answer=>", objSurveyDetails.answer)

        //Devices
        val device_name  =  AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode =  AppPreference.getStringPreference(activity, AppPreference.user_code)
        val s_WhsCode =  AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Quotes are doubled so the answer stays inside the SQL string literal
        var command = "$getSurveyAnswer" + "@Hostname='" + sqlText(device_name) + "', @UserCode='" + sqlText(userCode) +
                "', @ObjType='" + sqlText(ObjType) + "', @DocNum='" + sqlText(DocNum) +
                "', @LineNum=-1, @ModeBox='0',@WhsCode='" + sqlText(s_WhsCode) +
                "', @LocCode='',@ItemCode='', @Scenario='" + sqlText(Scenario) +
                "', @View='0', @Type='', @Page='-1', @Sequence='', @Question='" + sqlText(objSurveyDetails.number) + "', @Value='" + inputValues.replace("'", "''") + "'"

        relativeProgress.visibility = View.VISIBLE

        logD("_YPR_AS_SURVEYANSWER Request", "URL => $command")
        API.getAPI(activity)?.let { it ->
            it.sendAnswers(appDatabase, command)
                .enqueue(SendAnswersToApiCallback(relativeProgress, onAttachmentListener, objSurveyDetails, activity))
        }
    }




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
        API.getAPI(activity).getCanterScenarios(appDatabase, url).enqueue(LeaveDocumentCallback(relativeProgress,activity,onStay,docNum,onLeave))
    }

    /**
     * Sends UNLOCKDOCUMENT for docNum through the same API method; UnlockDocumentCallback receives
     * onDone.
     */
    fun unlockDocument(activity: Activity, docNum: String, relativeProgress: RelativeLayout, onDone: () -> Unit) {
        val strDeviceName = getStringPreference(activity, AppPreference.device_name)
        val strUserCode = getStringPreference(activity, AppPreference.user_code)
        val strWHSCode = getStringPreference(activity, AppPreference.whs_code_warehouse)
        val url =
            """$unlockDocument@hostname='${sqlText(strDeviceName)}', @UserCode='${sqlText(strUserCode)}',@ObjType='${sqlText(objScenariosMain.objType)}',@DocNum='${sqlText(docNum)}', @Param='', @whsCode='${sqlText(strWHSCode)}',@Destination='', @Variable='', @Source='',@Scenario='${sqlText(Scenario)}', @Answer='' """
        logD("UNLOCKDOCUMENT Request", "URL => $url")
        relativeProgress.visibility = View.VISIBLE
        API.getAPI(activity).getCanterScenarios(appDatabase, url).enqueue(UnlockDocumentCallback(relativeProgress,activity,onDone))
    }

    /**
     * ObjType is sent empty when the caller's simple class name is ScenariosActivity; on any other
     * screen, objScenariosMain must already be set.
     */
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

    /**
     * Only API 33 (TIRAMISU) and newer ask for POST_NOTIFICATIONS; the answer arrives in the
     * activity's onRequestPermissionsResult with request code 2001. The request does not block, so
     * createChannel runs before the user answers.
     */
    fun requestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 2001)
            }
        }

        NotificationHelper.createChannel(activity)
    }

    /**
     * A null process list gives false. The first process whose name equals the package name
     * decides, and its importance must be exactly IMPORTANCE_FOREGROUND. A process named with a
     * suffix, such as package:remote, never matches.
     */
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
        // Tapping the notification reopens the caller's activity class in a new, cleared task,
        // with the message text in the msg extra.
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
            // The YES and NO intents carry notification_id 1001, the chosen answer and messageID.
            // Request codes 1 and 2 keep the three PendingIntents apart, since intents that differ
            // only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite one
            // with another. A null message object also takes this branch, because null differs
            // from "".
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
                // The fixed id 1001 makes each new notification replace the previous one instead
                // of adding another.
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
        // POSTs the shared context as JSON to the action's address and shows GlobalProgressBar
        // before the request is built.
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
        // Example body: {"hostname":"…","username":"…","dbname":"…","docnum":"-1",…}. answer,
        // param, variable and code are added only when not blank.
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
        // The JSON text is sent as an application/json request body.
        val requestBody = jsonObject.toString().toRequestBody("application/json".toMediaType())

        // A new client is built for each call: 60 s to connect, 5 minutes each to read and write,
        // and at most 15 minutes for the whole call.
        val client = OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).callTimeout(15, TimeUnit.MINUTES).build()
        // Request.Builder.url throws IllegalArgumentException when the address is not an http or
        // https URL. Both no-cache headers go out with the request.
        val request = Request.Builder().url(strURL).post(requestBody).addHeader("Content-Type", "application/json").addHeader("Cache-Control", "no-cache").addHeader("Pragma", "no-cache").build()
        // actionN8NPerformCallback receives the activity and the action.
        client.newCall(request).enqueue(actionN8NPerformCallback(activity,objActionTable))
    }
}
