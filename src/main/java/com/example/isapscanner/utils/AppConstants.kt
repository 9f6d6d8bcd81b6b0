package com.example.isapscanner.utils

import android.app.Activity
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions
import com.example.isapscanner.models.scenariosModels.beanScenarios

/**
 * Shared UI references, dialog and state flags, server connection defaults
 * and the stored procedure command strings used by the scanner app.
 */
object AppConstants {
    var upload_max_filesize: Double = 30.0

    // UI References
    lateinit var dialogEditText: EditText
    /**
     * As lateinit properties in a process-wide object, these throw
     * UninitializedPropertyAccessException if read before an assignment.
     */
    lateinit var dialogButtonOK: Button
    lateinit var relativeProgressMain: RelativeLayout
    lateinit var activityMain: Activity

    lateinit var currentAdapterActions: ActionsAdapter
    // Action Handling
    var isReloadPage:Boolean=false

    // State Flags
    lateinit var tlogTimer: CountDownTimer

    // Server / Configuration
    var appProtocol: String = "http://"
    var appName: String = "iSAPScanner"
    /**
     * These start empty, while the matching *Default fields below hold non-empty values.
     */
    var appServer: String = ""
    var appPort: String = ""
    var appDatabase: String = ""
    /**
     * Timeout and interval are stored as text, so numeric use needs parsing, and parsing an empty
     * string fails.
     */
    var appTimeout: String = ""
    /**
     * Starts at "0", while appMessageIntervalDefault is "30".
     */
    var appMessageInterval: String = "0"
    var appDeviceName: String = ""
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
    /**
     * Each of these strings ends in a space, so anything appended after it becomes a separate
     * token following the procedure name.
     */
    var commandExec: String = "exec _YPR_AS_GETLIST "
    var commandItemSearch: String = "exec _YPR_AS_GETITEMSEARCH "
    var commandPartners: String = "exec _YPR_AS_GETPARTNERS "
    var commandWhsList: String = "exec _YPR_AS_GETWHSLIST "
    var commandGetCartons: String = "exec _YPR_AS_GETCARTONS "
    /**
     * These end in an underscore instead of a space, so any text appended to them becomes part of
     * the procedure name itself.
     */
    var commonGetListOfActions: String = "exec _YPR_AS_GETACTIONS_"
    var commonGetActions: String = "exec _YPR_AS_ACTION_"
    var commandtCalculateValue: String = "exec _YPR_AS_CALCULATEVALUE_"

    // Interface Handling
    var commandtDynamicInterfaceGetPath: String = "exec _YPR_AS_GETPATH_"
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
    var canLeaveDoc = "exec _YPR_AS_CANLEAVEDOC "
    var getCanenterLine = "exec _YPR_AS_CANENTERLINE "
    var getpiclist = "exec _YPR_AS_GETPICKLIST "
    var commandInsertItem = "exec _YPR_AS_INSERTITEM "
    var commandDeleteItem = "exec _YPR_AS_DELETEITEM "
    var commandCanClose = "exec _YPR_AS_CANCLOSE "
    var commandExecutor = "exec _YPR_AS_EXEC_EXECUTOR "
    var commandtLogStatus = "exec _YPR_AS_EXEC_TLOGSTATUSFULL "
    var uploadAttachment = "exec _YPR_AS_UPLOAD "
    var unlockDocument = "exec _YPR_AS_UNLOCKDOCUMENT "
    var getCanenterSurvey = "exec _YPR_AS_CANENTERSURVEY "
    var getSurveyAnswer = "exec _YPR_AS_SURVEYANSWER "
    var getMessages:String="exec _YPR_AS_GETMESSAGES "
    var getConformationMessages:String="exec _YPR_AS_CONFIRMMESSAGE "

    /**
     * Throws UninitializedPropertyAccessException until assigned. By contrast, allFetchedActions
     * starts as an empty list.
     */
    lateinit var currentArrActions: ArrayList<beanActionTable>
    var baseActionURL = ""
    var baseSubActionURL = ""
    /**
     * Each index starts at -1, which is below any valid list position.
     */
    var selectedIndex = -1
    var selectedPreviousIndex = -1
    var selectedViewIndex = -1
    var DeviceType = "Android"
    var WhsCode: String = ""
    var ItemCode: String = ""
    var LocCode: String = ""
    /**
     * Unlike the empty-string fields around them, these use "-1" as their starting text.
     */
    var DocNum: String = "-1"
    var LineNum: String = "-1"
    var Carton: String = "-1"
    var ItemCodeLine: String = ""
    var ObjType: String = "-1"
    var selecatedFotterView: String = "-1"
    var Scenario: String = ""
    var CardCode: String = ""
    var scannResult: String = ""
    var scannAction: String = ""
    private var manualScanText: String = ""
    var rebuildMeta: String = ""
    var isLongClick = false
    var isDialogOnScreen = false
    lateinit var objScenariosMain: beanScenarios
    /**
     * These maps live as long as the process, and nothing shown here removes entries from them.
     */
    val actionsCache = HashMap<String, beanActions>()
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
     * Starts as an empty list, so it can be read before any actions are fetched.
     */
    var allFetchedActions: ArrayList<beanActionTable> = ArrayList()
}
