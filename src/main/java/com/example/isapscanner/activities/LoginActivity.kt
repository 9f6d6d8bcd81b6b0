/*
 * Sets up the login screen. It requests the dynamic form under the name "LoginActivity" while
 * relativeProgress is shown and shows a toast with the message if the request fails. The actions
 * button works independently of that request.
 */
package com.example.isapscanner.activities

import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.example.isapscanner.R
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.utils.AppConstants

/**
 * The login screen: loads its GETPATH form and opens the LOGIN action sheet.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val relativeProgress: RelativeLayout = findViewById(R.id.relativeProgress)

        AppConstants.getDynamicInterfaceGETPATH(this, "LoginActivity", relativeProgress, object : onDynamicInterfcaeElementListener {
            override fun onSuccessResponse(arrElements: ArrayList<beanDynamicInterfaceTable>) {
            }

            override fun onFailedResponse(message: String) {
                AppConstants.toastMessage(this@LoginActivity, message)
            }
        })

        // Each tap opens a new sheet for the LOGIN action kind, whether or not the form request
        // has finished.
        findViewById<Button>(R.id.buttonActions).setOnClickListener {
            AppConstants.showDynamicActionBottomSheet(this, "LOGIN", "LoginActivity", false, "")
        }
    }
}
