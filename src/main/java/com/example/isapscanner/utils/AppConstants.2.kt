package com.example.isapscanner.utils

import android.app.Activity
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.scenariosModels.beanScenarios

object AppConstants {
    /**
     * The trailing space lets arguments be appended directly after the procedure name.
     */
    var getConformationMessages = "exec _YPR_AS_CONFIRMMESSAGE "
    lateinit var objScenariosMain: beanScenarios
    var baseActionURL: String = ""
    var baseSubActionURL: String = ""
    var WhsCode: String = ""
    var ItemCode: String = ""
    var LocCode: String = ""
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
    var manualScanText: String = ""
    var rebuildMeta: String = ""
    /** Action cache keyed by screen */
    val actionsCache = HashMap<String, beanActions>()
    /** ActionCacheDisabled flag per "controller|scenario" key */
    private val actionCacheDisabled = HashMap<String, Boolean>()
    /** Update the cache-disabled flag for a given controller from a freshly fetched interface list */
    fun updateActionCacheSetting(controller: String?, list: List<beanDynamicInterfaceTable>?) {
        // Compound key: controller|scenario
        val key = "$controller|$Scenario"
        // Overwrites any earlier flag for this key. A null or empty list, or no matching entry,
        // leaves caching enabled. Either entry name counts, but only if its trimmed value is
        // exactly "1".
        actionCacheDisabled[key] = list.orEmpty().any { iface ->
            (iface.name == "kActionCacheDisabled" || iface.name == "ActionCacheDisabled") && iface.value?.trim() == "1"
        }
    }
    /** Returns true if the action cache is disabled for the given controller in the current scenario */
    fun isActionCacheDisabled(controller: String?): Boolean {
        // Uses Scenario as it is at lookup time, so a flag stored under another scenario is not
        // found. A missing key reads as false, which means caching is enabled.
        return actionCacheDisabled["$controller|$Scenario"] == true
    }
    var scannLineNum: String = ""
    var scannItemCode: String = ""
    var scannQuantity: String = ""
    var scannLocCode: String = ""
    var lastSearchProducts: String = ""
    var EndMessage: String = ""
    var CurrentActionGroup: String = ""
    var allFetchedActions: ArrayList<beanActionTable> = ArrayList()
    var isDialogOnScreen = false
    var isReloadPage = false
    var isLongClick = false
    var isNextControlerDisable = false

    var DeviceType = "Android"
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var activityMain: Activity

    fun logE(tag: String, message: String) {
        Log.e(tag, "" + message)
    }

    fun logD(tag: String, message: String) {
        Log.d(tag, "" + message)
    }

    lateinit var controllerName: String

    lateinit var dialogButtonOK: Button
    lateinit var dialogEditText: EditText
    var selectedIndex = -1
    var selectedPreviousIndex = -1
    var selectedViewIndex = -1
    lateinit var currentArrActions: ArrayList<beanActionTable>
    lateinit var currentAdapterActions: ActionsAdapter

    lateinit var tlogTimer: CountDownTimer
    lateinit var relativeProgressMain: RelativeLayout
    fun toastMessage(activity: Activity, message: String?) {
        // Null or empty messages show no toast.
        if (message != null && message != "")
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun hideKeyboard(activity: Activity, view: View) {
        val imm =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getDeviceName(activity: Activity): String {
        val manufacturer =
            if (!Build.MANUFACTURER.isNullOrEmpty()) Build.MANUFACTURER else "Unknown Manufacturer"
        val model = if (!Build.MODEL.isNullOrEmpty()) Build.MODEL else "Unknown Model"
        var deviceName: String =
            Settings.Global.getString(activity.contentResolver, Settings.Global.DEVICE_NAME) ?: ""
        if (deviceName.isEmpty()) {
            // Avoids repeating the manufacturer when the model already starts with it. For
            // example, "Abc" with "Abc X1" gives "Abc X1", while "abc" with "X1" gives "Abc X1".
            deviceName = if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                "${capitalize(manufacturer)} $model"
            }
        }
        Log.e("Device Name: ", deviceName)
        return deviceName
    }

    /**
     * Null or empty input returns "Unknown". Only the first character is changed.
     */
    fun capitalize(str: String?): String {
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
    
}
