package com.example.isapscanner

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** The stand-in server, started once per test class loader on a free port of 127.0.0.1. */
object Stub {
    val server: StubServer by lazy { StubServer().start() }

    /** The port of a gateway that has lost the server: every request gets 502 with a plain-text page. */
    val gatewayPort: String by lazy {
        com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(502, 0); it.responseBody.use { body -> body.write("Bad Gateway".toByteArray()) } }
            start()
        }.address.port.toString()
    }

    /** Points the app at the stand-in, as a user does in the settings, and signs a user in. */
    fun pointAppAt(activity: Activity) {
        AppConstants.appServer = "127.0.0.1"
        AppConstants.appPort = server.port.toString()
        AppConstants.appDatabase = "DEMO"
        AppConstants.appTimeout = "10"
        AppPreference.setStringPreference(activity, AppPreference.device_name, "SCANNER-1")
        AppPreference.setStringPreference(activity, AppPreference.user_code, "JOHN")
        AppPreference.setStringPreference(activity, AppPreference.whs_code_warehouse, "01")
        AppConstants.objScenariosMain = beanScenarios("17", "01")
        AppConstants.Scenario = "PICK"
        AppConstants.ObjType = "17"
        AppConstants.DocNum = "1001"
        AppConstants.actionsCache.clear()
    }
}

/** Runs the main looper (its clock too) until the condition holds: replies come on it. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Binds row [position] of the list into a fresh holder and returns its view. */
fun row(recycler: RecyclerView, position: Int): android.view.View {
    val adapter = recycler.adapter!!
    val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

/** The title text of the dialog shown last (message and confirmation dialogs). */
fun latestDialogTitle(): String =
    org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(R.id.textTitle)?.text?.toString() ?: ""

/** Taps a button of the dialog shown last. */
fun tapDialogButton(id: Int) {
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

private val rawSounds = listOf(R.raw.play_ok, R.raw.play_error, R.raw.play_exclamation, R.raw.play_fail, R.raw.play_insert, R.raw.play_remove)
private fun soundSource(id: Int) = org.robolectric.shadows.util.DataSource.toDataSource("android.resource://com.example.isapscanner/$id")

/** Lets the app's tones be created and returns the raw ids of the tones created from now on. */
fun recordSounds(): () -> List<Int> {
    val players = ArrayList<android.media.MediaPlayer>()
    rawSounds.forEach { org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(soundSource(it), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(50, 0)) }
    org.robolectric.shadows.ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    return { players.map { p -> rawSounds.first { shadowOf(p).dataSource == soundSource(it) } } }
}
