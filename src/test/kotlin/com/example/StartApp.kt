/*
 * Launches the real MainActivity, optionally on the screen named by a system property. It prints
 * every text on the first screen and saves a PNG of the window. The activity is started by hand
 * through ActivityScenario, so the compose rule only queries and syncs with it.
 */
package com.example

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app: launches the real MainActivity under Robolectric, prints the texts on its first
 * screen and writes target/screenshots/start.png. Run it as the README says:
 * mvn -B test -Dtest=StartApp [-Dnav.screen=cart] [-Dgemini.base.url=http://localhost:8787]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
class StartApp {
    /**
     * An empty rule launches no activity of its own; it finds the one started in the test.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // -Dnav.screen becomes the nav_screen extra, which the app uses to pick its opening
        // screen.
        System.getProperty("nav.screen")?.let { intent.putExtra("nav_screen", it) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            rule.waitForIdle()
            Thread.sleep(1500)
            rule.waitForIdle()
            // Walks each root depth first, printing a node's texts before its children's.
            rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root ->
                fun print(node: androidx.compose.ui.semantics.SemanticsNode) {
                    node.config.getOrNull(SemanticsProperties.Text)?.let { println("screen: " + it.joinToString(" ")) }
                    node.children.forEach { print(it) }
                }
                print(root)
            }
            scenario.onActivity { activity ->
                val window = activity.window
                // The bitmap matches the decor view's size; NATIVE graphics mode gives real pixels
                // for PixelCopy to read.
                val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
                // The result arrives on the main looper, so the idle wait at the end lets it run
                // before the scenario closes.
                PixelCopy.request(window, bitmap, { result ->
                    if (result == PixelCopy.SUCCESS) {
                        // The path is relative to the working directory; on failure nothing is
                        // written or printed.
                        val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
                        // The quality value of 100 is ignored for PNG, which is lossless.
                        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        println("screenshot: " + out.absolutePath)
                    }
                }, Handler(Looper.getMainLooper()))
            }
            rule.waitForIdle()
        }
    }
}
