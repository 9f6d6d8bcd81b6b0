package com.example.isapscanner.activities

import androidx.appcompat.app.AppCompatActivity

/** The survey preview / upload screen, opened by the INFO and INFOUPLOAD controller actions. */
class WebviewActivity : AppCompatActivity() {
    companion object {
        var uploadPDF = false
        var activityName = ""
    }
}
