/*
 * Checks the box, footer tab and gallery adapters, the dialog builders and the small helpers on
 * AppConstants, each inside a Robolectric ProductListActivity. The list tests bind a real
 * RecyclerView through recycler and then read row colours, visibilities and texts after clicks.
 * The selection indexes on AppConstants are global, so they are reset before each test, and footer
 * tab results are read back from AppConstants after a click. The sound, permission, keyboard,
 * toast and device-name helpers are checked against Robolectric shadows rather than real hardware.
 */
package com.example.isapscanner

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.adapters.BoxAdapter
import com.example.isapscanner.adapters.FooterTabsAdapter
import com.example.isapscanner.adapters.GalleryAdapter
import com.example.isapscanner.models.beanBox.beanBoxTable
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.utils.AppConstants
import java.io.File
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
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListsDialogsTest {
    private lateinit var host: ProductListActivity

    @Before fun setUp() {
        host = Robolectric.buildActivity(ProductListActivity::class.java).setup().get()
        Stub.pointAppAt(host)
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1
    }

    /**
     * Uses a LinearLayoutManager, vertical by default, so rows can be laid out and fetched by
     * position.
     */
    private fun recycler(adapter: RecyclerView.Adapter<*>) = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }

    /**
     * Expects the row background to be a plain ColorDrawable; any other drawable throws
     * ClassCastException here.
     */
    private fun background(view: View) = (view.background as ColorDrawable).color

    @Test fun boxListSelectsAndLongPressOpensTheBoxActions() {
        val selected = ArrayList<String>()
        val adapter = BoxAdapter()
        adapter.setData(host, arrayListOf(beanBoxTable("B1"), beanBoxTable("B2")), { selected.add(it.itemCode) }, { _, _ -> })
        val list = recycler(adapter)
        // Binding row 0 selects B1 without a click, so the recorded order is B1 then B2; the
        // selected row turns light grey and the row before it goes back to white.
        row(list, 0)
        row(list, 1).performClick()
        assertEquals(listOf("B1", "B2"), selected)
        assertEquals(host.getColor(R.color.light_grey), background(row(list, 1)))
        assertEquals(host.getColor(R.color.white), background(row(list, 0)))

        // A long press stores the box's itemCode in AppConstants.ItemCode and opens an action
        // dialog that loads asynchronously and holds only Box contents.
        row(list, 1).performLongClick()
        assertEquals("B2", AppConstants.ItemCode)
        val actions = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewAction)
        waitFor("box actions") { actions.visibility == View.VISIBLE }
        assertEquals(listOf("Box contents"), (0 until actions.adapter!!.itemCount).map { (row(actions, it) as TextView).text.toString() })
    }

    @Test fun footerTabsTakeTheScreenColourAndUnderlineOnlyTheSelectedTab() {
        val tabs = arrayListOf(beanFooterTabs("Open"), beanFooterTabs("Done"))
        val adapter = FooterTabsAdapter()
        // The screen name sets the title colour: with DocumentActivity the selected title is blue,
        // and with any other name it is black. A click stores the index in selectedViewIndex, and
        // this callback writes the tab name to selecatedFotterView.
        adapter.setData(host, "DocumentActivity", tabs) { AppConstants.selecatedFotterView = it.name }
        val list = recycler(adapter)
        row(list, 1).performClick()
        assertEquals(1, AppConstants.selectedViewIndex)
        assertEquals("Done", AppConstants.selecatedFotterView)
        val open = row(list, 0)
        val done = row(list, 1)
        // Only the selected tab shows its underline view.
        assertEquals(View.GONE, open.findViewById<View>(R.id.viewLine).visibility)
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.viewLine).visibility)
        assertEquals(host.getColor(R.color.blue), done.findViewById<TextView>(R.id.txtTabTitle).currentTextColor)

        adapter.setData(host, "SomeOtherActivity", tabs) {}
        assertEquals(host.getColor(R.color.black), row(list, 0).findViewById<TextView>(R.id.txtTabTitle).currentTextColor)
    }

    @Test fun galleryShowsAThumbnailPerPictureAndOpensItFullScreen() {
        // Writes three real 8x8 PNG files to the cache directory so the gallery has images it can
        // decode.
        val pictures = (1..3).map { n ->
            File(host.cacheDir, "picture$n.png").apply {
                outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        val list = recycler(GalleryAdapter(host, pictures))
        assertEquals(3, list.adapter!!.itemCount)
        // Tapping the third thumbnail opens a full-screen pager over all three pictures, starting
        // at index 2; the close button dismisses it.
        row(list, 2).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val pager = dialog.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(2, pager.currentItem)
        dialog.findViewById<View>(R.id.btnClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test fun messageDialogsShowTheirTextsAndButtons() {
        // The two flag pairs give two layouts: false, true puts the message in the body with a
        // visible cancel button, and true, false puts the message in the title in red with cancel
        // hidden.
        AppConstants.alertTitleDialog(host, "Stock", "Bin is empty", false, true)
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("Stock", latestDialogTitle())
        assertEquals("Bin is empty", dialog.findViewById<TextView>(R.id.textMessage).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<Button>(R.id.buttonCancel).visibility)

        AppConstants.alertTitleDialog(host, "Stock", "Bin is blocked", true, false)
        dialog = ShadowDialog.getLatestDialog()
        assertEquals("Bin is blocked", latestDialogTitle())
        assertEquals(Color.RED, dialog.findViewById<TextView>(R.id.textTitle).currentTextColor)
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.buttonCancel).visibility)

        // With both flags false, OK only closes the dialog and the host activity keeps running.
        AppConstants.alertDialog(host, "Saved", false, false)
        assertEquals("Saved", latestDialogTitle())
        tapDialogButton(R.id.buttonOk)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(host.isFinishing)

        // The yes/no confirmation labels its buttons YES and NO, and NO dismisses it.
        AppConstants.alertYesNoDialogConform(host, "Print again?")
        dialog = ShadowDialog.getLatestDialog()
        assertEquals("Print again?", latestDialogTitle())
        assertEquals("YES", dialog.findViewById<Button>(R.id.buttonOk).text.toString())
        assertEquals("NO", dialog.findViewById<Button>(R.id.buttonCancel).text.toString())
        tapDialogButton(R.id.buttonCancel)
        assertFalse(dialog.isShowing)
    }

    @Test fun eachSoundCodePlaysItsOwnToneAndAnUnknownCodeNone() {
        val sounds = recordSounds()
        // Each one-letter and full code maps to one of five tones; mapOf keeps insertion order, so
        // the played tones can be compared in order.
        val codes = mapOf("O" to R.raw.play_ok, "OK" to R.raw.play_ok, "E" to R.raw.play_error, "ERROR" to R.raw.play_error,
            "X" to R.raw.play_exclamation, "EX" to R.raw.play_exclamation, "EXCLAMATION" to R.raw.play_exclamation, "F" to R.raw.play_fail,
            "FAIL" to R.raw.play_fail, "I" to R.raw.play_insert, "INSERT" to R.raw.play_insert, "R" to R.raw.play_remove, "REMOVE" to R.raw.play_remove)
        codes.keys.forEach { AppConstants.soundGlobleFuncation(host, it) }
        assertEquals(codes.values.toList(), sounds())
        // Unknown and empty codes play nothing, so the count stays at the 13 codes above.
        AppConstants.soundGlobleFuncation(host, "Z")
        AppConstants.soundGlobleFuncation(host, "")
        assertEquals(codes.size, sounds().size)
    }

    @Test fun helpersGiveTheirResults() {
        // hasPermissions turns true only after CAMERA is granted.
        assertFalse(AppConstants.hasPermissions(host))
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(AppConstants.hasPermissions(host))

        val field = EditText(host)
        host.setContentView(field)
        val keyboard = host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is shown first so that hideKeyboard has something to hide.
        keyboard.showSoftInput(field, 0)
        AppConstants.hideKeyboard(host, field)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)

        // Empty text produces no toast at all.
        AppConstants.toastMessage(host, "")
        assertNull(ShadowToast.getTextOfLatestToast())
        AppConstants.toastMessage(host, "Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
    }

    @Test fun deviceNameComesFromTheSettingOrTheBuild() {
        // The DEVICE_NAME setting wins when it is set. When it is null, the name is built from
        // manufacturer and model with the manufacturer capitalised ("acme" and "X1" give "Acme
        // X1"), and the manufacturer is not repeated when the model already starts with it ("Acme"
        // and "Acme X1" give "Acme X1").
        Settings.Global.putString(host.contentResolver, Settings.Global.DEVICE_NAME, "Front desk")
        assertEquals("Front desk", AppConstants.getDeviceName(host))
        Settings.Global.putString(host.contentResolver, Settings.Global.DEVICE_NAME, null)
        ShadowBuild.setManufacturer("acme")
        ShadowBuild.setModel("X1")
        assertEquals("Acme X1", AppConstants.getDeviceName(host))
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("Acme X1")
        assertEquals("Acme X1", AppConstants.getDeviceName(host))
        // capitalize returns Unknown for both null and empty input.
        assertEquals("Unknown", AppConstants.capitalize(null))
        assertEquals("Unknown", AppConstants.capitalize(""))
    }
}
