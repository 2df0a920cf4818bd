/*
 * Robolectric tests of the shopping advisor chat, pointed at a local server started from
 * stubs/GeminiStub.java or at a port where nothing listens. The gemini.base.url system property
 * redirects the advisor's requests, and stopStub clears it after each test. One test checks that a
 * blank send adds nothing, that a reply quoting a catalogue product arrives, that the chat comes
 * back from storage after the ViewModel is discarded and the activity recreated, and that clearing
 * leaves only the greeting. The other checks that an unreachable endpoint yields a fallback reply
 * and hides the thinking indicator.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.ui.viewmodel.StoreViewModel
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

class AdvisorTest : AppTestBase() {
    private var stub: Process? = null
    private val question = "Which case fits my iPhone 15?"

    /**
     * Binds port 0 to get a port the system reports as free, then closes the socket so the server,
     * or nobody, can use it.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    private fun pointAdvisorAt(port: Int) = System.setProperty("gemini.base.url", "http://localhost:$port")

    /** Starts the stand-in as the README does, from the project root, and waits until it accepts. */
    private fun startStub(): Int {
        val port = freePort()
        stub = ProcessBuilder("java", "stubs/GeminiStub.java", "$port")
            .redirectErrorStream(true).redirectOutput(File("target/gemini-stub.log")).start()
        // Tries to connect every 200 ms for up to 60 seconds, failing at once if the server
        // process has exited.
        val deadline = System.currentTimeMillis() + 60_000
        while (runCatching { Socket("localhost", port).close() }.isFailure) {
            check(stub!!.isAlive && System.currentTimeMillis() < deadline) { "stub did not start" }
            Thread.sleep(200)
        }
        return port
    }

    @After
    fun stopStub() {
        stub?.destroy()
        System.clearProperty("gemini.base.url")
    }

    /**
     * Scoped to the activity, so this returns the same StoreViewModel the screens use.
     */
    private fun viewModel() = ViewModelProvider(rule.activity)[StoreViewModel::class.java]

    private fun ask(text: String) {
        rule.onNodeWithTag("advisor_input").performTextInput(text)
        clickTag("advisor_send")
    }

    private fun openAdvisor(entry: String = "advisor_btn") {
        clickTag(entry)
        waitForTag("advisor_input")
    }

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun answersFromCatalogueKeepsChatAcrossRestartAndClearKeepsGreeting() {
        pointAdvisorAt(startStub())
        startShopping()
        openAdvisor()

        clickTag("advisor_send") // blank field
        // A blank send adds nothing: only the greeting remains, so the count stays 1.
        assertEquals(1, viewModel().advisorMessages.value.size)

        ask(question)
        waitForText("MagSafe Frosted Armor Case", substring = true)
        // The question appears once, as the sent message, and the input field is emptied after
        // sending.
        assertEquals(1, count(question))
        val field = rule.onNodeWithTag("advisor_input").fetchSemanticsNode()
        assertEquals("", field.config[SemanticsProperties.EditableText].text)

        // recreate() alone keeps the ViewModel; drop it first so the chat must come back from storage.
        val before = viewModel()
        rule.runOnUiThread { rule.activity.viewModelStore.clear() }
        rule.activityRule.scenario.recreate()
        openAdvisor("home_advisor_banner")
        // A different instance proves the chat shown next was loaded from storage, not kept in
        // memory.
        assertNotSame(before, viewModel())
        waitForText(question)
        waitForText("MagSafe Frosted Armor Case", substring = true)

        clickTag("advisor_clear")
        // Clearing removes the exchange but shows the greeting again.
        waitForText("Namaste! I'm your", substring = true)
        assertEquals(0, count(question))
        assertEquals(0, rule.onAllNodesWithText("MagSafe Frosted", substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun unreachableEndpointGivesFallbackAndStopsThinking() {
        pointAdvisorAt(freePort())
        startShopping()
        openAdvisor()

        ask(question)
        // With no server listening, the fallback reply is shown and the thinking indicator is
        // removed.
        waitForText("Please tell me your phone model so I can verify exact fit!", substring = true)
        assertTrue(rule.onAllNodesWithTag("advisor_thinking").fetchSemanticsNodes().isEmpty())
    }
}
