package com.example

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AdminStoreTest : AppTestBase() {

    private fun type(tag: String, text: String) {
        waitForTag(tag)
        rule.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)
    }

    // lets the last snackbar time out first: it covers the bottom of the screen
    private fun click(tag: String) {
        rule.mainClock.advanceTimeBy(5_000)
        clickTag(tag)
    }

    // dialog controls have no scrolling parent
    private fun tap(tag: String) {
        waitForTag(tag)
        rule.onNodeWithTag(tag).performClick()
        rule.waitForIdle()
    }

    private fun login(pin: String) {
        waitForTag("pin_input")
        rule.onNodeWithTag("pin_input").performTextReplacement(pin)
        tap("pin_login")
    }

    // unmerged: the cart badge sits inside the merged cart button
    private fun shown(tag: String) = rule.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitGone(tag: String) = rule.waitUntil(10_000) { !shown(tag) }

    @Test
    fun pinIsCheckedChangedPinIsAskedNextAndExitGoesToStore() {
        startShopping()
        click("admin_btn")
        login("1234")
        waitForTag("pin_error")
        rule.onNodeWithTag("pin_input").assertExists()
        rule.onNodeWithTag("tab_orders").assertDoesNotExist()

        login("0000")
        waitForTag("tab_orders")
        rule.onNodeWithTag("pin_input").assertDoesNotExist()

        click("tab_settings")
        type("settings_store_name", "Admin Test Shop")
        type("settings_admin_pin", "4321")
        click("settings_save")

        click("admin_exit")
        waitForTag("store_admin")
        waitForText("Admin Test Shop")
        click("store_admin")
        login("0000")
        waitForTag("pin_error")
        login("4321")
        waitForTag("tab_orders")
    }

    @Test
    fun productChangesShowInCatalogue() {
        startShopping()
        click("admin_btn")
        login("0000")
        click("tab_products")

        click("edit_prod_case_01")
        type("form_price", "555")
        type("form_discount", "")
        click("form_save")

        click("add_product")
        click("form_save")
        waitForText("Name is required")
        type("form_name", "Gizmo Test Stand")
        type("form_price", "abc")
        type("form_stock", "7")
        click("form_save")
        waitForText("Price must be a number")
        type("form_price", "250")
        type("form_stock", "x")
        click("form_save")
        waitForText("Stock must be a number")
        type("form_stock", "7")
        click("form_featured")
        click("form_save")

        click("delete_prod_glass_01")
        tap("delete_confirm")
        click("avail_prod_charge_02")

        click("back_btn")
        click("nav_home")
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasTestTag("product_prod_case_01") and hasText("₹555")).fetchSemanticsNodes().isNotEmpty()
        }
        waitForText("Gizmo Test Stand")
        waitGone("product_prod_glass_01")
        waitGone("product_prod_charge_02")
    }

    @Test
    fun savedDetailsFillCheckoutAndStatusChangeShowsInMyOrders() {
        startShopping()
        click("nav_store")
        type("my_name", "Asha")
        type("my_phone", "9876543210")
        type("my_address", "5 Lake Road")
        type("my_device", "Pixel 8")
        click("my_save")

        click("nav_categories")
        click("add_to_cart_prod_case_01")
        click("cart_btn")
        click("cart_checkout")
        waitForTag("checkout_name")
        rule.onNodeWithTag("checkout_name").assert(hasText("Asha"))
        rule.onNodeWithTag("checkout_phone").assert(hasText("9876543210"))
        rule.onNodeWithTag("checkout_address").assert(hasText("5 Lake Road"))
        click("checkout_place_order")
        waitForTag("order_confirmation")
        val orderId = rule.onNodeWithTag("order_confirmation").fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.removePrefix("Order ID: ")

        click("view_order_status")
        click("admin_btn")
        login("0000")
        click("status_$orderId")
        click("status_option_Out_for_Delivery")
        waitForText("Status: Out for Delivery")

        click("back_btn")
        click("nav_orders")
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasTestTag("order_$orderId") and hasAnyDescendant(hasText("Out for Delivery"))).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun contactIntentsAndResetAppData() {
        startShopping()
        click("nav_categories")
        click("add_to_cart_prod_case_01")
        rule.waitUntil(10_000) { shown("cart_badge") }
        click("nav_store")
        val shadowApp = shadowOf(app)
        while (shadowApp.nextStartedActivity != null) Unit

        click("store_call")
        shadowApp.nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+915550100000", it.dataString)
        }
        click("store_whatsapp")
        shadowApp.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://wa.me/915550100000", it.dataString)
        }
        click("store_directions")
        assertEquals("geo:0.0,0.0?q=12%2C+Example+Road%2C+Demo+City+000000", shadowApp.nextStartedActivity.dataString)

        click("reset_app")
        tap("reset_confirm")
        waitForTag("welcome_start_btn")
        waitGone("cart_badge")
    }
}
