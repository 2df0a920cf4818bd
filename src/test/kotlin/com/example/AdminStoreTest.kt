/*
 * Robolectric Compose tests of the store's admin and contact flows, driven through test tags using
 * helpers from AppTestBase. They check that admin PIN login rejects wrong PINs and follows a PIN
 * change, that product edits, form validation, deletion and availability changes show up in the
 * catalogue, and that saved customer details prefill checkout and an admin status change appears
 * in My orders. The last test checks the Intents built by the contact buttons and that resetting
 * app data returns to the welcome screen with an empty cart. The tests expect a starting PIN of
 * "0000".
 */
package com.example

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import com.example.ui.viewmodel.StoreViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AdminStoreTest : AppTestBase() {

    private fun login(pin: String) {
        typeTag("pin_input", pin)
        clickTag("pin_login")
    }

    // unmerged: the cart badge sits inside the merged cart button
    private fun shown(tag: String) = rule.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to 10 seconds until no node, merged or not, carries the tag.
     */
    private fun waitGone(tag: String) = rule.waitUntil(10_000) { !shown(tag) }

    @Test
    fun pinIsCheckedChangedPinIsAskedNextAndExitGoesToStore() {
        startShopping()
        // before its settings have loaded, a view model knows no PIN and lets none in
        assertFalse(StoreViewModel(app).verifyAdminPin("1234"))
        clickTag("admin_btn")
        // A wrong PIN leaves the PIN field up, shows pin_error and does not open the admin tabs.
        login("1234")
        waitForTag("pin_error")
        rule.onNodeWithTag("pin_input").assertExists()
        rule.onNodeWithTag("tab_orders").assertDoesNotExist()

        login("0000")
        waitForTag("tab_orders")
        rule.onNodeWithTag("pin_input").assertDoesNotExist()

        clickTag("tab_settings")
        typeTag("settings_store_name", "Admin Test Shop")
        // A new store name and PIN are saved together; after leaving, the name must show on the
        // store screen and only the new PIN may open admin.
        typeTag("settings_admin_pin", "4321")
        clickTag("settings_save")

        clickTag("admin_exit")
        waitForTag("store_admin")
        waitForText("Admin Test Shop")
        clickTag("store_admin")
        login("0000")
        waitForTag("pin_error")
        login("4321")
        waitForTag("tab_orders")
    }

    @Test
    fun productChangesShowInCatalogue() {
        startShopping()
        clickTag("admin_btn")
        login("0000")
        clickTag("tab_products")

        clickTag("edit_prod_case_01")
        typeTag("form_price", "555")
        // The discount is emptied so the catalogue card should show exactly ₹555, which is checked
        // at the end.
        typeTag("form_discount", "")
        clickTag("form_save")

        clickTag("add_product")
        // Validation is walked one field at a time: empty name first, then a non-numeric price,
        // then a non-numeric stock, each with its own message.
        clickTag("form_save")
        waitForText("Name is required")
        typeTag("form_name", "Gizmo Test Stand")
        typeTag("form_price", "abc")
        typeTag("form_stock", "7")
        clickTag("form_save")
        waitForText("Price must be a number")
        typeTag("form_price", "250")
        typeTag("form_stock", "x")
        clickTag("form_save")
        waitForText("Stock must be a number")
        typeTag("form_stock", "7")
        clickTag("form_featured")
        clickTag("form_save")
        // the list moves when Room's update lands: click only after it, or the tap hits a neighbour
        waitForText("Gizmo Test Stand")

        clickTag("delete_prod_glass_01")
        clickTag("delete_confirm")
        waitGone("delete_prod_glass_01")
        // A deleted product and one switched off here must both be gone from the home list later.
        clickTag("avail_prod_charge_02")

        clickTag("back_btn")
        clickTag("nav_home")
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
        clickTag("nav_store")
        typeTag("my_name", "Asha")
        typeTag("my_phone", "9876543210")
        typeTag("my_address", "5 Lake Road")
        typeTag("my_device", "Pixel 8")
        clickTag("my_save")

        clickTag("nav_categories")
        clickTag("add_to_cart_prod_case_01")
        clickTag("cart_btn")
        clickTag("cart_checkout")
        waitForTag("checkout_name")
        rule.onNodeWithTag("checkout_name").assert(hasText("Asha"))
        rule.onNodeWithTag("checkout_phone").assert(hasText("9876543210"))
        rule.onNodeWithTag("checkout_address").assert(hasText("5 Lake Road"))
        clickTag("checkout_place_order")
        waitForTag("order_confirmation")
        // The order id is read from the confirmation text by stripping the "Order ID: " prefix,
        // then used to find that order's status and list tags.
        val orderId = rule.onNodeWithTag("order_confirmation").fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.removePrefix("Order ID: ")

        clickTag("view_order_status")
        clickTag("admin_btn")
        login("0000")
        clickTag("status_$orderId")
        // Spaces in the status name become underscores in the option tag.
        clickTag("status_option_Out_for_Delivery")
        waitForText("Status: Out for Delivery")

        clickTag("back_btn")
        clickTag("nav_orders")
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasTestTag("order_$orderId") and hasAnyDescendant(hasText("Out for Delivery"))).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun contactIntentsAndResetAppData() {
        startShopping()
        clickTag("nav_categories")
        clickTag("add_to_cart_prod_case_01")
        // The badge is awaited first so that its later disappearance shows the cart was emptied by
        // the reset.
        rule.waitUntil(10_000) { shown("cart_badge") }
        clickTag("nav_store")
        val shadowApp = shadowOf(app)
        // Drains activities started earlier, so each nextStartedActivity below returns the Intent
        // from the click just before it.
        while (shadowApp.nextStartedActivity != null) Unit

        clickTag("store_call")
        shadowApp.nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            // The dial URI keeps the leading '+' while the wa.me link drops it, matching the two
            // filters on the store screen.
            assertEquals("tel:+915550100000", it.dataString)
        }
        clickTag("store_whatsapp")
        shadowApp.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://wa.me/915550100000", it.dataString)
        }
        clickTag("store_directions")
        // Directions opens the maps URL stored in the settings, here a geo URI.
        assertEquals("geo:0.0,0.0?q=12%2C+Example+Road%2C+Demo+City+000000", shadowApp.nextStartedActivity.dataString)

        clickTag("reset_app")
        clickTag("reset_confirm")
        // A confirmed reset returns to the welcome screen.
        waitForTag("welcome_start_btn")
        waitGone("cart_badge")
    }
}
