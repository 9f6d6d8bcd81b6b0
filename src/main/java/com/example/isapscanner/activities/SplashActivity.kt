package com.example.isapscanner.activities

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.AppPreference.getStringPreference

/**
 * The launcher: a first run goes to the settings, a later one to the login with the stored
 * settings in place.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getStringPreference(this, AppPreference.isSettingsComplited) == "Yes") {
            AppConstants.appServer = getStringPreference(this, AppPreference.appServer)
            AppConstants.appPort = getStringPreference(this, AppPreference.appPort)
            AppConstants.appDatabase = getStringPreference(this, AppPreference.appDatabase)
            AppConstants.appTimeout = getStringPreference(this, AppPreference.appTimeout)
            AppConstants.appMessageInterval = getStringPreference(this, AppPreference.messageInterval)
            AppConstants.appDeviceName = getStringPreference(this, AppPreference.device_name)
            // With the demo switch saved as on, its defaults stand in, as on the settings screen.
            if (getStringPreference(this, AppPreference.isDefaultServer) == "true") AppConstants.useDemoServer()
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, SettingsActivity::class.java).putExtra("isFrom", "SplashActivity"))
        }
        finish()
    }
}
