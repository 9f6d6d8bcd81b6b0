/*
 * Lets the user view and edit connection settings (server, port, database, timeout, message
 * interval, device name) and keeps them in two places: persisted string preferences and the shared
 * AppConstants values that other screens read. On create, the activity loads each stored value,
 * fills in a built-in default where one is empty, and attaches listeners. Those listeners write
 * every edit to preferences when a field loses focus or its keyboard action fires. While the demo
 * switch is on, edits are still stored but AppConstants is left alone, and switching it off
 * reloads AppConstants from preferences. Leaving the screen saves every field once more.
 */
package com.example.isapscanner.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.example.isapscanner.R
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.AppPreference.getStringPreference
import com.example.isapscanner.utils.AppPreference.setStringPreference

class SettingsActivity : AppCompatActivity() {

    /**
     * Holds the "isFrom" extra; its value decides whether the back row continues to login or
     * simply returns to the previous screen.
     */
    var isFrom=""
    private lateinit var txtLogin:TextView
    private lateinit var edtDeviceDetail:EditText
    private lateinit var edtServerAddressDetail:EditText
    private lateinit var edtPortNumberDetail:EditText
    private lateinit var edtDefaultDatabaseDetail:EditText
    private lateinit var edtTimeoutDetail:EditText
    private lateinit var edtMessageInterval:EditText
    private lateinit var lnrBack:LinearLayout
    private lateinit var idSwitch:Switch
    private lateinit var switchDemoSystem:Switch


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // A missing extra is null, and Kotlin's toString on a null String? gives the text "null",
        // so isFrom is never null and simply fails the "SplashActivity" comparison.
        isFrom= (intent.getStringExtra("isFrom") as String?).toString()
        lnrBack=findViewById(R.id.lnr_back)
        txtLogin=findViewById(R.id.txtLogin)
        edtDeviceDetail=findViewById(R.id.edtDeviceDetail)
        edtServerAddressDetail=findViewById(R.id.edtServerAddressDetail)
        edtPortNumberDetail=findViewById(R.id.edtPortNumberDetail)
        edtDefaultDatabaseDetail=findViewById(R.id.edtDefaultDatabaseDetail)
        edtTimeoutDetail=findViewById(R.id.edtTimeoutDetail)
        edtMessageInterval=findViewById(R.id.edtMessageInterval)
        idSwitch=findViewById(R.id.idSwitch)
        switchDemoSystem=findViewById(R.id.switchDemoSystem)

        val preServer = getStringPreference(this, AppPreference.appServer)
        val prePort = getStringPreference(this, AppPreference.appPort)
        val preDatabase = getStringPreference(this, AppPreference.appDatabase)
        val preTimeout = getStringPreference(this, AppPreference.appTimeout)
        val preInterval = getStringPreference(this, AppPreference.messageInterval)

        // An empty stored server counts as unset: the default goes into AppConstants and the
        // field, and is written back so the next launch finds a stored value.
        if (preServer == "")
        {
            AppConstants.appServer= AppConstants.appServerDefault
            edtServerAddressDetail.setText(AppConstants.appServerDefault)
            // Puts the cursor after the last character rather than at the start.
            edtServerAddressDetail.setSelection(AppConstants.appServerDefault.length)
            setStringPreference(this, AppPreference.appServer, AppConstants.appServerDefault)
        }
        else
        {
            AppConstants.appServer = preServer
            edtServerAddressDetail.setText(preServer)
            edtServerAddressDetail.setSelection(preServer.length)
        }

        // Only the exact text "true" turns the switch on; an empty or any other value leaves it
        // off.
        if(getStringPreference(this, AppPreference.isSSL) == "true"){
            // The switches are set here, before their listeners are attached further down, so
            // restoring saved state does not fire those listeners or rewrite preferences.
            idSwitch.isChecked=true
        }
        else{
            idSwitch.isChecked=false
        }
        if(getStringPreference(this, AppPreference.isDefaultServer) == "true"){
            switchDemoSystem.isChecked=true
        }
        else{
            switchDemoSystem.isChecked=false
        }

        // Unlike the other settings, the port has no default: an empty stored port stays empty in
        // both AppConstants and the field.
        AppConstants.appPort = prePort
        edtPortNumberDetail.setText(prePort)

        if (preDatabase == "")
        {
            AppConstants.appDatabase= AppConstants.appDatabaseDefault
            edtDefaultDatabaseDetail.setText(AppConstants.appDatabaseDefault)
            setStringPreference(this, AppPreference.appDatabase, AppConstants.appDatabaseDefault)
        }
        else
        {
            AppConstants.appDatabase = preDatabase
            edtDefaultDatabaseDetail.setText(preDatabase)
        }

