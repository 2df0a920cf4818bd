package com.example

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.AppDatabase
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Launches the real MainActivity on a fresh install; forgets the previous test's statics. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi") // a w/h qualifier freezes dialogs that hold a text field (robolectric#8460)
abstract class AppTestBase {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    protected val TIMEOUT = 30_000L

    protected val app: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun forgetStatics() {
        // Robolectric keeps statics between tests while each test gets a fresh Application and files:
        // the database singleton and the ViewModel factory that holds the previous Application.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil(TIMEOUT) {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitForTag(tag: String) = rule.waitUntil(TIMEOUT) {
        rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()
    }

    private fun scrollToTag(tag: String) {
        waitForTag(tag)
        if (rule.onAllNodes(hasTestTag(tag) and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isNotEmpty()) {
            rule.onNodeWithTag(tag).performScrollTo()
        }
    }

    /** Lets the last snackbar time out first, as it covers the bottom of the screen, then clicks. */
    fun clickTag(tag: String) {
        rule.mainClock.advanceTimeBy(5_000)
        scrollToTag(tag)
        rule.onNodeWithTag(tag).performClick()
        rule.waitForIdle()
    }

    fun typeTag(tag: String, text: String) {
        scrollToTag(tag)
        rule.onNodeWithTag(tag).performTextReplacement(text)
    }

    private val productCard = SemanticsMatcher("a product card") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("product_prod_") == true
    }

    /** Closes the fresh install's welcome dialog and waits for the seeded catalogue. */
    fun startShopping() {
        clickTag("welcome_start_btn")
        rule.waitUntil(TIMEOUT) { rule.onAllNodesWithTag("welcome_start_btn").fetchSemanticsNodes().isEmpty() }
        rule.waitUntil(TIMEOUT) {
            rule.onAllNodes(productCard).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
