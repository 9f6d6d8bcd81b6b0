package com.example.isapscanner.utils

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxLocationsListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxPartnersListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxProductListener

// Request builders for the dynamic interface and info box lookups: each builds a
// stored-procedure command string and enqueues it as an API call.
object AppConstants {

    private var commandtDynamicInterfaceGetPath: String = "exec _YPR_AS_GETPATH_"
    private var commandtgetInfoBox: String = "exec _YPR_AS_GETINFOBOX_"


    private var appDatabase: String = ""
    private var DeviceType: String = "Android"
    private var Scenario: String = ""
    private var ObjType: String = "-1"
    private var ItemCode: String = ""
    private var LocCode: String = ""
    private var DocNum: String = "-1"
    private var LineNum: String = "-1"
    private var CardCode: String = ""
    private var selecatedFotterView: String = "-1"

    fun getDynamicInterfaceGETPATH(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onDynamicInterfcaeElementListener) {
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val sUserCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        val position = selecatedFotterView
        val widthP: Int = PixelsDivaidDendity(activity, (Resources.getSystem().getDisplayMetrics().widthPixels))
        val heightP: Int= PixelsDivaidDendity(activity,(Resources.getSystem().getDisplayMetrics().heightPixels))
        var url = ""
        var intFormName :String = ""
        if (DocNum == "")
        {
            DocNum = "-1"
        }
        if (activityName.equals("LoginActivity",false)){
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


        relativeProgressCal.visibility = View.VISIBLE
        logD("GETPATH Request","URL => "+url)
        API.getAPI(activity).getDynamicInterface(appDatabase,url).enqueue(DynamicInterfaceGetPathCallback(relativeProgressCal,activityName,onElementListener,intFormName,activity))
    }
    fun getINFOBOXData(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxProductListener) {
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        AppPreference.getStringPreference(activity, AppPreference.user_code)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var getInfoBoxCommand:String =""
        var intFormName :String = ""
        var url = ""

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
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"'"
        }

        else if (activityName.equals("BusinessPartnerstListActivity",false)){
            intFormName  = "PARTNERS"
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @CardCode="+CardCode+
                    ", @WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "
        }

        else if (activityName.equals("LocationActivity",false)){
            intFormName  = "BIN"
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "
        }
        else if (activityName.equals("DocumentActivity",false)){
            intFormName  = "DOCUMENTS"
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "
        }
        else if (activityName.equals("DocumentLinesActivity",false)){
            intFormName  = "ITEMS"
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
                    "', @DocNum="+DocNum +
                    ", @LineNum="+LineNum +
                    ", @LocCode='"+LocCode+"'"+
                    ", @ItemCode='"+ItemCode+"'" +
                    ",@WhsCode='" + sWhsCode+"'"+
                    ", @Scenario='"+Scenario+"' "

        }

        else if (activityName.equals("BoxActivity",false)){
            intFormName  = "BOX"
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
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
        API.getAPI(activity).getInfoBoxProduct(appDatabase,url).enqueue(INFOBOXDataCallback(relativeProgressCal,onElementListener,intFormName,activity))
    }

    fun getPartnerInfoBox(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxPartnersListener) {
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        AppPreference.getStringPreference(activity, AppPreference.user_code)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var getInfoBoxCommand:String =""
        var intFormName :String = ""
        var url = ""

        if (activityName.equals("BusinessPartnerstListActivity",false)){
            intFormName  = "PARTNERS"
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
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
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        AppPreference.getStringPreference(activity, AppPreference.user_code)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var getInfoBoxCommand:String =""
        var intFormName :String = ""
        var url = ""
            intFormName  = "BIN"
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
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
        val sHostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        AppPreference.getStringPreference(activity, AppPreference.user_code)
        val sWhsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var getInfoBoxCommand:String =""
        var intFormName :String = ""
        var url = ""
            intFormName  = "DOCUMENTS"
            getInfoBoxCommand = "@ObjType='"+getObjScenariosMain().getObjType() +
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

}
