/*
 * Shows a document's lines and sends the system back gesture through leaveScreen instead of
 * finishing directly. The companion fields objScenarios and objDocuments are lateinit statics that
 * must be assigned before this screen starts, because leaveScreen reads objDocuments.DocNum and
 * reading an unassigned lateinit field throws.
 */
package com.example.isapscanner.activities

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.example.isapscanner.R
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants

/** The lines of an entered document; leaving it asks the server (CANLEAVEDOC, UNLOCKDOCUMENT). */
class DocumentLinesActivity : AppCompatActivity() {
    companion object {
        lateinit var objScenarios: beanScenarios
        lateinit var objDocuments: beanDocumentTable
    }

    private lateinit var relativeProgress: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_lines)
        relativeProgress = findViewById(R.id.relativeProgress)
        // The callback is registered with this activity as lifecycle owner and is enabled from the
        // start, so every back press is intercepted.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                leaveScreen()
            }
        })
    }

    /** Finishes once the server lets the document be left; stays otherwise. */
    fun leaveScreen() {
        AppConstants.leaveDocument(this, objDocuments.DocNum, relativeProgress, { finish() }, {})
    }
}
