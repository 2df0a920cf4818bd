/*
 * Checks the notifications that an order produces, read through Robolectric's NotificationManager
 * shadow. With the permission granted, placing an order posts one notification whose tap targets
 * the admin screen. Changing that order's status on the admin screen then posts a second
 * notification, and its tap intent opens the order list showing the new status. With the
 * permission denied, the order still goes through and nothing is posted.
 */
package com.example

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationTest : AppTestBase() {

    /**
     * This is a getter, so each read returns the shadow's current list and the waits below can
     * poll it.
     */
    private val posted: List<Notification>
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** Orders one fast charger (₹499, free delivery) as Ravi and returns the order id. */
    private fun placeOrder(): String {
        startShopping()
        clickTag("nav_categories")
        clickTag("add_to_cart_prod_charge_01")
        clickTag("cart_btn")
        clickTag("cart_checkout")
        typeTag("checkout_name", "Ravi")
        typeTag("checkout_phone", "9000000001")
        typeTag("checkout_address", "7 Hill Street")
        clickTag("checkout_place_order")
        waitForTag("order_confirmation")
        return rule.onNodeWithTag("order_confirmation").fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.removePrefix("Order ID: ")
    }

    @Test
    fun orderNotifiesOwnerStatusChangeNotifiesCustomerWhoseTapOpensMyOrders() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val orderId = placeOrder()

        rule.waitUntil(10_000) { posted.size == 1 }
        val owner = posted.single()
        assertEquals("New order", owner.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(owner.text(), orderId in owner.text() && "Ravi" in owner.text() && "₹499" in owner.text())
        // The owner's tap intent carries nav_screen=admin, the same extra that opens a chosen
        // screen when MainActivity is launched.
        assertEquals("admin", shadowOf(owner.contentIntent).savedIntent.getStringExtra("nav_screen"))

        clickTag("view_order_status")
        clickTag("admin_btn")
        waitForTag("pin_input")
        // The admin screen opens only after the PIN 0000 is entered.
        typeTag("pin_input", "0000")
        clickTag("pin_login")
        clickTag("status_$orderId")
        clickTag("status_option_Packed")
        rule.waitUntil(10_000) { posted.size == 2 }
        // single throws unless exactly one posted notification differs in text from the owner's,
        // so this also proves that the second post is a new notification.
        val customer = posted.single { it.text() != owner.text() }
        assertTrue(customer.text(), orderId in customer.text() && "Packed" in customer.text())

        val tapped = shadowOf(customer.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tapped.component?.className)
        // Launching the saved tap intent must show the order's row with the new status.
        ActivityScenario.launch<MainActivity>(tapped).use {
            rule.waitUntil(10_000) {
                rule.onAllNodes(hasAnyAncestor(hasTestTag("order_$orderId")) and hasText("Packed"))
                    .fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun withoutPermissionOrderingSucceedsAndNothingIsPosted() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val orderId = placeOrder()
        clickTag("view_order_status")
        waitForTag("order_$orderId")
        // Ordering succeeded, yet no notification was posted.
        assertEquals(0, posted.size)
    }
}
