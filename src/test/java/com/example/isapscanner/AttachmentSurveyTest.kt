/*
 * Robolectric tests for file uploads, survey answers and survey navigation against Stub's server.
 * Results implements all four listener interfaces and records the last success or failure text, so
 * one object serves any call, and await waits until either is set. Uploaded bytes are checked by
 * reading Stub's upload directory. Failures are forced by an unreachable port, a replaced upload
 * command or the gateway port, and the shared fields changed for that are reset afterwards.
 */
package com.example.isapscanner

import android.app.Activity
import android.net.Uri
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.adapters.SurveysDetailsAdapter
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadPDFCallBack
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.models.beanSurveys.responseSendSurveyCallBack
import com.example.isapscanner.utils.AppConstants
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttachmentSurveyTest {
    private lateinit var host: Activity

    @Before fun setUp() {
        host = Robolectric.buildActivity(ProductListActivity::class.java).setup().get()
        Stub.pointAppAt(host)
    }

    private class Results : responseAttachmentCallBack, responseUploadCallBack, responseUploadPDFCallBack, responseSendSurveyCallBack {
        var success: String? = null
        var failure: String? = null
        override fun onSuccessAttachmentResponse(message: String) { success = message }
        override fun onFailedAttachmentResponse(message: String) { failure = message }
        override fun onSuccessUploadResponse(message: String) { success = message }
        override fun onFailedUploadResponse(message: String) { failure = message }
        override fun onSuccessUploadPDFResponse(message: String) { success = message }
        override fun onFailedUploadPDFResponse(message: String) { failure = message }
        /**
         * The question number is appended after "|", which shows the answered question reaches the
         * listener.
         */
        override fun onSuccessSendSurveyResponse(message: String, objSurveyDetails: beanSurveysDetailsTable) { success = message + "|" + objSurveyDetails.number }
        override fun onFailedSendSurveyResponse(message: String) { failure = message }
        fun await() = waitFor("listener") { success != null || failure != null }
    }

    private fun file(name: String, text: String) = File(host.cacheDir, name).apply { writeText(text) }

    private fun uploaded(name: String) = File(Stub.server.uploadDir, name).readText()

    @Test fun attachmentIsUploadedThenRegistered() {
        // The file name with a space is kept as is in Stub's upload directory.
        val f = file("delivery note.pdf", "PDF-1")
        val results = Results()
        AppConstants.uploadSingleFile(host, Uri.fromFile(f), f, RelativeLayout(host), results)
        results.await()
        assertEquals("File uploaded successfully", results.success)
        assertEquals("PDF-1", uploaded("delivery note.pdf"))
    }

    @Test fun photoIsUploadedThenRegisteredWithTheServerMessage() {
        val f = file("p1.jpg", "JPEG-1")
        val results = Results()
        AppConstants.uploadPhotoFile(host, Uri.fromFile(f), f, RelativeLayout(host), results)
        results.await()
        // Photo registration returns the server's own text, naming the file and document 1001.
        assertEquals("Photo p1.jpg added to document 1001", results.success)
        assertEquals("JPEG-1", uploaded("p1.jpg"))
    }

    @Test fun failedUploadsReachOnFailed() {
        val f = file("a.txt", "A")
        val unreachable = Results()
        // Nothing listens on port 1, so the call fails in transport and the listener gets a text
        // naming ConnectException.
        AppConstants.appPort = "1"
        AppConstants.uploadSingleFile(host, Uri.fromFile(f), f, RelativeLayout(host), unreachable)
        unreachable.await()
        assertTrue(unreachable.failure!!.contains("ConnectException"))

        // pointAppAt restores the port before the next case.
        Stub.pointAppAt(host)
        val command = AppConstants.uploadAttachment
        // uploadAttachment is the shared command sent with the upload; an unknown procedure makes
        // the server refuse, and finally restores the field for other tests.
        AppConstants.uploadAttachment = "exec _YPR_AS_NOUPLOAD "
        try {
            val refused = Results()
            AppConstants.uploadSingleFile(host, Uri.fromFile(f), f, RelativeLayout(host), refused)
            refused.await()
            assertEquals("Could not find stored procedure '_YPR_AS_NOUPLOAD'.", refused.failure)
        } finally {
            AppConstants.uploadAttachment = command
        }

        AppConstants.appPort = Stub.gatewayPort
        // Each lambda gets a new Results and is awaited before the next starts, so the failure
        // texts keep the call order.
        val failures = listOf<(Results) -> Unit>(
            { AppConstants.uploadSingleFile(host, Uri.fromFile(f), f, RelativeLayout(host), it) },
            { AppConstants.uploadPhotoFile(host, Uri.fromFile(f), f, RelativeLayout(host), it) },
            { AppConstants.sendAttachmentData(host, f.name, RelativeLayout(host), it) },
            { AppConstants.sendPhotoData(host, f.name, RelativeLayout(host), it) }
        ).map { send -> Results().also { send(it); it.await() }.failure }
        // Through the gateway both file-transfer stages fall back to uploadError's fixed text,
        // while the metadata requests name the procedure, with "for PICTURE" added for photos.
        assertEquals(listOf("Problem executing upload", "Problem executing upload", "Problem executing _YPR_AS_UPLOAD", "Problem executing _YPR_AS_UPLOAD for PICTURE"), failures)
    }

    @Test fun renameFileRenamesAnExistingFile() {
        val f = file("old.jpg", "x")
        val target = File(host.cacheDir, "new.jpg")
        AppConstants.renameFile(f.path, target.path)
        assertFalse(f.exists())
        assertEquals("x", target.readText())
        // Renaming the already moved path again does nothing and creates no target file.
        AppConstants.renameFile(f.path, File(host.cacheDir, "other.jpg").path)
        assertFalse(File(host.cacheDir, "other.jpg").exists())
    }

    @Test fun surveyAnswerIsSentOrRefusedWhenEmpty() {
        // Question number 3; the success text gets it appended after the bar, giving "Answer Yes
        // saved for question 3|3".
        val question = beanSurveysDetailsTable("S1", "3", "")
        val answered = Results()
        AppConstants.sendAnswersToApi(host, question, "Yes", RelativeLayout(host), answered)
        answered.await()
        assertEquals("Answer Yes saved for question 3|3", answered.success)

        val empty = Results()
        // An empty answer fails with a text naming the question number.
        AppConstants.sendAnswersToApi(host, question, "", RelativeLayout(host), empty)
        empty.await()
        assertEquals("Question 3 needs an answer", empty.failure)
    }

    @Test fun surveyPhotoAndPdfAreUploaded() {
        val photo = file("s1.jpg", "JPEG-S")
        val photoResult = Results()
        AppConstants.uploadSurveyPhotos(host, Uri.fromFile(photo), photo, beanSurveysDetailsTable("S1", "2", ""), RelativeLayout(host), photoResult)
        photoResult.await()
        // These texts match the defaults SurveyUploadCallback uses when the server message is
        // empty.
        assertEquals("Photo uploaded successfully", photoResult.success)
        assertEquals("JPEG-S", uploaded("s1.jpg"))

        val pdf = file("s1.pdf", "PDF-S")
        val pdfResult = Results()
        AppConstants.uploadSurveyPDF(host, Uri.fromFile(pdf), pdf, RelativeLayout(host), pdfResult)
        pdfResult.await()
        assertEquals("File uploaded successfully", pdfResult.success)
        assertEquals("PDF-S", uploaded("s1.pdf"))
    }

    @Test fun surveyDetailsSelectTheFirstLineAndEnteringAsksTheServer() {
        // selectedIndex and selectedPreviousIndex are shared statics, reset so the adapter treats
        // the first bound row as the first selection.
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1
        val surveys = arrayListOf(beanSurveysDetailsTable("S1", "1", ""), beanSurveysDetailsTable("S2", "2", ""), beanSurveysDetailsTable("S3", "3", ""))
        val clicked = ArrayList<String>()
        val adapter = SurveysDetailsAdapter()
        adapter.setData(host, surveys, { clicked.add(it.docNum) }, { _, _ -> })
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        // Binding row 0 alone selects it and fires the click callback once, without a tap.
        row(list, 0)
        assertEquals(listOf("S1"), clicked)
        assertEquals(0, AppConstants.selectedIndex)

        row(list, 1).performClick()
        assertEquals(1, AppConstants.selectedIndex)
        // enterCurrentSurveysLines asks the server about the selected survey; S2 is answered as
        // closed and S3 with a confirmation question.
        adapter.enterCurrentSurveysLines()
        waitFor("error dialog") { latestDialogTitle() == "Survey S2 is closed" }

        row(list, 2).performClick()
        adapter.enterCurrentSurveysLines()
        waitFor("confirmation") { latestDialogTitle() == "Survey S3 has answers. Enter anyway?" }

        // Through the gateway the same request ends in the fixed CANENTERSURVEY error text.
        AppConstants.appPort = Stub.gatewayPort
        adapter.enterCurrentSurveysLines()
        waitFor("gateway error") { latestDialogTitle() == "Problem executing CANENTERSURVEY" }
    }
}
