/*
 * Walks through the app's screens in a single Robolectric test, starting from SplashActivity and
 * continuing until no screen starts another. Each pass builds the activity named by the current
 * intent and lets the main looper settle. It then acts on the screens it knows and takes the next
 * started intent that names a component. Settings gets the loopback address, the port of
 * Stub.server and a device name, and login is pictured before and after its actions dialog opens.
 */
package com.example.isapscanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.LoginActivity
import com.example.isapscanner.activities.SettingsActivity
import com.example.isapscanner.activities.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start here (README): starts the stand-in server, launches SplashActivity under
 * Robolectric and follows the screens it opens as a first-time user would, writing a picture of
 * each to target/. Run with `mvn test -Dtest=StartApp`; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Counter that numbers the pictures so their files sort in the order taken.
     */
    private var shots = 0

    private fun shot(name: String, root: View) {
        // A view that has not been laid out has a width or height of 0, which createBitmap
        // rejects, so each size is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The pre-increment numbers the first picture 1, as in
        // target/start-1-SettingsActivity.png, and the target folder must already exist for the
        // stream to open.
        val file = File("target/start-${++shots}-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen ${root.width}x${root.height} written to $file")
    }

    @Test fun start() {
        println("Stand-in server listening on ${Stub.server.baseUrl}")
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        while (intent != null) {
            // setup() takes the activity through create, start and resume, so its views exist
            // before they are looked up.
            val activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // The condition is already true, so the call only idles the main looper once and runs
            // the work posted during setup.
            waitFor { true }
            when (activity) {
                is SettingsActivity -> {
                    shot("SettingsActivity", activity.window.decorView)
                    activity.findViewById<EditText>(R.id.edtServerAddressDetail).setText("127.0.0.1")
                    activity.findViewById<EditText>(R.id.edtPortNumberDetail).setText(Stub.server.port.toString())
                    activity.findViewById<EditText>(R.id.edtDeviceDetail).setText("SCANNER-1")
                    // Going back finishes settings, so the next activity comes from the intents
                    // that settings or its earlier screens started.
                    activity.findViewById<View>(R.id.lnr_back).performClick()
                }
                is LoginActivity -> {
                    // The login form is pictured only after its progress view is gone, which
                    // happens once the replies have arrived on the main looper.
                    waitFor("login form") { activity.findViewById<View>(R.id.relativeProgress).visibility == View.GONE }
                    shot("LoginActivity", activity.window.decorView)
                    activity.findViewById<Button>(R.id.buttonActions).performClick()
                    // The actions button opens a dialog, and the dialog shown last is taken as
                    // that sheet.
                    val sheet = ShadowDialog.getLatestDialog()
                    waitFor("login actions") { sheet.findViewById<RecyclerView>(R.id.recyclerViewAction).visibility == View.VISIBLE }
                    shot("LoginActions", sheet.window!!.decorView)
                }
            }
            // the screens the app opens (the permission request is answered by the system)
            intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
        }
    }
}
