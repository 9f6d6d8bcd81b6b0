/*
 * Exercises the server-backed calls of AppConstants: the scan handler calculateValueAPIs, the
 * GETPATH dynamic interface lookup and the info box loaders. Every call is asynchronous, so each
 * test waits either for a refresh broadcast on the application or for a listener field to be set.
 * The screens map pairs each activity name with the form suffix that appears in the procedure
 * name, such as DocumentActivity with DOC. Rows is a small recorder shared by both listener types;
 * it keeps either the returned name/value pairs or the failure message.
 */
package com.example.isapscanner

import android.app.Activity
import android.widget.RelativeLayout
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.beanInfoBoxTable
import com.example.isapscanner.models.beanInfoBox.onInfoBoxListener
import com.example.isapscanner.utils.AppConstants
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

@RunWith(RobolectricTestRunner::class)
class ScanAndInterfaceTest {
    private lateinit var host: Activity
    /**
     * Maps activity name to form suffix; the refresh's filter extra is _YPR_AS_CALCULATEVALUE_
     * followed by this suffix.
     */
    private val screens = mapOf("ProductListActivity" to "ITEMSEARCH", "BusinessPartnerstListActivity" to "PARTNERS", "LocationActivity" to "BIN",
        "DocumentActivity" to "DOC", "DocumentLinesActivity" to "ITEMS", "BoxActivity" to "BOX")

    @Before fun setUp() {
        host = Robolectric.buildActivity(ProductListActivity::class.java).setup().get()
        Stub.pointAppAt(host)
    }

    /**
     * Every broadcast the application sent with the refresh action, in the order sent; extra reads
     * the newest.
     */
    private fun refreshes() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.filter { it.action == "com.interconcept.isapscanner.refresh" }

    /**
     * Extra keys are the action name, a dot and the field name, for example the key ending in
     * refresh.scan.
     */
    private fun extra(name: String) = refreshes().last().getStringExtra("com.interconcept.isapscanner.refresh.$name")

    @Test fun scanOnEachScreenUpdatesTheStateAndRefreshes() {
        for ((screen, form) in screens) {
            // Cleared before each scan so the asserts below prove the values came from this scan's
            // reply.
            AppConstants.ItemCode = ""; AppConstants.LineNum = "-1"; AppConstants.LocCode = ""
            // The count taken before the call lets the wait tell a new refresh apart from those
            // sent for earlier screens.
            val before = refreshes().size
            AppConstants.calculateValueAPIs(host, screen, "4002", RelativeLayout(host), false)
            waitFor("refresh of $screen") { refreshes().size > before }
            assertEquals("_YPR_AS_CALCULATEVALUE_$form", extra("filter"))
            assertEquals("A-200", AppConstants.ItemCode)
            assertEquals("2", AppConstants.LineNum)
            assertEquals("BIN-02", AppConstants.LocCode)
            assertEquals("REFRESH", extra("action"))
            assertEquals("A-200", extra("scan"))
            assertEquals("4002", AppConstants.scannResult)
            assertEquals("REFRESH", AppConstants.scannAction)
            assertEquals("2", AppConstants.scannLineNum)
        }
    }

    @Test fun zebraScanKeepsThePreviousScanFields() {
        AppConstants.scannLineNum = "old"
        // With the last flag true, ItemCode still updates (4001 gives A-100) but scannLineNum
        // keeps its earlier value.
        AppConstants.calculateValueAPIs(host, "DocumentActivity", "4001", RelativeLayout(host), true)
        waitFor("refresh") { refreshes().isNotEmpty() }
        assertEquals("A-100", AppConstants.ItemCode)
        assertEquals("old", AppConstants.scannLineNum)
    }

    @Test fun unknownBarcodePlaysTheErrorSoundAndShowsTheMessage() {
        val sounds = recordSounds()
        // 9999 is rejected: the server's message is shown and the error tone plays once.
        AppConstants.calculateValueAPIs(host, "DocumentActivity", "9999", RelativeLayout(host), false)
        waitFor("error dialog") { latestDialogTitle() == "Unknown barcode 9999" }
        assertEquals(listOf(R.raw.play_error), sounds())
        // Sent to the gateway port, the failure names the CALCULATEVALUE_DOC action; neither
        // failure sends a refresh.
        AppConstants.appPort = Stub.gatewayPort
        AppConstants.calculateValueAPIs(host, "DocumentActivity", "9999", RelativeLayout(host), false)
        waitFor("gateway error") { latestDialogTitle() == "Problem executing action: CALCULATEVALUE_DOC" }
        assertTrue(refreshes().isEmpty())
    }

    @Test fun backReplyLeavesTheScreen() {
        // An EXIT barcode closes the host screen and sends no refresh.
        AppConstants.calculateValueAPIs(host, "DocumentActivity", "EXIT", RelativeLayout(host), false)
        waitFor("screen closed") { host.isFinishing }
        assertTrue(refreshes().isEmpty())
    }

    /**
     * Open so both listener classes share one recording; rows stays null until a success, which is
     * what the waits poll.
     */
    private open class Rows {
        var rows: List<Pair<String?, String?>>? = null
        var failure: String? = null
        fun onFailedResponse(message: String) { failure = message }
    }

    private class PathRows : Rows(), onDynamicInterfcaeElementListener {
        override fun onSuccessResponse(arrElements: ArrayList<beanDynamicInterfaceTable>) { rows = arrElements.map { it.name to it.value } }
    }

    private class BoxRows : Rows(), onInfoBoxListener {
        override fun onSuccessResponse(arrInfoBox: ArrayList<beanInfoBoxTable>) { rows = arrInfoBox.map { it.name to it.value } }
    }

