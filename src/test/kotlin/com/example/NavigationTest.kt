package com.example

import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertTrue
import org.junit.Test

class NavigationTest : AppTestBase() {
    private fun back() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    private fun assertOn(tag: String) = waitForTag(tag)

    private fun assertGone(tag: String) =
        assertTrue("$tag still shown", rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isEmpty())

    @Test
    fun barsAndBackMoveBetweenScreens() {
        startShopping()
        listOf("nav_categories" to "chip_all", "nav_orders" to "orders_empty", "nav_store" to "store_call", "nav_home" to "home_search")
            .forEach { (nav, marker) ->
                clickTag(nav)
                assertOn(marker)
                rule.onNodeWithTag(nav).assertIsSelected()
            }

        // the badge counts the cart's items
        clickTag("nav_categories")
        clickTag("add_to_cart_prod_case_02")
        rule.waitUntil(TIMEOUT) { rule.onAllNodesWithTag("cart_badge", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("cart_badge", useUnmergedTree = true).assertTextEquals("1")

        // cart and advisor open from the top bar and hide it; back returns
        clickTag("cart_btn")
        assertOn("cart_checkout")
        assertGone("nav_home")
        back()
        assertOn("chip_all")
        // after checkout and back, the cart still returns to where it was opened from
        clickTag("cart_btn")
        clickTag("cart_checkout")
        assertOn("checkout_name")
        back()
        assertOn("cart_checkout")
        clickTag("cart_continue")
        assertOn("chip_all")
        clickTag("advisor_btn")
        assertOn("advisor_input")
        back()
        assertOn("home_search")

        // the admin button asks for the PIN first
        clickTag("admin_btn")
        assertOn("pin_input")
        clickTag("pin_cancel")
        assertGone("pin_input")

        // detail returns to the screen it was opened from; categories and search return home
        clickTag("nav_categories")
        clickTag("product_prod_case_02")
        assertOn("detail_name")
        back()
        assertOn("chip_all")
        back()
        assertOn("home_search")
        clickTag("home_search")
        assertOn("search_input")
        back()
        assertOn("home_search")

        // Buy now opens the cart, back returns to the product, and back again leaves it
        clickTag("nav_categories")
        clickTag("product_prod_case_02")
        clickTag("detail_buy_now")
        assertOn("cart_checkout")
        back()
        assertOn("detail_name")
        back()
        assertOn("home_search")
    }

    @Test
    fun navScreenExtraOpensThatScreen() {
        startShopping()
        rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        val intent = Intent(app, MainActivity::class.java).putExtra("nav_screen", "orders")
        ActivityScenario.launch<MainActivity>(intent).use {
            assertOn("orders_empty")
            rule.onNodeWithTag("nav_orders").assertIsSelected()
        }
    }
}