        if (preTimeout == "")
        {
            AppConstants.appTimeout= AppConstants.appTimeoutDefault
            edtTimeoutDetail.setText(AppConstants.appTimeoutDefault)
            setStringPreference(this, AppPreference.appTimeout, AppConstants.appTimeoutDefault)
        }
        else
        {
            AppConstants.appTimeout = preTimeout
            edtTimeoutDetail.setText(preTimeout)
        }

        if (preInterval == "")
        {
            AppConstants.appMessageInterval= AppConstants.appMessageIntervalDefault
            edtMessageInterval.setText(AppConstants.appMessageIntervalDefault)
            setStringPreference(this, AppPreference.messageInterval, AppConstants.appMessageIntervalDefault)
        }
        else
        {
            AppConstants.appMessageInterval = preInterval
            edtMessageInterval.setText(preInterval)
        }

        // With the demo switch saved as on, the defaults stand in for the stored values, as its
        // listener sets them. The field listeners below leave them while the switch is on.
        if (switchDemoSystem.isChecked) AppConstants.useDemoServer()

        // Fires for a hardware Enter key or the keyboard's Next action. The device name always
        // reaches AppConstants, because it does not depend on the demo switch.
        edtDeviceDetail.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT) {
                val deviceName = edtDeviceDetail.text.toString().trim()
                setStringPreference(this, AppPreference.device_name, deviceName)
                AppConstants.appDeviceName = deviceName
            }
            // Returning false leaves the action unconsumed, so the keyboard's own handling (such
            // as moving focus to the next field) still runs; that focus change then triggers the
            // focus listener, which saves the same value again.
            false
        }
        // Saving on focus loss covers users who tap elsewhere instead of pressing Enter or Next.
        edtDeviceDetail.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val deviceName = edtDeviceDetail.text.toString().trim()
                setStringPreference(this, AppPreference.device_name, deviceName)
                AppConstants.appDeviceName= deviceName
            }
        }

        edtServerAddressDetail.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT) {
                val serverName = edtServerAddressDetail.text.toString().trim()
                setStringPreference(this, AppPreference.appServer, serverName)
                // The preference is written either way, so the typed server survives while the
                // demo switch is on and is restored when it is turned off.
                if (!switchDemoSystem.isChecked) AppConstants.appServer = serverName
            }
            false
        }
        edtServerAddressDetail.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val serverName = edtServerAddressDetail.text.toString().trim()
                setStringPreference(this, AppPreference.appServer, serverName)
                if (!switchDemoSystem.isChecked) AppConstants.appServer= serverName
            }
        }

        edtPortNumberDetail.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT) {
                val portNumber = edtPortNumberDetail.text.toString().trim()
                setStringPreference(this, AppPreference.appPort, portNumber)
                if (!switchDemoSystem.isChecked) AppConstants.appPort = portNumber
            }
            false
        }
        edtPortNumberDetail.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val portNumber = edtPortNumberDetail.text.toString().trim()
                setStringPreference(this, AppPreference.appPort, portNumber)
                if (!switchDemoSystem.isChecked) AppConstants.appPort= portNumber
            }
        }

        edtDefaultDatabaseDetail.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT) {
                val databaseName = edtDefaultDatabaseDetail.text.toString().trim()
                setStringPreference(this, AppPreference.appDatabase, databaseName)
                if (!switchDemoSystem.isChecked) AppConstants.appDatabase = databaseName
            }
            false
        }
        edtDefaultDatabaseDetail.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val databaseName = edtDefaultDatabaseDetail.text.toString().trim()
                setStringPreference(this, AppPreference.appDatabase, databaseName)
                if (!switchDemoSystem.isChecked) AppConstants.appDatabase= databaseName
            }
        }

        edtTimeoutDetail.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_GO) {
                val timeout = edtTimeoutDetail.text.toString().trim()
                setStringPreference(this, AppPreference.appTimeout, timeout)
                if (!switchDemoSystem.isChecked) AppConstants.appTimeout = timeout
            }
            false
        }
        edtTimeoutDetail.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val timeout = edtTimeoutDetail.text.toString().trim()
                setStringPreference(this, AppPreference.appTimeout, timeout)
                if (!switchDemoSystem.isChecked) AppConstants.appTimeout= timeout
            }
        }

        edtMessageInterval.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_GO) {
                val interval = edtMessageInterval.text.toString().trim()
                setStringPreference(this, AppPreference.messageInterval, interval)
                if (!switchDemoSystem.isChecked) AppConstants.appMessageInterval = interval
            }
            false
        }
        edtMessageInterval.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val interval = edtMessageInterval.text.toString().trim()
                setStringPreference(this, AppPreference.messageInterval, interval)
                if (!switchDemoSystem.isChecked) AppConstants.appMessageInterval= interval
            }
        }

        // The login label shows only on the first-run path from the splash screen and is blank
        // otherwise.
        if(isFrom=="SplashActivity"){
            txtLogin.text= getString(R.string.login)
        }
        else{
            txtLogin.text= ""
        }

        // Saves before navigating so the last edits are not lost even if the focused field never
        // loses focus.
        lnrBack.setOnClickListener {
            saveAllFields()

            if(isFrom=="SplashActivity"){
                // Marks setup as done, opens login, and finishAffinity closes this activity and
                // the ones below it in the task, so Back cannot return to settings.
                setStringPreference(this, AppPreference.isSettingsComplited, "Yes")
                startActivity(Intent(this,LoginActivity::class.java))
                finishAffinity()
            }
            else{
                // Otherwise behaves like the system Back; finish ends this screen in case the
                // dispatcher did not already do so.
                onBackPressedDispatcher.onBackPressed()
                finish()
            }


        }

        // Without the phone-state permission, the field is not filled from preferences here;
        // onRequestPermissionsResult fills it once the user answers.
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.READ_PHONE_STATE),
                101
            )
        }
        else{
            val device_name=  getStringPreference(this,AppPreference.device_name)

            edtDeviceDetail.setText(device_name)
        }

        // The SSL switch only stores "true" or "false"; it does not touch AppConstants.
        idSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setStringPreference(this, AppPreference.isSSL, "true")

            } else {
                setStringPreference(this, AppPreference.isSSL, "false")
            }
        }

        switchDemoSystem.setOnCheckedChangeListener { _, isChecked ->
           if(isChecked) {
               setStringPreference(this, AppPreference.isDefaultServer, "true")
               // Turning the demo switch on persists the choice and applies the demo settings to
               // AppConstants at once.
               AppConstants.useDemoServer()

           }
            else{
               setStringPreference(this, AppPreference.isDefaultServer, "false")
               // Turning it off reloads every connection value from preferences. These hold the
               // user's latest edits, because the field listeners keep writing them while demo
               // mode is on.
               AppConstants.appServer = getStringPreference(this, AppPreference.appServer)
               AppConstants.appPort = getStringPreference(this, AppPreference.appPort)
               AppConstants.appDatabase = getStringPreference(this, AppPreference.appDatabase)
               AppConstants.appTimeout = getStringPreference(this, AppPreference.appTimeout)
               AppConstants.appMessageInterval = getStringPreference(this, AppPreference.messageInterval)
            }
        }

    }

    /**
     * Covers leaving the screen without the back row, for example via the Home button. After a
     * back-row click the same values are saved twice, which writes identical data.
     */
    override fun onPause() {
        super.onPause()
        saveAllFields()
    }
    /**
     * Save all EditText field values and update AppConstants.
     */
    private fun saveAllFields() {

        // Read text ONCE per field
        val deviceName    = edtDeviceDetail.text.toString().trim()
        val serverName    = edtServerAddressDetail.text.toString().trim()
        val portNumber    = edtPortNumberDetail.text.toString().trim()
        val databaseName  = edtDefaultDatabaseDetail.text.toString().trim()
        val timeout       = edtTimeoutDetail.text.toString().trim()
        val interval      = edtMessageInterval.text.toString().trim()

        // Save to preferences (ONLY ONCE per value)
        setStringPreference(this, AppPreference.device_name, deviceName)
        setStringPreference(this, AppPreference.appServer,    serverName)
        setStringPreference(this, AppPreference.appPort,      portNumber)
        setStringPreference(this, AppPreference.appDatabase,  databaseName)
        setStringPreference(this, AppPreference.appTimeout,   timeout)
        setStringPreference(this, AppPreference.messageInterval, interval)

        // Update AppConstants — only copies, NO reading again
        AppConstants.appDeviceName = deviceName

        if(!switchDemoSystem.isChecked){
            AppConstants.appServer    = serverName
            AppConstants.appPort      = portNumber
            AppConstants.appDatabase  = databaseName
            AppConstants.appTimeout   = timeout
            AppConstants.appMessageInterval    = interval
        }

    }
    /**
     * Handles only request 101 and passes any other code to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 101) {
            // An empty grantResults array, which occurs when the request is interrupted, is
            // handled like a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // This second check repeats the granted case; if it ever fails, the field and
                    // preference stay unchanged.
                    return
                }
                else{
                    // Fills the field and the stored device name from AppConstants.getDeviceName,
                    // calling it once for each.
                    edtDeviceDetail.setText(AppConstants.getDeviceName(this))
                    setStringPreference(this, AppPreference.device_name, AppConstants.getDeviceName(this))
                }

            }
            else{
                // On denial, both the field and the stored device name are cleared, so
                // AppConstants picks up an empty name on the next save.
                edtDeviceDetail.setText("")
                setStringPreference(this, AppPreference.device_name, "")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

}
