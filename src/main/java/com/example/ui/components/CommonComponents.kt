/*
 * Stateless Compose pieces shared by the store screens: app bars, the bottom navigation, a
 * quantity stepper, an image placeholder and a product card, plus the rupee formatter the card
 * uses. Each piece takes its data and click callbacks from the caller, which owns cart counts,
 * quantities and the current route; nothing here changes state itself. Interactive elements carry
 * test tags, several of them built from a route, a tag prefix or a product id.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.model.Product
import com.example.ui.theme.accentAmber
import com.example.ui.theme.redPrimary
import com.example.ui.theme.successGreen

/**
 * toInt truncates toward zero, so 499.99 shows as ₹499; fractions are dropped, never rounded up.
 */
fun formatPrice(amount: Double): String = "₹${amount.toInt()}"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreTopAppBar(
    storeName: String,
    subtitle: String,
    elevated: Boolean,
    cartItemCount: Int,
    onCartClick: () -> Unit,
    onAiAdvisorClick: () -> Unit,
    onAdminClick: () -> Unit
) {
    // The shadow is applied only when elevated is true; otherwise the bar is drawn flat.
    TopAppBar(
        modifier = if (elevated) Modifier.shadow(4.dp) else Modifier,
        title = {
            Column {
                // Long store names stay on one line and end in an ellipsis.
                Text(storeName, fontWeight = FontWeight.Bold, color = redPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        },
        actions = {
            IconButton(onClick = onAiAdvisorClick, modifier = Modifier.testTag("advisor_btn"), content = ComposableSingletonsCommonComponents.aiCompatibilityAdvisorIcon)
            IconButton(onClick = onAdminClick, modifier = Modifier.testTag("admin_btn"), content = ComposableSingletonsCommonComponents.storeAdminLoginIcon)
            IconButton(onClick = onCartClick, modifier = Modifier.testTag("cart_btn")) {
                // The cart badge appears only when cartItemCount is above zero: 3 shows "3", while
                // 0 or a negative count shows the cart icon with no badge.
                BadgedBox(
                    badge = {
                        if (cartItemCount > 0) {
                            Badge { Text("$cartItemCount", modifier = Modifier.testTag("cart_badge")) }
                        }
                    },
                    content = ComposableSingletonsCommonComponents.shoppingCartBadgeIcon
                )
            }
        }
    )
}

/**
 * Each entry is route, label and icon. The route is both the value passed to onNavigate and the
 * suffix of the item's test tag, for example nav_orders.
 */
private val bottomBarRoutes: List<Triple<String, String, ImageVector>> = listOf(
    Triple("home", "Home", Icons.Default.Home),
    Triple("categories", "Categories", Icons.Default.Category),
    Triple("orders", "My Orders", Icons.Default.Receipt),
    Triple("store", "Store", Icons.Default.Store)
)

@Composable
fun StoreBottomBar(currentScreen: String, onNavigate: (String) -> Unit) {
    NavigationBar {
        // An item is selected only when currentScreen matches its route exactly, so a screen not
        // listed here leaves no item selected.
        bottomBarRoutes.forEach { (route, label, icon) ->
            NavigationBarItem(
                selected = currentScreen == route,
                onClick = { onNavigate(route) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
                modifier = Modifier.testTag("nav_$route")
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackTopBar(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    TopAppBar(
        title = { Text(title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = {
            IconButton(onClick = onBack, modifier = Modifier.testTag("back_btn"), content = ComposableSingletonsCommonComponents.backIcon)
        },
        actions = actions
    )
}

@Composable
fun QuantityStepper(
    quantity: Int,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
    modifier: Modifier = Modifier,
    tag: String = "qty"
) {
    // Shows whatever quantity it is given and only reports clicks. Limits such as a minimum of one
    // or the available stock must be enforced in the caller's callbacks.
    Row(
        modifier = modifier.border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tags are built from the tag parameter: the default gives qty_minus, qty_value and
        // qty_plus. Two steppers on one screen need distinct tags for tests to tell them apart.
        IconButton(onClick = onDecrease, modifier = Modifier.size(36.dp).testTag("${tag}_minus"), content = ComposableSingletonsCommonComponents.decreaseIcon)
        Text("$quantity", fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 8.dp).testTag("${tag}_value"))
        IconButton(onClick = onIncrease, modifier = Modifier.size(36.dp).testTag("${tag}_plus"), content = ComposableSingletonsCommonComponents.increaseIcon)
    }
}

@Composable
fun ImagePlaceholder(modifier: Modifier = Modifier) {
    // A fixed grey box with a phone icon, shown in place of a product image; its size comes from
    // the caller's modifier.
    Box(
        modifier = modifier.background(Color(0xFFE0E0E0), RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center
    ) {
        Icon(Icons.Default.Smartphone, contentDescription = null, tint = Color(0xFF757575))
    }
}

@Composable
fun ProductCard(product: Product, onClick: () -> Unit, onAddToCart: () -> Unit, modifier: Modifier = Modifier) {
    // The tag product_<id> identifies each card in tests. Taps on the card go to onClick, and taps
    // on the button go to onAddToCart.
    Card(onClick = onClick, modifier = modifier.testTag("product_${product.id}")) {
        Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            ImagePlaceholder(Modifier.fillMaxWidth().height(96.dp))
            Text(product.name, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(product.brand, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // effectivePrice is the figure shown in bold. The struck-through original price
                // and the percent-off label appear only when hasDiscount is true.
                Text(formatPrice(product.effectivePrice), fontWeight = FontWeight.Bold, color = redPrimary)
                if (product.hasDiscount) {
                    Text(
                        formatPrice(product.price),
                        style = MaterialTheme.typography.bodySmall,
                        textDecoration = TextDecoration.LineThrough,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text("${product.discountPercent}% off", style = MaterialTheme.typography.bodySmall, color = successGreen)
                }
            }
            // Out of stock is tested first, so a product that is both out of stock and low on
            // stock shows only the out-of-stock line.
            if (product.isOutOfStock) {
                Text("Out of stock", style = MaterialTheme.typography.bodySmall, color = redPrimary)
            } else if (product.isLowStock) {
                Text("Only ${product.stockQuantity} left", style = MaterialTheme.typography.bodySmall, color = accentAmber)
            }
            // The button is disabled for out-of-stock products, so onAddToCart cannot fire for
            // them from this card.
            Button(
                onClick = onAddToCart,
                enabled = !product.isOutOfStock,
                modifier = Modifier.fillMaxWidth().testTag("add_to_cart_${product.id}"),
                colors = ButtonDefaults.buttonColors(containerColor = redPrimary)
            ) {
                Text("Add to cart")
            }
        }
    }
}
