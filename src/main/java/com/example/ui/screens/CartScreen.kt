/*
 * Renders the shopping cart from a list of items and a precomputed subtotal. It shows either an
 * empty-state prompt or the item cards followed by a price summary and checkout controls. Every
 * change leaves through callbacks: quantity edits and removals both call onUpdateQuantity with a
 * product id and the new count, and clearing, continuing and checking out each call their own
 * lambda, so the screen keeps no state of its own. The delivery charge, free-delivery hint and
 * minimum-order gate are recomputed from StoreSettings and totalAmount on each recomposition.
 * CartSummaryRow lays out one label/value line and is also used by the checkout summary.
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.CartItem
import com.example.data.model.StoreSettings
import com.example.ui.components.BackTopBar
import com.example.ui.components.ImagePlaceholder
import com.example.ui.components.QuantityStepper
import com.example.ui.components.formatPrice
import com.example.ui.theme.redPrimary
import com.example.ui.theme.successGreen

@Composable
fun CartScreen(
    cartItems: List<CartItem>,
    totalAmount: Double,
    storeSettings: StoreSettings?,
    onUpdateQuantity: (String, Int) -> Unit,
    onClearCart: () -> Unit,
    onContinueShopping: () -> Unit,
    onCheckoutClick: () -> Unit,
    onFindAccessories: () -> Unit
) {
    // A null storeSettings falls back to a default-constructed StoreSettings, so the fee,
    // threshold and minimum below always have values; whatever those defaults are decides the
    // cart's pricing until real settings arrive.
    val settings = storeSettings ?: StoreSettings()
    Column(modifier = Modifier.fillMaxSize()) {
        // The top bar's back action reuses onContinueShopping, so back and the Continue shopping
        // button lead to the same place.
        BackTopBar(title = "My Cart", onBack = onContinueShopping)
        // With no items only the empty-state prompt is drawn, and none of the pricing below is
        // computed.
        if (cartItems.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(Icons.Default.ShoppingCart, contentDescription = null, modifier = Modifier.size(64.dp))
                Spacer(Modifier.padding(8.dp))
                Text("Your cart is empty", style = MaterialTheme.typography.titleMedium, modifier = Modifier.testTag("cart_empty"))
                Spacer(Modifier.padding(8.dp))
                Button(
                    onClick = onFindAccessories,
                    modifier = Modifier.testTag("cart_find_accessories"),
                    colors = ButtonDefaults.buttonColors(containerColor = redPrimary)
                ) {
                    Text("Find accessories")
                }
            }
            // return@Column leaves the outer Column's content lambda, so the scrolling list,
            // summary and buttons are skipped for an empty cart.
            return@Column
        }

        // Without a payment method chosen yet, delivery is charged unless only "Pay at Store" is offered.
        val freeDelivery = !settings.deliveryEnabled || totalAmount >= settings.freeDeliveryThreshold
        val delivery = if (freeDelivery) 0.0 else settings.deliveryFee
        // The subtotal is compared before delivery is added. With a minimum of 200 and a subtotal
        // of 180 the cart is below the minimum, even if the fee would push the total past 200.
        val belowMinimum = totalAmount < settings.minimumOrder

        // A plain Column with verticalScroll composes every item card at once rather than lazily.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .testTag("cart_scroll"),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            cartItems.forEach { item ->
                val product = item.product
                Card(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        ImagePlaceholder(Modifier.size(64.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(product.name, fontWeight = FontWeight.Bold)
                            Text(product.brand, style = MaterialTheme.typography.bodySmall)
                            // This is the product's effectivePrice as a unit price, while the
                            // right-hand figure is the item's own totalPrice; the screen never
                            // multiplies the two itself.
                            Text(formatPrice(product.effectivePrice), color = redPrimary)
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Both stepper buttons report the absolute new count, not a delta.
                                // At quantity 1 the decrease button sends 0, the same value the
                                // delete button sends. Any bounds on the count are left to the
                                // stepper and to whoever handles onUpdateQuantity.
                                QuantityStepper(
                                    quantity = item.quantity,
                                    onDecrease = { onUpdateQuantity(product.id, item.quantity - 1) },
                                    onIncrease = { onUpdateQuantity(product.id, item.quantity + 1) },
                                    tag = "cart_qty_${product.id}"
                                )
                                Spacer(Modifier.weight(1f))
                                Text(
                                    formatPrice(item.totalPrice),
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.testTag("cart_item_total_${product.id}")
                                )
                            }
                        }
                        // Removal is expressed as setting the quantity to 0 through
                        // onUpdateQuantity rather than through a separate callback.
                        IconButton(
                            onClick = { onUpdateQuantity(product.id, 0) },
                            modifier = Modifier.testTag("cart_remove_${product.id}")
                        ) {
                            Icon(Icons.Default.Delete, contentDescription = "Remove")
                        }
                    }
                }
            }

            // Clear cart calls onClearCart directly, with no confirmation step.
            TextButton(onClick = onClearCart, modifier = Modifier.testTag("cart_clear")) {
                Text("Clear cart", color = redPrimary)
            }

            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    CartSummaryRow("Subtotal", formatPrice(totalAmount), "cart_subtotal")
                    // Shows the word FREE instead of a zero amount whenever freeDelivery holds.
                    CartSummaryRow("Delivery", if (freeDelivery) "FREE" else formatPrice(delivery), "cart_delivery")
                    if (!freeDelivery) {
                        // The shortfall is threshold minus subtotal: with a threshold of 500 and a
                        // subtotal of 350 the hint asks for 150 more. It only appears while
                        // delivery is charged, which requires the subtotal to be below the
                        // threshold, so the difference is positive.
                        Text(
                            "Add ${formatPrice(settings.freeDeliveryThreshold - totalAmount)} more for free delivery",
                            style = MaterialTheme.typography.bodySmall,
                            color = successGreen,
                            modifier = Modifier.testTag("cart_free_delivery_hint")
                        )
                    }
                    HorizontalDivider()
                    // The grand total is the subtotal plus delivery, which is 0.0 when delivery is
                    // free.
                    CartSummaryRow("Total", formatPrice(totalAmount + delivery), "cart_total", bold = true)
                }
            }

            if (belowMinimum) {
                // The amount still needed is minimumOrder minus subtotal, e.g. 200 − 180 = 20. It
                // is positive because this note only shows when belowMinimum.
                Text(
                    "Minimum order is ${formatPrice(settings.minimumOrder)}. Add ${formatPrice(settings.minimumOrder - totalAmount)} more to check out.",
                    color = redPrimary,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.testTag("cart_min_order_note")
                )
            }

            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(
                    onClick = onContinueShopping,
                    modifier = Modifier.weight(1f).testTag("cart_continue")
                ) {
                    Text("Continue shopping")
                }
                // Checkout is disabled below the minimum order, so onCheckoutClick can only fire
                // for a subtotal at or above minimumOrder.
                Button(
                    onClick = onCheckoutClick,
                    enabled = !belowMinimum,
                    modifier = Modifier.weight(1f).testTag("cart_checkout"),
                    colors = ButtonDefaults.buttonColors(containerColor = redPrimary)
                ) {
                    Text("Checkout")
                }
            }
        }
    }
}

/**
 * Lays out one summary line, with the label on the left and the value pushed to the right edge by
 * a weighted Spacer. Bold applies to both texts, and the test tag goes only on the value so tests
 * can read the figure alone.
 */
@Composable
internal fun CartSummaryRow(label: String, value: String, tag: String, bold: Boolean = false) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(label, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
        Spacer(Modifier.weight(1f))
        Text(
            value,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier.testTag(tag)
        )
    }
}
