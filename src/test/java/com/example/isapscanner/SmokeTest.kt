package com.example.isapscanner

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test fun loginSheet() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java)
        Stub.pointAppAt(controller.get())
        val a = controller.setup().get()
        a.findViewById<Button>(R.id.buttonActions).performClick()
        val d = ShadowDialog.getLatestDialog()
        val rv = d.findViewById<RecyclerView>(R.id.recyclerViewAction)
        waitFor("actions") { rv.adapter!!.itemCount > 0 }
        assertEquals(2, rv.adapter!!.itemCount)
    }
}
