/*
 * Checks the first-run welcome dialog of a fresh install. It types a name and a device model,
 * confirms through startShopping, and reads both back from UserPreferences. A relaunch must then
 * go straight to the home bar.
 */
package com.example

import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.example.data.local.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {
    @Test
    fun freshInstallWelcomesOnceAndSavesTheDetails() {
        waitForTag("welcome_start_btn")
        rule.onNodeWithTag("welcome_name_input").performTextInput("Asha")
        rule.onNodeWithTag("welcome_device_input").performTextInput("Pixel 8")
        startShopping()
        // A new UserPreferences reads what was stored, which proves the details were saved and not
        // only held on screen.
        val prefs = UserPreferences(app)
        assertEquals("Asha", prefs.customerName)
        assertEquals("Pixel 8", prefs.savedDeviceModel)

        // A new start (a new activity and ViewModel) does not show the dialog again.
        rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForTag("nav_home")
            assertTrue(rule.onAllNodesWithTag("welcome_start_btn").fetchSemanticsNodes().isEmpty())
        }
    }
}
