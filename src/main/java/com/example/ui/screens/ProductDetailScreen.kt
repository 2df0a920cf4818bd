/*
 * Renders one product's detail page: a scrolling body with an image placeholder, name, brand,
 * price, rating, stock line, description, compatible models, a specifications table and the
 * store's delivery terms, above a bottom bar pinned below it. The bottom bar holds a quantity
 * stepper and Add to cart / Buy now buttons, which hand the product and the chosen quantity to the
 * caller's callbacks. The quantity is the only state held here; everything else is read from the
 * given Product and StoreSettings, and the delivery section appears only when settings are
 * non-null.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.example.data.model.*
import com.example.ui.components.BackTopBar
import com.example.ui.components.ImagePlaceholder
import com.example.ui.components.QuantityStepper
import com.example.ui.components.formatPrice
import com.example.ui.theme.accentAmber
import com.example.ui.theme.redPrimary
import com.example.ui.theme.successGreen

@Composable
fun ProductDetailScreen(product: Product, storeSettings: StoreSettings?, onBack: () -> Unit, onAddToCart: (Product, Int) -> Unit, onBuyNow: (Product, Int) -> Unit) {
    // Keyed on product.id, so the quantity survives recreation and configuration changes but goes
    // back to 1 when a different product is passed in.
    var quantity by rememberSaveable(product.id) { mutableIntStateOf(1) }
    val inStock = !product.isOutOfStock

    Column(modifier = Modifier.fillMaxSize()) {
        BackTopBar(title = "Product details", onBack = onBack)
        // weight(1f) gives the scrolling body whatever height the top bar and bottom bar leave, so
        // the buttons stay on screen however long the content is.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .testTag("detail_scroll")
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            ImagePlaceholder(Modifier.fillMaxWidth().height(220.dp))
            Text(product.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("detail_name"))
            Text(product.brand, color = MaterialTheme.colorScheme.onSurfaceVariant)

            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    formatPrice(product.effectivePrice),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = redPrimary,
                    modifier = Modifier.testTag("detail_price")
                )
                // With a discount the effective price is shown large, followed by the plain price
                // struck through and the percentage; without one only the effective price appears.
                if (product.hasDiscount) {
                    Text(formatPrice(product.price), textDecoration = TextDecoration.LineThrough, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text("${product.discountPercent}% off", color = successGreen, fontWeight = FontWeight.SemiBold)
                }
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Star, contentDescription = null, tint = accentAmber)
                Text(" ${product.rating} (${product.reviewsCount} reviews)")
            }

            // Checked in order, so a product whose flags mark it both out of stock and low on
            // stock shows "Out of stock" in red.
            val (stockText, stockColor) = when {
                product.isOutOfStock -> "Out of stock" to redPrimary
                product.isLowStock -> "Only ${product.stockQuantity} left in stock" to accentAmber
                else -> "In stock (${product.stockQuantity} available)" to successGreen
            }
            Text(stockText, color = stockColor, fontWeight = FontWeight.SemiBold, modifier = Modifier.testTag("detail_stock"))

            SectionHeader("Description")
            Text(product.description)

            if (product.compatibleModels.isNotEmpty()) {
                SectionHeader("Compatible with")
                product.compatibleModels.forEach { Text("• $it") }
            }

            if (product.specifications.isNotEmpty()) {
                SectionHeader("Specifications")
                Surface(tonalElevation = 1.dp, shape = MaterialTheme.shapes.small) {
                    Column {
                        // A divider is drawn only before rows after the first, so n entries get
                        // n-1 dividers and none at the top; rows follow the map's iteration order.
                        product.specifications.entries.forEachIndexed { index, (key, value) ->
                            if (index > 0) HorizontalDivider()
                            Row(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
                                // Key and value split each row 40/60 of its width.
                                Text(key, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(0.4f))
                                Text(value, modifier = Modifier.weight(0.6f))
                            }
                        }
                    }
                }
            }

            if (storeSettings != null) {
                SectionHeader("Delivery")
                // With delivery off the fee and threshold are hidden and "Store pickup only" is
                // shown; the minimum order line below appears in both cases.
                if (storeSettings.deliveryEnabled) {
                    Text("Delivery fee ${formatPrice(storeSettings.deliveryFee)}, free on orders over ${formatPrice(storeSettings.freeDeliveryThreshold)}")
                } else {
                    Text("Store pickup only")
                }
                Text("Minimum order ${formatPrice(storeSettings.minimumOrder)}")
            }
        }

        HorizontalDivider()
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Out of stock, the stepper is hidden and both buttons below are disabled, so the
            // quantity cannot be changed or sent.
            if (inStock) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Quantity", modifier = Modifier.weight(1f))
                    // Quantity is held between 1 and stockQuantity: with 3 in stock, taps on
                    // increase go 1, 2, 3 and then do nothing, and decrease at 1 does nothing.
                    QuantityStepper(
                        quantity = quantity,
                        onDecrease = { if (quantity > 1) quantity-- },
                        onIncrease = { if (quantity < product.stockQuantity) quantity++ },
                        tag = "detail_qty"
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons send the current stepper value, so a quantity of 3 adds or buys 3
                // units.
                OutlinedButton(
                    onClick = { onAddToCart(product, quantity) },
                    enabled = inStock,
                    modifier = Modifier.weight(1f).testTag("detail_add_to_cart")
                ) {
                    Text("Add to cart")
                }
                Button(
                    onClick = { onBuyNow(product, quantity) },
                    enabled = inStock,
                    colors = ButtonDefaults.buttonColors(containerColor = redPrimary),
                    modifier = Modifier.weight(1f).testTag("detail_buy_now")
                ) {
                    Text("Buy now")
                }
            }
        }
    }
}

/**
 * Shared bold heading used for every section title on this screen.
 */
@Composable
private fun SectionHeader(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}
