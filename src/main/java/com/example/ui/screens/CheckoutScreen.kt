/*
 * Collects customer details and a payment method, shows an order summary whose delivery charge
 * depends on the chosen method, and hands the order off through onPlaceOrder. The form lives in
 * remembered state inside the composable. onPlaceOrder receives the trimmed fields plus two
 * callbacks, and the success callback stores the returned Order, which swaps the form for a
 * confirmation view. A placing flag disables the button from submission until either callback
 * runs. The payment labels are both what the user sees and the value passed as the method, and
 * CartSummaryRow from the cart screen formats the totals.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.CartItem
import com.example.data.model.Order
import com.example.data.model.StoreSettings
import com.example.ui.components.BackTopBar
import com.example.ui.components.formatPrice
import com.example.ui.theme.redPrimary
import com.example.ui.theme.successGreen

/**
 * These strings are shown as labels, compared to pick the delivery rule and the test tag, and sent
 * as the payment method, so renaming one changes all three.
 */
private const val PAY_COD = "Cash on Delivery"
private const val PAY_UPI = "UPI / Online Payment"
private const val PAY_STORE = "Pay at Store"

@Composable
fun CheckoutScreen(
    cartItems: List<CartItem>,
    totalAmount: Double,
    storeSettings: StoreSettings?,
    savedCustomerName: String,
    savedCustomerPhone: String,
    savedCustomerAddress: String,
    onBack: () -> Unit,
    onPlaceOrder: (String, String, String, String, String, (Order) -> Unit, (String) -> Unit) -> Unit,
    onViewOrderStatus: () -> Unit
) {
    val settings = storeSettings ?: StoreSettings()
    // remember has no keys, so the saved name, phone and address only seed the fields on first
    // composition; later changes to those parameters do not overwrite what the user typed.
    var name by remember { mutableStateOf(savedCustomerName) }
    var phone by remember { mutableStateOf(savedCustomerPhone) }
    var address by remember { mutableStateOf(savedCustomerAddress) }
    var note by remember { mutableStateOf("") }
    // Cash on Delivery is the initial choice even when it is not offered; chosenMethod below
    // corrects for that.
    var method by remember { mutableStateOf(PAY_COD) }
    var error by remember { mutableStateOf<String?>(null) }
    var placing by remember { mutableStateOf(false) }
    var placedOrder by remember { mutableStateOf<Order?>(null) }

    // With delivery turned off only Pay at Store is offered, so methods is never empty and first()
    // cannot throw.
    val methods = if (settings.deliveryEnabled) listOf(PAY_COD, PAY_UPI, PAY_STORE) else listOf(PAY_STORE)
    // If the stored choice is not among the offered methods, the first offered one is used for
    // display and submission. The method state itself is not rewritten.
    val chosenMethod = if (method in methods) method else methods.first()
    // Delivery is free at or above the threshold, or whenever Pay at Store is chosen. Example:
    // with a fee of 40, a threshold of 500 and a subtotal of 300, Cash on Delivery gives delivery
    // 40 and a total of 340, while Pay at Store gives FREE and 300. When delivery is disabled the
    // only method is Pay at Store, so that case is free too.
    val freeDelivery = totalAmount >= settings.freeDeliveryThreshold || chosenMethod == PAY_STORE
    val delivery = if (freeDelivery) 0.0 else settings.deliveryFee

    Column(modifier = Modifier.fillMaxSize()) {
        BackTopBar(title = "Checkout", onBack = onBack)

        // Copied to a local val so the null check smart-casts, which a delegated state property
        // does not allow.
        val order = placedOrder
        if (order != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp)
                    .testTag("checkout_confirmation_scroll"),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Icon(Icons.Default.CheckCircle, contentDescription = null, tint = successGreen, modifier = Modifier.size(72.dp))
                Text("Order placed!", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                Text("Order ID: ${order.id}", fontWeight = FontWeight.Bold, modifier = Modifier.testTag("order_confirmation"))
                // The confirmation shows the total and payment status carried by the returned
                // Order, not the figures computed on this screen.
                Text("Total: ${formatPrice(order.total)}", modifier = Modifier.testTag("order_confirmation_total"))
                Text("Payment: ${order.paymentMethod} (${order.paymentStatus})", modifier = Modifier.testTag("order_confirmation_payment"))
                Button(
                    onClick = onViewOrderStatus,
                    modifier = Modifier.fillMaxWidth().testTag("view_order_status"),
                    colors = ButtonDefaults.buttonColors(containerColor = redPrimary)
                ) {
                    Text("View order status")
                }
            }
            // Leaves the outer Column's lambda, so the form is not composed once an order has been
            // stored.
            return@Column
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .testTag("checkout_scroll"),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Your details", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text("Name") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("checkout_name")
            )
            OutlinedTextField(
                value = phone,
                onValueChange = { phone = it },
                label = { Text("Phone") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("checkout_phone")
            )
            OutlinedTextField(
                value = address,
                onValueChange = { address = it },
                label = { Text("Delivery address") },
                modifier = Modifier.fillMaxWidth().testTag("checkout_address")
            )

            Text("Payment method", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            methods.forEach { m ->
                val tag = when (m) {
                    PAY_COD -> "pay_cod"
                    PAY_UPI -> "pay_upi"
                    else -> "pay_store"
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(selected = m == chosenMethod, onClick = { method = m }, role = Role.RadioButton)
                        .testTag(tag),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(selected = m == chosenMethod, onClick = null)
                    Column(modifier = Modifier.padding(start = 8.dp)) {
                        Text(m)
                        if (m == PAY_UPI) {
                            // Only the UPI option shows the store's UPI id from settings.
                            Text("Pay to ${settings.upiId}", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }

            OutlinedTextField(
                value = note,
                onValueChange = { note = it },
                label = { Text("Note for the store (optional)") },
                modifier = Modifier.fillMaxWidth().testTag("checkout_note")
            )

            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Order summary", fontWeight = FontWeight.Bold)
                    cartItems.forEach { item ->
                        Row(modifier = Modifier.fillMaxWidth()) {
                            Text("${item.product.name} × ${item.quantity}", modifier = Modifier.weight(1f))
                            Text(formatPrice(item.totalPrice))
                        }
                    }
                    HorizontalDivider()
                    // These rows use checkout_ tags, and the total again adds the delivery amount
                    // to the subtotal.
                    CartSummaryRow("Subtotal", formatPrice(totalAmount), "checkout_subtotal")
                    CartSummaryRow("Delivery", if (freeDelivery) "FREE" else formatPrice(delivery), "checkout_delivery")
                    CartSummaryRow("Total", formatPrice(totalAmount + delivery), "checkout_total", bold = true)
                }
            }

            error?.let {
                Text(it, color = redPrimary, modifier = Modifier.testTag("checkout_error"))
            }

            Button(
                onClick = {
                    error = when {
                        name.isBlank() -> "Please enter your name."
                        phone.isBlank() -> "Please enter your phone number."
                        address.isBlank() -> "Please enter your delivery address."
                        else -> null
                    }
                    if (error == null) {
                        // Set before the call so the button is disabled while the request is
                        // pending. Each callback resets it; if neither is ever invoked, the button
                        // stays disabled.
                        placing = true
                        // Arguments go in the order name, phone, address, payment method, note,
                        // then the success and failure callbacks. Trimming happens here, so the
                        // text fields keep what was typed.
                        onPlaceOrder(
                            name.trim(),
                            phone.trim(),
                            address.trim(),
                            chosenMethod,
                            note.trim(),
                            { placedOrder = it; placing = false },
                            { error = it; placing = false }
                        )
                    }
                },
                enabled = !placing,
                modifier = Modifier.fillMaxWidth().testTag("checkout_place_order"),
                colors = ButtonDefaults.buttonColors(containerColor = redPrimary)
            ) {
                Text("Place order")
            }
            Spacer(Modifier.padding(4.dp))
        }
    }
}