    @Test fun getPathHandsEachScreenItsRows() {
        // Every activity, including the login and survey screens that are not in screens, gets
        // rows whose first pair is Host with SCANNER-1.
        for (screen in screens.keys + listOf("LoginActivity", "ScenariosActivity", "SurveysActivity", "SurveysDetailsActivity")) {
            val listener = PathRows()
            AppConstants.getDynamicInterfaceGETPATH(host, screen, RelativeLayout(host), listener)
            waitFor("GETPATH of $screen") { listener.rows != null }
            assertEquals("Host" to "SCANNER-1", listener.rows!![0])
        }
        // isActionCacheDisabled is true for DocumentLinesActivity and SurveysDetailsActivity but
        // false for DocumentActivity.
        assertFalse(AppConstants.isActionCacheDisabled("DocumentActivity"))
        assertTrue(AppConstants.isActionCacheDisabled("DocumentLinesActivity"))
        assertTrue(AppConstants.isActionCacheDisabled("SurveysDetailsActivity"))
    }

    @Test fun getPathErrorsReachTheListener() {
        val noForm = PathRows()
        // An activity name with no known form gets the server's rejection text, which has nothing
        // after the colon, passed on unchanged as the failure.
        AppConstants.getDynamicInterfaceGETPATH(host, "UnknownActivity", RelativeLayout(host), noForm)
        waitFor("failure") { noForm.failure != null }
        assertEquals("Only exec commands are accepted: ", noForm.failure)

        // With port 1 the connection fails, and the message carries the GETPATH_ LIST fail prefix.
        AppConstants.appPort = "1"
        val down = PathRows()
        AppConstants.getDynamicInterfaceGETPATH(host, "LoginActivity", RelativeLayout(host), down)
        waitFor("failure") { down.failure != null }
        assertTrue(down.failure!!.startsWith("GETPATH_ LIST fail => Failure => "))

        AppConstants.appPort = Stub.gatewayPort
        val lost = PathRows()
        AppConstants.getDynamicInterfaceGETPATH(host, "LoginActivity", RelativeLayout(host), lost)
        waitFor("failure") { lost.failure != null }
        // Sent to the gateway port, the failure names the GETPATH_LOGIN procedure.
        assertEquals("Problem executing GETPATH_LOGIN", lost.failure)
    }

    @Test fun eachInfoBoxHandsItsRowsToItsListener() {
        // Set so the rows can echo them back: only the partner box at index 1 receives the card
        // code, and only indexes 0 and 2 to 5 receive the item code.
        AppConstants.ItemCode = "A-100"
        AppConstants.CardCode = "C1"
        val boxes = listOf<(onInfoBoxListener) -> Unit>(
            { AppConstants.getINFOBOXData(host, "ProductListActivity", RelativeLayout(host), it) },
            { AppConstants.getPartnerInfoBox(host, "BusinessPartnerstListActivity", RelativeLayout(host), it) },
            { AppConstants.getINFOBOXDataLocations(host, "LocationActivity", RelativeLayout(host), it) },
            { AppConstants.getINFOBOXDataDocuments(host, "DocumentActivity", RelativeLayout(host), it) },
            { AppConstants.getINFOBOXDataDocumentsLine(host, "DocumentLinesActivity", RelativeLayout(host), it) },
            { AppConstants.getINFOBOXDataBox(host, "BoxActivity", RelativeLayout(host), it) },
            { AppConstants.getINFOBOXDataSurveys(host, "SurveysActivity", RelativeLayout(host), it) },
            { AppConstants.getINFOBOXDataSurveyDetails(host, "SurveysDetailsActivity", RelativeLayout(host), it) })
        // Both survey loaders call GETINFOSURVEY; the first row echoes the procedure after the
        // _YPR_AS_ prefix.
        val procedures = listOf("GETINFOBOX_ITEMSEARCH", "GETINFOBOX_PARTNERS", "GETINFOBOX_BIN", "GETINFOBOX_DOCUMENTS", "GETINFOBOX_ITEMS",
            "GETINFOBOX_BOX", "GETINFOSURVEY", "GETINFOSURVEY")
        boxes.forEachIndexed { i, box ->
            val listener = BoxRows()
            box(listener)
            waitFor(procedures[i]) { listener.rows != null }
            assertEquals(listOf("Box" to "_YPR_AS_" + procedures[i], "Document" to "1001", "Item" to if (i == 1 || i >= 6) "" else "A-100",
                "Partner" to if (i == 1) "C1" else ""), listener.rows)
        }
    }

    @Test fun infoBoxOfAnUnknownProcedureHandsTheServerMessage() {
        // Saved and restored in finally because commandtgetInfoBox is global, and the other tests
        // expect its normal value.
        val command = AppConstants.commandtgetInfoBox
        AppConstants.commandtgetInfoBox = "exec _YPR_AS_NOINFOBOX_"
        try {
            val listener = BoxRows()
            // With the prefix swapped, the documents loader asks for _YPR_AS_NOINFOBOX_DOCUMENTS,
            // and the server's missing-procedure message reaches onFailedResponse unchanged.
            AppConstants.getINFOBOXDataDocuments(host, "DocumentActivity", RelativeLayout(host), listener)
            waitFor("failure") { listener.failure != null }
            assertEquals("Could not find stored procedure '_YPR_AS_NOINFOBOX_DOCUMENTS'.", listener.failure)
        } finally {
            AppConstants.commandtgetInfoBox = command
        }
    }
}
