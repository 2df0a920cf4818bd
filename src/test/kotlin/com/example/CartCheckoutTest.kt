/*
 * Drives the cart and checkout screens of the real app end to end and reads amounts back from
 * tagged texts. The first test adds two products and relaunches the activity to check that the
 * saved cart comes back. It then changes quantities across the free-delivery threshold and the
 * minimum order. The second test places an order after one refused attempt, then follows it to the
 * order list and to the product's remaining stock. Both tests start from a fresh install through
 * startShopping and rely on clickTag settling the UI before each check.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertTrue
import org.junit.Test

class CartCheckoutTest : AppTestBase() {
    // Unmerged: some tagged texts sit inside clickable (merging) parents, e.g. the cart badge.
    private fun expect(tag: String, text: String) {
        // Amounts update only after the click settles, so this first waits for the tag to carry
        // the text. It then asserts the node's whole text list, so any extra text on the node
        // fails.
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag(tag) and hasText(text), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag(tag, true).assertTextEquals(text)
    }

    /**
     * Checks absence at once, without waiting, so it relies on the clickTag before it having
     * already waited for idle.
     */
    private fun gone(tag: String) = assertTrue(rule.onAllNodesWithTag(tag, true).fetchSemanticsNodes().isEmpty())

    private fun inside(tag: String, text: String) =
        rule.onNode(hasText(text) and hasAnyAncestor(hasTestTag(tag)), true).assertExists()

    @Test
    fun cartSurvivesRestartFollowsQuantitiesAndKeepsTheMinimumOrder() {
        startShopping()
        clickTag("nav_categories")
        clickTag("add_to_cart_prod_case_01") // ₹399
        clickTag("add_to_cart_prod_glass_01") // ₹149

        // A new start (new activity and ViewModel) reloads the saved cart.
        rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        ActivityScenario.launch(MainActivity::class.java).use {
            expect("cart_badge", "2")
            clickTag("cart_btn")
            // ₹399 + ₹149 = ₹548, which is at or above the ₹499 free-delivery threshold, so
            // delivery is FREE and the total equals the subtotal.
            expect("cart_subtotal", "₹548")
            expect("cart_delivery", "FREE")
            expect("cart_total", "₹548")

            clickTag("cart_qty_prod_glass_01_plus")
            expect("cart_qty_prod_glass_01_value", "2")
            expect("cart_item_total_prod_glass_01", "₹298")
            // ₹399 + 2 × ₹149 = ₹697.
            expect("cart_subtotal", "₹697")

            // Below the free-delivery threshold the fee is charged.
            clickTag("cart_remove_prod_case_01")
            expect("cart_subtotal", "₹298")
            gone("cart_remove_prod_case_01")
            // ₹298 is below ₹499, so ₹40 is added for a ₹338 total, and the hint's ₹201 is the gap
            // 499 − 298.
            expect("cart_delivery", "₹40")
            expect("cart_total", "₹338")
            rule.onNodeWithTag("cart_free_delivery_hint").assertTextContains("₹201", substring = true)
            rule.onNodeWithTag("cart_checkout").assertIsEnabled()

            // ₹149 is under the minimum order of ₹150.
            clickTag("cart_qty_prod_glass_01_minus")
            expect("cart_subtotal", "₹149")
            // Checkout is disabled while the cart still holds the item, and a note appears in its
            // place.
            rule.onNodeWithTag("cart_checkout").assertIsNotEnabled()
            waitForTag("cart_min_order_note")

            clickTag("cart_clear")
            waitForTag("cart_find_accessories")
            // Clearing the cart shows the empty-state link and draws no subtotal.
            gone("cart_subtotal")
        }
    }

    @Test
    fun checkoutValidatesThenPlacesTheOrder() {
        startShopping()
        clickTag("nav_categories")
        clickTag("add_to_cart_prod_case_01") // ₹399, stock 25
        clickTag("cart_btn")
        clickTag("cart_checkout")

        rule.onNodeWithTag("checkout_phone").performTextInput("9876500000")
        rule.onNodeWithTag("checkout_address").performTextInput("1 Test Street")
        clickTag("checkout_place_order")
        // Phone and address are filled but the name is empty, so the error must name that field
        // and no confirmation may appear.
        rule.onNodeWithTag("checkout_error").assertTextContains("name", substring = true)
        gone("order_confirmation")

        // Delivery follows the payment method: free when paying at the store.
        clickTag("pay_store")
        expect("checkout_delivery", "FREE")
        clickTag("pay_cod")
        expect("checkout_delivery", "₹40")
        // Cash on delivery adds ₹40 to the ₹399 case: ₹399 + ₹40 = ₹439.
        expect("checkout_total", "₹439")

        rule.onNodeWithTag("checkout_name").performTextInput("Ravi")
        clickTag("checkout_place_order")
        waitForTag("order_confirmation")
        // Joins the confirmation node's Text values into one string for the regex below; the id
        // part later builds the order list's tag.
        val idText = rule.onNodeWithTag("order_confirmation").fetchSemanticsNode().config
            .let { it[SemanticsProperties.Text].joinToString() }
        // -001: the refused attempt stored nothing.
        assertTrue(idText, Regex("Order ID: KSE-\\d{8}-001").matches(idText))
        val orderId = idText.removePrefix("Order ID: ")
        expect("order_confirmation_total", "Total: ₹439")
        expect("order_confirmation_payment", "Payment: Cash on Delivery (Pending)")

        clickTag("view_order_status")
        waitForTag("order_$orderId")
        inside("order_$orderId", "MagSafe Frosted Armor Case × 1")
        inside("order_$orderId", "Pending")
        inside("order_$orderId", "₹439")
        // Placing the order empties the cart, so the badge is no longer drawn.
        gone("cart_badge")

        // The stock went down by the ordered quantity.
        clickTag("nav_categories")
        clickTag("product_prod_case_01")
        // The stock of 25 minus the one ordered case gives 24.
        expect("detail_stock", "In stock (24 available)")
    }
}
