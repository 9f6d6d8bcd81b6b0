/*
 * Covers start-up routing and the settings screen: SplashActivity chooses between settings and
 * login from stored preferences, and SettingsActivity shows, edits and saves the connection
 * values. Tests read and write through AppPreference on the Robolectric application, then check
 * both the stored strings and the copies held in AppConstants. The isFrom extra from the splash
 * screen decides whether leaving settings goes on to login. The SSL and demo-system switches store
 * their state at once, while the text fields are saved on back.
 */
package com.example.isapscanner

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.example.isapscanner.activities.LoginActivity
import com.example.isapscanner.activities.SettingsActivity
import com.example.isapscanner.activities.SplashActivity
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartAndSettingsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The tests treat a key that was never set or was cleared as the empty string.
     */
    private fun pref(key: String) = AppPreference.getStringPreference(app, key)

    /**
     * An isFrom extra of SplashActivity marks a first-run visit: the screen then labels its action
     * Login and starts LoginActivity on back.
     */
    private fun settings(fromSplash: Boolean): SettingsActivity {
        val intent = Intent(app, SettingsActivity::class.java)
        if (fromSplash) intent.putExtra("isFrom", "SplashActivity")
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    private fun SettingsActivity.field(id: Int) = findViewById<EditText>(id)

    @Test fun firstRunOpensSettingsFromSplash() {
        // With nothing stored, splash opens settings marked as coming from splash and finishes
        // itself.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, next.component!!.className)
        assertEquals("SplashActivity", next.getStringExtra("isFrom"))
        assertTrue(splash.isFinishing)
    }

    @Test fun laterRunOpensLoginWithStoredSettings() {
        // Once isSettingsComplited is Yes, splash opens login and copies the stored server and
        // port into AppConstants.
        AppPreference.setStringPreference(app, AppPreference.isSettingsComplited, "Yes")
        AppPreference.setStringPreference(app, AppPreference.appServer, "127.0.0.1")
        AppPreference.setStringPreference(app, AppPreference.appPort, "8123")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals("127.0.0.1", AppConstants.appServer)
        assertEquals("8123", AppConstants.appPort)

        // With isDefaultServer set to true, splash uses appServerDefault instead of the stored
        // server.
        AppPreference.setStringPreference(app, AppPreference.isDefaultServer, "true")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(AppConstants.appServerDefault, AppConstants.appServer)
    }

    @Test fun firstStartShowsAndStoresDefaultsThenBackSavesAndOpensLogin() {
        val screen = settings(fromSplash = true)
        // A first visit fills in defaults, 30 for both timeout and message interval, and stores
        // the default server right away.
        assertEquals(AppConstants.appServerDefault, screen.field(R.id.edtServerAddressDetail).text.toString())
        assertEquals(AppConstants.appDatabaseDefault, screen.field(R.id.edtDefaultDatabaseDetail).text.toString())
        assertEquals("30", screen.field(R.id.edtTimeoutDetail).text.toString())
        assertEquals("30", screen.field(R.id.edtMessageInterval).text.toString())
        assertEquals(AppConstants.appServerDefault, pref(AppPreference.appServer))
        assertEquals("Login", screen.findViewById<TextView>(R.id.txtLogin).text.toString())

        // The padded address checks that surrounding spaces are trimmed before saving.
        screen.field(R.id.edtServerAddressDetail).setText(" 127.0.0.1 ")
        screen.field(R.id.edtPortNumberDetail).setText("8123")
        screen.field(R.id.edtDefaultDatabaseDetail).setText("DEMO")
        screen.field(R.id.edtTimeoutDetail).setText("15")
        screen.field(R.id.edtMessageInterval).setText("60")
        screen.field(R.id.edtDeviceDetail).setText("SCANNER-1")
        // Back saves every field, marks settings complete and updates AppConstants.appServer;
        // because this visit came from splash, it also opens login and finishes.
        screen.findViewById<android.view.View>(R.id.lnr_back).performClick()

        assertEquals("127.0.0.1", pref(AppPreference.appServer))
        assertEquals("8123", pref(AppPreference.appPort))
        assertEquals("DEMO", pref(AppPreference.appDatabase))
        assertEquals("15", pref(AppPreference.appTimeout))
        assertEquals("60", pref(AppPreference.messageInterval))
        assertEquals("SCANNER-1", pref(AppPreference.device_name))
        assertEquals("Yes", pref(AppPreference.isSettingsComplited))
        assertEquals("127.0.0.1", AppConstants.appServer)
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test fun laterVisitShowsStoredValuesAndAnEmptiedServerComesBackAsDefault() {
        AppPreference.setStringPreference(app, AppPreference.appServer, "127.0.0.1")
        AppPreference.setStringPreference(app, AppPreference.appPort, "8123")
        val screen = settings(fromSplash = false)
        assertEquals("127.0.0.1", screen.field(R.id.edtServerAddressDetail).text.toString())
        assertEquals("8123", screen.field(R.id.edtPortNumberDetail).text.toString())
        // Without the splash extra, the login label is empty.
        assertEquals("", screen.findViewById<TextView>(R.id.txtLogin).text.toString())

        // An emptied server is stored as empty and clears the completion flag; the next visit
        // refills and stores the default.
        screen.field(R.id.edtServerAddressDetail).setText("")
        screen.findViewById<android.view.View>(R.id.lnr_back).performClick()
        assertTrue(screen.isFinishing)
        assertEquals("", pref(AppPreference.isSettingsComplited))
        assertEquals("", pref(AppPreference.appServer))

        val again = settings(fromSplash = false)
        assertEquals(AppConstants.appServerDefault, again.field(R.id.edtServerAddressDetail).text.toString())
        assertEquals(AppConstants.appServerDefault, pref(AppPreference.appServer))
    }

    @Test fun switchesStoreSslAndSwapInTheDemoSystem() {
        AppPreference.setStringPreference(app, AppPreference.appServer, "127.0.0.1")
        AppPreference.setStringPreference(app, AppPreference.appPort, "8123")
        val screen = settings(fromSplash = false)
        val ssl = screen.findViewById<Switch>(R.id.idSwitch)
        // The SSL switch stores "true" or "false" as text on each toggle.
        ssl.performClick()
        assertEquals("true", pref(AppPreference.isSSL))
        ssl.performClick()
        assertEquals("false", pref(AppPreference.isSSL))

        val demo = screen.findViewById<Switch>(R.id.switchDemoSystem)
        // Turning demo on puts the default server and port into AppConstants. A port typed while
        // demo is on leaves AppConstants.appPort at the default, and reopening settings keeps the
        // default server.
        demo.performClick()
        assertEquals("true", pref(AppPreference.isDefaultServer))
        assertEquals(AppConstants.appServerDefault, AppConstants.appServer)
        assertEquals(AppConstants.appPortDefault, AppConstants.appPort)
        screen.field(R.id.edtPortNumberDetail).apply { setText("8124"); onEditorAction(EditorInfo.IME_ACTION_NEXT) }
        assertEquals(AppConstants.appPortDefault, AppConstants.appPort)
        settings(fromSplash = false)
        assertEquals(AppConstants.appServerDefault, AppConstants.appServer)
        // Turning demo off brings back the stored server and the port typed while demo was on,
        // 8124.
        demo.performClick()
        assertEquals("false", pref(AppPreference.isDefaultServer))
        assertEquals("127.0.0.1", AppConstants.appServer)
        assertEquals("8124", AppConstants.appPort)
    }

    @Test fun phoneStatePermissionFillsOrClearsTheDeviceName() {
        AppPreference.setStringPreference(app, AppPreference.device_name, "OLD")
        val screen = settings(fromSplash = false)
        val permission = arrayOf(Manifest.permission.READ_PHONE_STATE)
        // Opening settings asks for READ_PHONE_STATE straight away.
        assertEquals(permission.toList(), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Request code 101 with a grant fills the device field and its preference from
        // AppConstants.getDeviceName; a denial with the same code empties both, replacing the
        // earlier OLD value.
        screen.onRequestPermissionsResult(101, permission, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val name = AppConstants.getDeviceName(screen)
        assertTrue(name.isNotEmpty())
        assertEquals(name, screen.field(R.id.edtDeviceDetail).text.toString())
        assertEquals(name, pref(AppPreference.device_name))

        screen.onRequestPermissionsResult(101, permission, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("", screen.field(R.id.edtDeviceDetail).text.toString())
        assertEquals("", pref(AppPreference.device_name))
    }
}
