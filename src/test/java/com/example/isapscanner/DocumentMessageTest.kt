/*
 * Drives the document list adapter, the document lines screen and the message helpers of
 * AppConstants inside a Robolectric ProductListActivity, then checks the dialogs, toasts and
 * started activities they produce. Each test builds its own fixture through document, documentList
 * or documentLines and uses waitFor to let the asynchronous server round trip finish before
 * asserting. The replies depend on the document number: 1001 enters and leaves freely, 1002 is
 * refused, and 1003 asks for confirmation. Setting AppConstants.appPort to Stub.gatewayPort
 * partway through a test makes the next call end in a "Problem executing" dialog instead.
 */
package com.example.isapscanner

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.adapters.DocumentAdapter
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.example.isapscanner.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DocumentMessageTest {
    private lateinit var host: ProductListActivity

    /**
     * Runs before every test; the selection indexes live on the global AppConstants, so a
     * selection made in one test would otherwise decide which row the next test's list treats as
     * selected.
     */
    @Before fun setUp() {
        host = Robolectric.buildActivity(ProductListActivity::class.java).setup().get()
        Stub.pointAppAt(host)
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1
    }

    /**
     * The document number fills both the third and the fifteenth argument; apart from the name and
     * date, every other column is empty.
     */
    private fun document(docNum: String) = beanDocumentTable("Customer", "2026-12-01", docNum, "", "", "", "", "", "", "", "", "", "", "", docNum, "", "", "")

    /**
     * Three documents, so rows 0, 1 and 2 stand for 1001, 1002 and 1003; the first callback
     * records each selected DocNum and the second is a no-op. Both the bound list and the adapter
     * are returned, the list for row lookups and the adapter for direct enterCurrentDocumentLines
     * calls.
     */
    private fun documentList(selected: ArrayList<String> = ArrayList()): Pair<RecyclerView, DocumentAdapter> {
        val adapter = DocumentAdapter()
        adapter.setData(host, arrayListOf(document("1001"), document("1002"), document("1003")), { selected.add(it.DocNum) }, { _, _ -> })
        return RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter } to adapter
    }

    /**
     * Null unless the next started activity is DocumentLinesActivity; nextStartedActivity removes
     * the intent from the shadow's queue, so each call only sees activities started since the
     * previous call.
     */
    private fun openedDocument() = shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == DocumentLinesActivity::class.java.name }

    @Test fun firstRowIsSelectedAndASecondTapEntersAFreeDocument() {
        val selected = ArrayList<String>()
        val (list, _) = documentList(selected)
        val first = row(list, 0)
        // Binding row 0 alone already reports 1001 as selected, so the single click below acts as
        // the second tap and enters the document.
        assertEquals(listOf("1001"), selected)
        first.performClick()
        waitFor("document opened") { openedDocument() != null }
        // Entering puts the document into the static DocumentLinesActivity.objDocuments and its
        // number into AppConstants.DocNum.
        assertEquals("1001", DocumentLinesActivity.objDocuments.DocNum)
        assertEquals("1001", AppConstants.DocNum)
    }

    @Test fun lockedDocumentShowsTheError() {
        val (list, adapter) = documentList()
        // The first click selects 1002 and the second asks to enter it; the reply is a lock error
        // naming the holder.
        row(list, 1).performClick()
        row(list, 1).performClick()
        waitFor("error") { latestDialogTitle() == "Document 1002 is locked by ANNA" }
        // The same request sent to the gateway port fails with a dialog naming the CANENTERDOC
        // procedure, and no screen opens.
        AppConstants.appPort = Stub.gatewayPort
        adapter.enterCurrentDocumentLines()
        waitFor("gateway error") { latestDialogTitle() == "Problem executing CANENTERDOC" }
        assertNull(openedDocument())
    }

    @Test fun documentNeedingConfirmationEntersOnYesAndUnlocksOnNo() {
        val (list, adapter) = documentList()
        row(list, 2).performClick()
        // enterCurrentDocumentLines acts on the row chosen by the last click, here 1003.
        adapter.enterCurrentDocumentLines()
        waitFor("confirmation") { latestDialogTitle() == "Document 1003 is open on another scanner. Enter anyway?" }
        // Answering no sends an unlock for 1003 and leaves the lines screen closed.
        tapDialogButton(R.id.buttonCancel)
        waitFor("unlock message") { latestDialogTitle() == "Document 1003 unlocked" }
        assertNull(openedDocument())

        adapter.enterCurrentDocumentLines()
        waitFor("confirmation") { latestDialogTitle() == "Document 1003 is open on another scanner. Enter anyway?" }
        tapDialogButton(R.id.buttonOk)
        assertTrue(openedDocument() != null)
        assertEquals("1003", DocumentLinesActivity.objDocuments.DocNum)

        // Clears the shown dialogs so the wait below cannot be met by the confirmation left over
        // from the previous round.
        ShadowDialog.reset()
        adapter.enterCurrentDocumentLines()
        waitFor("confirmation") { latestDialogTitle() == "Document 1003 is open on another scanner. Enter anyway?" }
        // The port is switched only after the confirmation arrives, so only the unlock request
        // reaches the gateway and fails with UNLOCKDOCUMENT.
        AppConstants.appPort = Stub.gatewayPort
        tapDialogButton(R.id.buttonCancel)
        waitFor("unlock error") { latestDialogTitle() == "Problem executing UNLOCKDOCUMENT" }
    }

    @Test fun longPressOpensTheDocumentActions() {
        val (list, _) = documentList()
        // A long press makes 1003 the current document and opens an action dialog whose list fills
        // asynchronously, hence the wait on visibility; documents offer a single action.
        row(list, 2).performLongClick()
        assertEquals("1003", AppConstants.DocNum)
        val actions = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewAction)
        waitFor("line actions") { actions.visibility == View.VISIBLE }
        assertEquals("Document details", (row(actions, 0) as TextView).text.toString())
        assertEquals(1, actions.adapter!!.itemCount)
    }

    private fun documentLines(docNum: String): DocumentLinesActivity {
        // The lines screen reads these statics while it is set up, so they have to be assigned
        // before buildActivity.
        DocumentLinesActivity.objScenarios = AppConstants.objScenariosMain
        DocumentLinesActivity.objDocuments = document(docNum)
        return Robolectric.buildActivity(DocumentLinesActivity::class.java).setup().get()
    }

    @Test fun leavingAFreeDocumentFinishesTheScreen() {
        val screen = documentLines("1001")
        screen.onBackPressedDispatcher.onBackPressed()
        waitFor("left") { screen.isFinishing }
        // Leaving a free document unlocks it and reports this in a toast, not a dialog.
        assertEquals("Document 1001 unlocked", ShadowToast.getTextOfLatestToast())
    }

    @Test fun leavingIsRefusedOrConfirmedAsTheServerSays() {
        val refused = documentLines("1002")
        // leaveScreen asks the server first; for 1002 the reply forbids leaving and the screen
        // stays open.
        refused.leaveScreen()
        waitFor("error") { latestDialogTitle() == "Scan all lines of 1002 before leaving" }
        assertFalse(refused.isFinishing)

        val asked = documentLines("1003")
        asked.leaveScreen()
        waitFor("confirmation") { latestDialogTitle() == "Leave 1003 unfinished?" }
        // No keeps the screen open; calling leaveScreen again brings the same question, and yes
        // finishes the screen.
        tapDialogButton(R.id.buttonCancel)
        assertFalse(asked.isFinishing)
        asked.leaveScreen()
        waitFor("confirmation") { latestDialogTitle() == "Leave 1003 unfinished?" }
        tapDialogButton(R.id.buttonOk)
        waitFor("left") { asked.isFinishing }
    }

    @Test fun messagesReachTheCallbackAndAConfirmationIsAnswered() {
        val messages = ArrayList<Pair<String, beanMessagesTable?>>()
        // Each message arrives as its text plus an optional row; two are expected, and the second
        // carries confirmationRequired "YES/NO".
        AppConstants.getMessageNotification(host) { text, row -> messages.add(text to row) }
        waitFor("messages") { messages.size == 2 }
        assertEquals("The truck arrives at 10:00", messages[0].first)
        val question = messages[1].second!!
        assertEquals("YES/NO", question.confirmationRequired)

        // A plain message uses its sender as the title and hides the cancel button, while a YES/NO
        // message relabels cancel as NO, and pressing yes sends the answer, which a toast
        // acknowledges.
        AppConstants.alertMessageDialog(host, messages[0].second, false)
        assertEquals("Office", latestDialogTitle())
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonCancel).visibility)

        AppConstants.alertMessageDialog(host, question, false)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Can you take the late shift?", dialog.findViewById<TextView>(R.id.textMessage).text.toString())
        assertEquals("NO", dialog.findViewById<Button>(R.id.buttonCancel).text.toString())
        tapDialogButton(R.id.buttonOk)
        waitFor("confirmation answer") { ShadowToast.getTextOfLatestToast() == "Answer YES sent for message 2" }
    }

    @Test fun localNotificationIsPostedOnTheMessageChannel() {
        // Asking for the permission also creates MESSAGE_CHANNEL on the notification manager.
        AppConstants.requestNotificationPermission(host)
        val manager = host.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("MESSAGE_CHANNEL", manager.getNotificationChannel("MESSAGE_CHANNEL").id)

        // Both notifications use id 1001, so the second replaces the first; only the message
        // needing YES/NO gets YES and NO actions.
        AppConstants.sendLocalNotification(host, beanMessagesTable("2", "Office", "Can you take the late shift?", "YES/NO"))
        val notification = shadowOf(manager).getNotification(1001)
        assertEquals("MESSAGE_CHANNEL", notification.channelId)
        assertEquals(listOf("YES", "NO"), notification.actions.map { it.title.toString() })

        AppConstants.sendLocalNotification(host, beanMessagesTable("1", "Office", "The truck arrives at 10:00", ""))
        assertNull(shadowOf(manager).getNotification(1001).actions)
    }

    @Test fun foregroundIsReadFromTheRunningProcesses() {
        val manager = host.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // isAppInForeground finds the process by package name and reads its importance; changing
        // the same object to cached makes it report false.
        val process = ActivityManager.RunningAppProcessInfo().apply { processName = host.packageName; importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
        shadowOf(manager).setProcesses(listOf(process))
        assertTrue(AppConstants.isAppInForeground(host))
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        assertFalse(AppConstants.isAppInForeground(host))
    }
}
