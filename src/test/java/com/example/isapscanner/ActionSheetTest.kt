/*
 * Robolectric tests that drive the dynamic action bottom sheet against Stub's server. Each test
 * opens a sheet for an action list and a controller, waits for the list that arrives
 * asynchronously, taps rows by title and then checks the resulting dialog title, toast, broadcast,
 * started activity or stored preference. AppConstants fields such as appPort, DocNum, LineNum and
 * controllerName are shared static state that tests change, and setUp points the app at Stub again
 * for every test. Setting appPort to Stub.gatewayPort turns replies into the generic "Problem
 * executing …" texts, which checks the fallbacks.
 */
package com.example.isapscanner

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.LoginActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.beanAttachment.OnActivityResultListener
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActionSheetTest {
    private lateinit var host: ProductListActivity

    @Before fun setUp() {
        // A fresh ProductListActivity hosts every test; pointAppAt runs after it so settings
        // changed by an earlier test, such as appPort, are reset.
        host = Robolectric.buildActivity(ProductListActivity::class.java).setup().get()
        Stub.pointAppAt(host)
    }

    private fun openSheet(action: String = "DOCUMENTS", controller: String = "DocumentActivity", longClick: Boolean = false): RecyclerView {
        AppConstants.showDynamicActionBottomSheet(host, action, controller, longClick, "")
        // The sheet is the newest dialog; its list stays hidden until the action request returns,
        // so visibility serves as the readiness signal.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewAction)
        waitFor("action list") { list.visibility == View.VISIBLE }
        return list
    }

    /**
     * Each row is expected to be a TextView whose text is the action title, in adapter order.
     */
    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { (row(list, it) as TextView).text.toString() }

    private fun tap(list: RecyclerView, title: String) {
        row(list, titles(list).indexOf(title)).performClick()
        // Idling the main looper runs the work the click posted, so a dialog it opens exists
        // before the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Every runAction opens a new DOCUMENTS sheet for DocumentActivity and taps the named row.
     */
    private fun runAction(title: String) = tap(openSheet(), title)

    /**
     * Action results arrive over the network, so this waits until the newest dialog has exactly
     * this title instead of asserting at once.
     */
    private fun waitForDialog(title: String) = waitFor("dialog '$title'") { latestDialogTitle() == title }

    @Test fun loginScreenOpensTheLoginActions() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The login screen's own button opens the sheet; the test waits for items because the list
        // loads asynchronously.
        login.findViewById<Button>(R.id.buttonActions).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewAction)
        waitFor("login actions") { list.adapter!!.itemCount > 0 }
        // Only the two header actions appear; the long-press list below adds Scanner details.
        assertEquals(listOf("Check connection", "Help"), titles(list))
        tap(list, "Check connection")
        // SCANNER-1 is the device name this setup runs under; it reappears in the N8N reply.
        waitForDialog("Connected as SCANNER-1")
    }

    @Test fun dataScreenListsHeadersAndOpensAGroup() {
        val list = openSheet()
        // Header rows show top-level actions and groups; grouped actions such as Print label and
        // line actions such as Document details stay hidden.
        assertTrue(titles(list).containsAll(listOf("Refresh", "Printing")))
        assertFalse(titles(list).contains("Print label"))
        assertFalse(titles(list).contains("Document details"))
        tap(list, "Printing")
        // Tapping a group refills the same RecyclerView with the group's members rather than
        // opening another dialog.
        assertEquals(listOf("Print label", "Print list"), titles(list))
        tap(list, "Print label")
        // The reply names the procedure built from the action code, _YPR_AS_ACTION_ plus
        // PRINTLABEL, and document 1001, the current document in this setup.
        waitForDialog("_YPR_AS_ACTION_PRINTLABEL done for document 1001")
    }

    @Test fun longPressListsOnlyLineActions() {
        // longClick changes the list: DOCUMENTS shows only its line action, while LOGIN keeps its
        // two entries and adds Scanner details.
        assertEquals(listOf("Document details"), titles(openSheet(longClick = true)))
        assertEquals(listOf("Check connection", "Help", "Scanner details"), titles(openSheet("LOGIN", "LoginActivity", longClick = true)))
    }

    @Test fun secondOpeningComesFromTheCacheUnlessGetPathDisabledIt() {
        openSheet()
        AppConstants.showDynamicActionBottomSheet(host, "DOCUMENTS", "DocumentActivity", false, "")
        // The second opening is visible at once, without waiting, because its rows come from the
        // cache the first opening filled.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewAction).visibility)

        var rows: List<beanDynamicInterfaceTable> = emptyList()
        // A GETPATH request for DocumentLinesActivity marks that controller's action cache as
        // disabled.
        AppConstants.getDynamicInterfaceGETPATH(host, "DocumentLinesActivity", RelativeLayout(host), object : onDynamicInterfcaeElementListener {
            override fun onSuccessResponse(arrElements: ArrayList<beanDynamicInterfaceTable>) { rows = arrElements }
            override fun onFailedResponse(message: String) {}
        })
        waitFor("GETPATH rows") { rows.isNotEmpty() }
        assertTrue(AppConstants.isActionCacheDisabled("DocumentLinesActivity"))
        // The first opening loads from the server; the repeat at the next line must start hidden
        // again, which shows nothing was cached.
        openSheet(controller = "DocumentLinesActivity")
        AppConstants.showDynamicActionBottomSheet(host, "DOCUMENTS", "DocumentLinesActivity", false, "")
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewAction)
        assertEquals(View.GONE, list.visibility)
        waitFor("fresh action list") { list.visibility == View.VISIBLE }
    }

    @Test fun unknownActionListShowsTheServerMessage() {
        AppConstants.showDynamicActionBottomSheet(host, "NOPE", "DocumentActivity", false, "")
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        // An unknown list name shows the server's own error as a toast; the procedure name is
        // _YPR_AS_GETACTIONS_ plus NOPE.
        assertEquals("Could not find stored procedure '_YPR_AS_GETACTIONS_NOPE'.", ShadowToast.getTextOfLatestToast())
        // appPort is not restored here; setUp resets it for the next test.
        AppConstants.appPort = Stub.gatewayPort
        AppConstants.showDynamicActionBottomSheet(host, "NOPE", "DocumentActivity", false, "")
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Problem executing GETACTIONS_NOPE" }
    }

    @Test fun actionWithAnswersRunsWithTheChosenAnswer() {
        // Report a problem has answers, so tapping it opens an answer dialog instead of running
        // the action.
        runAction("Report a problem")
        val answers = ShadowDialog.getLatestDialog()
        assertEquals("Choose a reason", answers.findViewById<TextView>(R.id.textAnswerTitle).text.toString())
        val list = answers.findViewById<RecyclerView>(R.id.recyclerActionAnswer)
        waitFor("answers") { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("Damaged", "Missing", "Wrong item"), titles(list))
        tap(list, "Missing")
        // The chosen answer is stored under user_answer_value as soon as it is tapped, before the
        // reply that echoes it arrives.
        assertEquals("Missing", AppPreference.getStringPreference(host, AppPreference.user_answer_value))
        waitForDialog("Reason Missing saved for document 1001")
    }

    @Test fun integerParameterKeepsDigitsAndIsSent() {
        runAction("Set quantity")
        assertEquals("Quantity", latestDialogTitle())
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edtParameter)
        // The integer parameter starts at "1", and its input drops non-digits: appending "a" to
        // "12" leaves "12".
        assertEquals("1", input.text.toString())
        input.setText("12")
        input.append("a")
        assertEquals("12", input.text.toString())
        tapDialogButton(R.id.buttonOk)
        waitForDialog("Quantity set to 12")
    }

    @Test fun parameterTypesChooseTheKeyboard() {
        // ALPHA gives plain text, NUMBER decimal numbers and TEXT multi-line text; the eighth
        // constructor argument carries the type.
        val expected = mapOf("ALPHA" to InputType.TYPE_CLASS_TEXT, "NUMBER" to (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL),
            "TEXT" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE))
        for ((type, inputType) in expected) {
            val action = beanActionTable("t", "X", "ACTION", "HEADER", null, "Value", "", type, "", "", null)
            AppConstants.alertDialogWithParameter(host, RelativeLayout(host), action, BottomSheetDialog(host))
            // dialogEditText is a shared field replaced by each new dialog, so it is checked
            // inside the loop; afterwards it holds the TEXT dialog's input.
            assertEquals(type, inputType, AppConstants.dialogEditText.inputType)
        }
        AppConstants.dialogEditText.setText("1.5x")
        assertEquals("TEXT keeps any character", "1.5x", AppConstants.dialogEditText.text.toString())
    }

    @Test fun confirmationAsksYesNoBeforeRunning() {
        runAction("Delete document")
        assertEquals("Delete this document?", latestDialogTitle())
        val confirm = ShadowDialog.getLatestDialog()
        // Cancel closes the confirmation and opens nothing else: the newest dialog is still the
        // closed one.
        tapDialogButton(R.id.buttonCancel)
        assertFalse(confirm.isShowing)
        assertEquals(confirm, ShadowDialog.getLatestDialog())

        runAction("Delete document")
        // A second run confirmed with OK performs the delete and reports the document number.
        tapDialogButton(R.id.buttonOk)
        waitForDialog("Document 1001 deleted")
    }

    @Test fun plainActionReplySendsTheRefreshBroadcast() {
        runAction("Refresh")
        val broadcasts = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        // A reply without special handling sends the refresh broadcast with a message extra and
        // metarefresh "1".
        waitFor("refresh") { broadcasts.any { it.action == "com.interconcept.isapscanner.refresh" } }
        val refresh = broadcasts.last()
        assertEquals("View refreshed!", refresh.getStringExtra("com.interconcept.isapscanner.refresh.message"))
        assertEquals("1", refresh.getStringExtra("com.interconcept.isapscanner.refresh.metarefresh"))
    }

    @Test fun backReplyLeavesTheScreen() {
        runAction("Close screen")
        // The Close screen reply makes the host finish, which isFinishing shows.
        waitFor("screen closed") { host.isFinishing }
    }

    @Test fun cartonReplySetsTheCurrentCarton() {
        // LineNum is shared state; the expected carton C-1001-4 contains document 1001 and the 4
        // set here, and the toast repeats it.
        AppConstants.LineNum = "4"
        tap(openSheet("BOX", "BoxActivity"), "New box")
        waitFor("carton") { AppConstants.Carton == "C-1001-4" }
        assertEquals("Current Carton:C-1001-4", ShadowToast.getTextOfLatestToast())
    }

    @Test fun unknownActionShowsTheServerError() {
        AppConstants.controllerName = "DocumentActivity"
        val action = beanActionTable("Missing", "MISSING", "ACTION", "HEADER", null, null, null, null, "", "", null)
        // actionHubPerform runs an action directly, without a sheet; the procedure name is
        // _YPR_AS_ACTION_ plus the code MISSING, and the gateway fallback names it as well.
        AppConstants.actionHubPerform(host, RelativeLayout(host), action, null, BottomSheetDialog(host))
        waitForDialog("Could not find stored procedure '_YPR_AS_ACTION_MISSING'.")
        AppConstants.appPort = Stub.gatewayPort
        AppConstants.actionHubPerform(host, RelativeLayout(host), action, null, BottomSheetDialog(host))
        waitForDialog("Problem executing action: _YPR_AS_ACTION_MISSING")
    }

    @Test fun processRunsThroughExecutorAndStatusPollsToItsEnd() {
        runAction("Post documents")
        // A process action first shows a countdown, then polls its status: titles go from Starting
        // POSTDOCS through step 1 of 2 to finished.
        waitFor("countdown") { latestDialogTitle().startsWith("Starting POSTDOCS") }
        waitFor("second poll") { latestDialogTitle().startsWith("POSTDOCS step 1 of 2") }
        waitForDialog("POSTDOCS finished")
        // The final text is kept in EndMessage, and a refresh broadcast follows the end of the
        // process.
        assertEquals("POSTDOCS finished", AppConstants.EndMessage)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "com.interconcept.isapscanner.refresh" })
    }

    @Test fun processThatCannotCloseShowsTheError() {
        // DocNum is shared state; 1002 is the document whose posting the server refuses.
        AppConstants.DocNum = "1002"
        runAction("Post documents")
        waitForDialog("Document 1002 is locked, it cannot be posted")
    }

    @Test fun closeAndClearSurveyCloseTheScreen() {
        runAction("Close survey")
        waitForDialog("Survey Closed")
        // OK on the Survey Closed dialog finishes the screen; setUp then gives a new host for the
        // second half.
        tapDialogButton(R.id.buttonOk)
        assertTrue(host.isFinishing)

        setUp()
        // Clear survey also deletes files under SurveyPhotos in filesDir; the expected title ends
        // with a space and must match exactly.
        val photo = File(host.filesDir, "SurveyPhotos/p1.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        runAction("Clear survey")
        waitForDialog("Survey Cleared ")
        tapDialogButton(R.id.buttonOk)
        assertFalse(photo.exists())
        assertTrue(host.isFinishing)
    }

    @Test fun controllerActionsOpenTheirScreens() {
        runAction("Items")
        // Items starts ProductListActivity, hands objScenariosMain over through a static field and
        // stores warehouse "01".
        assertEquals(ProductListActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertEquals(AppConstants.objScenariosMain, ProductListActivity.objScenarios)
        assertEquals("01", AppPreference.getStringPreference(host, AppPreference.whs_code_warehouse))

        runAction("Preview")
        assertEquals(WebviewActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // Preview and Upload Survey both start WebviewActivity; the static uploadPDF flag is false
        // for one and true for the other, which also sets activityName.
        assertFalse(WebviewActivity.uploadPDF)
        runAction("Upload Survey")
        assertTrue(WebviewActivity.uploadPDF)
        assertEquals("SurveysDetailsActivity", WebviewActivity.activityName)
    }

    @Test fun browserOpensTheAddressOrSaysThereIsNone() {
        runAction("Website")
        val view = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // A BROWSER action starts ACTION_VIEW on its address, here Stub's base URL.
        assertEquals(Stub.server.baseUrl, view.dataString)

        runAction("No website")
        assertEquals("No address specified for BROWSER action", ShadowToast.getTextOfLatestToast())
        // Without an address only a toast appears, and nextStartedActivity is null because nothing
        // was started.
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }

    @Test fun n8nActionPostsItsJsonAndShowsTheReply() {
        runAction("Notify workflow")
        // The reply echoes document 1001 and device SCANNER-1, which shows both went out in the
        // posted JSON.
        waitForDialog("Workflow started for document 1001 by SCANNER-1")
    }

    @Test fun sheetWithAListenerHandsTheTappedActionOver() {
        var handed: beanActionTable? = null
        AppConstants.showDynamicActionBottomSheetTemp(host, "DOCUMENTS", "DocumentActivity", false, "", object : OnActivityResultListener {
            override fun onActivityResult(objActionTable: beanActionTable) { handed = objActionTable }
        })
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewAction)
        waitFor("action list") { list.visibility == View.VISIBLE }
        tap(list, "Delete document")
        // With a listener the sheet hands the tapped action to onActivityResult and runs nothing:
        // Delete document opens no confirmation, and the sheet closes.
        assertEquals("DELETEDOC", handed!!.action)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
