/*
 * Builds the store admin area: a top bar with an exit action, three tabs, and below them an order
 * list, a product list with an add and edit form, or a store settings form. Every change is
 * reported upward through the callbacks passed to AdminScreen. The tabs hold only draft and UI
 * state, so what they show changes only when the caller passes new orders, products or settings.
 * ProductsTab swaps its list for ProductForm while a product is added or edited, and SettingsTab
 * shows a loading line until settings are non-null. ScrollList, FormField and SwitchRow give the
 * tabs a shared scrolling column, text field and labelled switch.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.Category
import com.example.data.model.Order
import com.example.data.model.Product
import com.example.data.model.StoreSettings
import com.example.ui.components.BackTopBar
import com.example.ui.components.ImagePlaceholder
import com.example.ui.components.QuantityStepper
import com.example.ui.components.formatPrice
import com.example.ui.theme.accentAmber
import com.example.ui.theme.redPrimary
import java.util.UUID

/**
 * Status choices in menu order. Each one becomes a test tag with spaces turned into underscores,
 * e.g. "Out for Delivery" gives status_option_Out_for_Delivery. The chosen string is passed
 * unchanged to onUpdateOrderStatus.
 */
private val orderStatuses = listOf("Pending", "Confirmed", "Packed", "Out for Delivery", "Delivered", "Cancelled")

/**
 * Callbacks carry ids and new values: an order id with a status string, a product id with a stock
 * count or availability flag, or a whole Product or StoreSettings. onBack and onSwitchFresh come
 * from the top bar.
 */
@Composable
fun AdminScreen(orders: List<Order>, products: List<Product>, categories: List<Category>, storeSettings: StoreSettings?, onBack: () -> Unit, onSwitchFresh: () -> Unit, onUpdateOrderStatus: (String, String) -> Unit, onUpdateStock: (String, Int) -> Unit, onToggleAvailability: (String, Boolean) -> Unit, onSaveProduct: (Product) -> Unit, onDeleteProduct: (Product) -> Unit, onSaveStoreSettings: (StoreSettings) -> Unit) {
    // rememberSaveable keeps the selected tab across activity recreation.
    var tab by rememberSaveable { mutableIntStateOf(0) }

    Column(modifier = Modifier.fillMaxSize()) {
        // The trailing lambda holds the Exit admin button, which calls onSwitchFresh rather than
        // onBack.
        BackTopBar(title = "Store admin", onBack = onBack) {
            TextButton(onClick = onSwitchFresh, modifier = Modifier.testTag("admin_exit")) { Text("Exit admin") }
        }
        TabRow(selectedTabIndex = tab) {
            // The tab index is the only link between these labels and the when branches below, so
            // both must keep the same order: 0 orders, 1 products, and any other index settings.
            listOf("orders" to "Orders", "products" to "Products", "settings" to "Settings").forEachIndexed { i, (key, label) ->
                Tab(selected = tab == i, onClick = { tab = i }, text = { Text(label) }, modifier = Modifier.testTag("tab_$key"))
            }
        }
        // weight(1f) gives the tab content the height left under the bars, which bounds the
        // scrolling columns inside it.
        Box(modifier = Modifier.weight(1f)) {
            when (tab) {
                0 -> OrdersTab(orders, onUpdateOrderStatus)
                1 -> ProductsTab(products, categories, onUpdateStock, onToggleAvailability, onSaveProduct, onDeleteProduct)
                else -> SettingsTab(storeSettings, onSaveStoreSettings)
            }
        }
    }
}

/**
 * Fills the given space and scrolls vertically. Padding comes after verticalScroll, so it scrolls
 * with the content instead of staying fixed at the edges. The tag is set on the scrolling column
 * itself.
 */
@Composable
private fun ScrollList(tag: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(12.dp)
            .testTag(tag),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content
    )
}

@Composable
private fun OrdersTab(orders: List<Order>, onUpdateOrderStatus: (String, String) -> Unit) {
    ScrollList("admin_orders_list") {
        // For an empty list this message is the only content; no cards follow.
        if (orders.isEmpty()) Text("No orders yet")
        // key(order.id) ties each card's menuOpen state to the order rather than to its position,
        // so an open menu stays with its order when orders are reordered or one above it is
        // removed.
        orders.forEach { order -> key(order.id) {
            var menuOpen by remember { mutableStateOf(false) }
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(order.id, fontWeight = FontWeight.Bold)
                    Text("${order.customerName} · ${order.customerPhone}")
                    Text(order.deliveryAddress)
                    // Each line shows the item's own itemTotal; it is not recomputed from quantity
                    // here.
                    order.items.forEach { Text("${it.productName} × ${it.quantity}  ${formatPrice(it.itemTotal)}") }
                    Text("Total: ${formatPrice(order.total)}", fontWeight = FontWeight.Bold)
                    Text("Payment: ${order.paymentMethod} (${order.paymentStatus})")
                    Box {
                        // The label shows order.orderStatus as passed in, so after a choice it
                        // changes only when the caller supplies the updated order.
                        OutlinedButton(onClick = { menuOpen = true }, modifier = Modifier.testTag("status_${order.id}")) {
                            Text("Status: ${order.orderStatus}")
                        }
                        // Picking a status closes the menu first and then reports the order id and
                        // the chosen string.
                        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                            orderStatuses.forEach { status ->
                                DropdownMenuItem(
                                    text = { Text(status) },
                                    onClick = {
                                        menuOpen = false
                                        onUpdateOrderStatus(order.id, status)
                                    },
                                    modifier = Modifier.testTag("status_option_" + status.replace(' ', '_'))
                                )
                            }
                        }
                    }
                }
            }
        } }
    }
}

/**
 * Three pieces of state decide what is shown. adding, or a non-null editing, replaces the whole
 * list with ProductForm. A non-null toDelete adds a confirmation dialog over the list.
 */
@Composable
private fun ProductsTab(
    products: List<Product>,
    categories: List<Category>,
    onUpdateStock: (String, Int) -> Unit,
    onToggleAvailability: (String, Boolean) -> Unit,
    onSaveProduct: (Product) -> Unit,
    onDeleteProduct: (Product) -> Unit
) {
    // null: list; a product: edit form; adding: empty form
    var editing by remember { mutableStateOf<Product?>(null) }
    var adding by remember { mutableStateOf(false) }
    var toDelete by remember { mutableStateOf<Product?>(null) }

    // The early return means neither the list nor a pending delete dialog is composed while the
    // form is open. The form leaves composition on save or cancel, so its remembered drafts start
    // fresh the next time it opens. When adding, editing is null, so the form starts empty.
    if (adding || editing != null) {
        // onSaveProduct runs before both flags are cleared, so the list comes back right after the
        // product has been passed up.
        ProductForm(editing, categories, onSave = {
            onSaveProduct(it)
            adding = false
            editing = null
        }, onCancel = {
            adding = false
            editing = null
        })
        return
    }

    ScrollList("admin_products_list") {
        Button(onClick = { adding = true }, modifier = Modifier.fillMaxWidth().testTag("add_product")) { Text("Add product") }
        products.forEach { p ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        ImagePlaceholder(Modifier.size(48.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(p.name, fontWeight = FontWeight.Bold)
                            Text("${p.brand} · ${formatPrice(p.effectivePrice)}")
                            when {
                                // The zero-or-below check comes first, so a product at 0 or
                                // negative stock shows Out of stock even if isLowStock is also
                                // true. Otherwise a label appears only when isLowStock holds.
                                p.stockQuantity <= 0 -> Text("Out of stock", color = redPrimary, fontWeight = FontWeight.Bold)
                                p.isLowStock -> Text("Low stock", color = accentAmber, fontWeight = FontWeight.Bold)
                            }
                        }
                        // The switch shows p.isAvailable as passed in and only reports the flip,
                        // with the product id and the new value.
                        Switch(
                            checked = p.isAvailable,
                            onCheckedChange = { onToggleAvailability(p.id, it) },
                            modifier = Modifier.testTag("avail_${p.id}")
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Stock ")
                        // Each step sends the absolute new count, e.g. stock 3 sends 2 or 4.
                        // Decrease does nothing at 0, so the stepper never asks for a negative
                        // count. Increase has no upper bound.
                        QuantityStepper(
                            quantity = p.stockQuantity,
                            onDecrease = { if (p.stockQuantity > 0) onUpdateStock(p.id, p.stockQuantity - 1) },
                            onIncrease = { onUpdateStock(p.id, p.stockQuantity + 1) },
                            tag = "stock_${p.id}"
                        )
                        Spacer(Modifier.weight(1f))
                        // Setting editing to this product opens the form filled with its values.
                        TextButton(onClick = { editing = p }, modifier = Modifier.testTag("edit_${p.id}")) { Text("Edit") }
                        // This only marks the product; nothing is deleted until the dialog below
                        // is confirmed.
                        TextButton(onClick = { toDelete = p }, modifier = Modifier.testTag("delete_${p.id}")) { Text("Delete", color = redPrimary) }
                    }
                }
            }
        }
    }

    // Confirm clears toDelete before calling onDeleteProduct, so the dialog closes whatever the
    // caller then does. Cancel or dismissing the dialog only clears toDelete.
    toDelete?.let { p ->
        AlertDialog(
            onDismissRequest = { toDelete = null },
            title = { Text("Delete product?") },
            text = { Text(p.name) },
            confirmButton = {
                TextButton(onClick = {
                    toDelete = null
                    onDeleteProduct(p)
                }, modifier = Modifier.testTag("delete_confirm")) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { toDelete = null }, modifier = Modifier.testTag("delete_cancel")) { Text("Cancel") }
            }
        )
    }
}

/**
 * Every field is a string draft seeded from product, or empty for a new one, and numbers are
 * parsed only on Save. The remembers have no key, so the drafts are fixed when the form enters
 * composition and do not follow later changes to product.
 */
@Composable
private fun ProductForm(product: Product?, categories: List<Category>, onSave: (Product) -> Unit, onCancel: () -> Unit) {
    var name by remember { mutableStateOf(product?.name ?: "") }
    // The category falls back from the product's own, to the first category, to an empty id when
    // there are no categories. The button below shows the matching category's name, or the raw id
    // when none matches.
    var categoryId by remember { mutableStateOf(product?.categoryId ?: categories.firstOrNull()?.id ?: "") }
    var brand by remember { mutableStateOf(product?.brand ?: "") }
    var description by remember { mutableStateOf(product?.description ?: "") }
    var price by remember { mutableStateOf(product?.price?.let { numberText(it) } ?: "") }
    // A discount of 0 or below shows as an empty field, and an empty or unparsable field saves as
    // 0.0, so no discount is stored as 0.0.
    var discount by remember { mutableStateOf(product?.discountPrice?.takeIf { it > 0.0 }?.let { numberText(it) } ?: "") }
    var stock by remember { mutableStateOf(product?.stockQuantity?.toString() ?: "") }
    // Models are edited as one comma-separated string and split back on Save, with blanks dropped,
    // e.g. " A, B ,, C" becomes A, B and C.
    var models by remember { mutableStateOf(product?.compatibleModels?.joinToString(", ") ?: "") }
    var featured by remember { mutableStateOf(product?.isFeatured ?: false) }
    var isNew by remember { mutableStateOf(product?.isNew ?: false) }
    var categoryMenu by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    ScrollList("product_form") {
        Text(if (product == null) "Add product" else "Edit product", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        FormField("Name", name, "form_name") { name = it }
        Box {
            OutlinedButton(onClick = { categoryMenu = true }, modifier = Modifier.fillMaxWidth().testTag("form_category")) {
                Text("Category: " + (categories.find { it.id == categoryId }?.name ?: categoryId))
            }
            DropdownMenu(expanded = categoryMenu, onDismissRequest = { categoryMenu = false }) {
                categories.forEach { cat ->
                    DropdownMenuItem(
                        text = { Text(cat.name) },
                        onClick = {
                            categoryId = cat.id
                            categoryMenu = false
                        },
                        modifier = Modifier.testTag("form_category_${cat.id}")
                    )
                }
            }
        }
        FormField("Brand", brand, "form_brand") { brand = it }
        FormField("Description", description, "form_description") { description = it }
        FormField("Price", price, "form_price") { price = it }
        FormField("Discount price", discount, "form_discount") { discount = it }
        FormField("Stock", stock, "form_stock") { stock = it }
        FormField("Compatible models (comma separated)", models, "form_models") { models = it }
        SwitchRow("Featured", featured, "form_featured") { featured = it }
        SwitchRow("New", isNew, "form_new") { isNew = it }
        // The message stays until the next Save attempt; editing a field does not clear it.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("form_error")) }
        // An edited product keeps its id and every field not set here, and gets a new updatedAt. A
        // new product gets an id of prod_ plus a random UUID, and any field not listed takes
        // Product's constructor default.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f).testTag("form_cancel")) { Text("Cancel") }
            Button(onClick = {
                val priceValue = price.trim().toDoubleOrNull()
                val stockValue = stock.trim().toIntOrNull()
                error = when {
                    // Checks run in the order name, price, stock, and only the first failure is
                    // shown, e.g. a blank name with price "abc" gives Name is required. The
                    // repeated null checks after this let priceValue and stockValue be used as
                    // non-null. Brand, description and discount are not checked.
                    name.isBlank() -> "Name is required"
                    priceValue == null -> "Price must be a number"
                    stockValue == null -> "Stock must be a number"
                    else -> null
                }
                if (error != null || priceValue == null || stockValue == null) return@Button
                val discountValue = discount.trim().toDoubleOrNull() ?: 0.0
                val modelList = models.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                val saved = product?.copy(
                    name = name.trim(), categoryId = categoryId, brand = brand.trim(), description = description.trim(),
                    price = priceValue, discountPrice = discountValue, stockQuantity = stockValue,
                    compatibleModels = modelList, isFeatured = featured, isNew = isNew,
                    updatedAt = System.currentTimeMillis()
                ) ?: Product(
                    id = "prod_" + UUID.randomUUID().toString(),
                    name = name.trim(), categoryId = categoryId, brand = brand.trim(), description = description.trim(),
                    price = priceValue, discountPrice = discountValue, stockQuantity = stockValue,
                    compatibleModels = modelList, isFeatured = featured, isNew = isNew
                )
                onSave(saved)
            }, modifier = Modifier.weight(1f).testTag("form_save")) { Text("Save") }
        }
    }
}

/**
 * Edits a copy of the passed settings as text drafts and sends a modified copy up on Save.
 */
@Composable
private fun SettingsTab(storeSettings: StoreSettings?, onSaveStoreSettings: (StoreSettings) -> Unit) {
    // Returning before any draft is created keeps the form from being built from null. The loading
    // line stays until the caller passes settings.
    if (storeSettings == null) {
        Text("Loading settings…", modifier = Modifier.padding(16.dp))
        return
    }
    // Every draft is keyed on storeSettings. When the caller passes settings not equal to the
    // previous ones, for instance after a save, all fields and the error reset to the new values,
    // and unsaved edits are dropped.
    var storeName by remember(storeSettings) { mutableStateOf(storeSettings.storeName) }
    var phone by remember(storeSettings) { mutableStateOf(storeSettings.phone) }
    var whatsapp by remember(storeSettings) { mutableStateOf(storeSettings.whatsapp) }
    var address by remember(storeSettings) { mutableStateOf(storeSettings.address) }
    var hours by remember(storeSettings) { mutableStateOf(storeSettings.openingHours) }
    var mapsUrl by remember(storeSettings) { mutableStateOf(storeSettings.googleMapsUrl) }
    var deliveryEnabled by remember(storeSettings) { mutableStateOf(storeSettings.deliveryEnabled) }
    // numberText shows whole amounts without a fraction, e.g. 40.0 appears as 40.
    var deliveryFee by remember(storeSettings) { mutableStateOf(numberText(storeSettings.deliveryFee)) }
    var freeThreshold by remember(storeSettings) { mutableStateOf(numberText(storeSettings.freeDeliveryThreshold)) }
    var minimumOrder by remember(storeSettings) { mutableStateOf(numberText(storeSettings.minimumOrder)) }
    var upiId by remember(storeSettings) { mutableStateOf(storeSettings.upiId) }
    var adminPin by remember(storeSettings) { mutableStateOf(storeSettings.adminPin) }
    var error by remember(storeSettings) { mutableStateOf<String?>(null) }

    ScrollList("admin_settings_list") {
        FormField("Store name", storeName, "settings_store_name") { storeName = it }
        FormField("Phone", phone, "settings_phone") { phone = it }
        FormField("WhatsApp", whatsapp, "settings_whatsapp") { whatsapp = it }
        FormField("Address", address, "settings_address") { address = it }
        FormField("Opening hours", hours, "settings_opening_hours") { hours = it }
        FormField("Maps link", mapsUrl, "settings_maps_url") { mapsUrl = it }
        SwitchRow("Delivery enabled", deliveryEnabled, "settings_delivery_enabled") { deliveryEnabled = it }
        FormField("Delivery fee", deliveryFee, "settings_delivery_fee") { deliveryFee = it }
        FormField("Free delivery threshold", freeThreshold, "settings_free_delivery_threshold") { freeThreshold = it }
        FormField("Minimum order", minimumOrder, "settings_minimum_order") { minimumOrder = it }
        FormField("UPI id", upiId, "settings_upi_id") { upiId = it }
        FormField("Admin PIN", adminPin, "settings_admin_pin") { adminPin = it }
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("settings_error")) }
        // Only the three amounts are parsed, and any failure gives the single message below. On
        // success the error is cleared and a copy of storeSettings is sent up with trimmed text,
        // the parsed amounts and a fresh updatedAt. Any field not listed is kept as it was.
        Button(onClick = {
            val fee = deliveryFee.trim().toDoubleOrNull()
            val threshold = freeThreshold.trim().toDoubleOrNull()
            val minimum = minimumOrder.trim().toDoubleOrNull()
            if (fee == null || threshold == null || minimum == null) {
                error = "Delivery fee, free delivery threshold and minimum order must be numbers"
                return@Button
            }
            error = null
            onSaveStoreSettings(
                storeSettings.copy(
                    storeName = storeName.trim(), phone = phone.trim(), whatsapp = whatsapp.trim(), address = address.trim(),
                    openingHours = hours.trim(), googleMapsUrl = mapsUrl.trim(), deliveryEnabled = deliveryEnabled,
                    deliveryFee = fee, freeDeliveryThreshold = threshold, minimumOrder = minimum,
                    upiId = upiId.trim(), adminPin = adminPin.trim(), updatedAt = System.currentTimeMillis()
                )
            )
        }, modifier = Modifier.fillMaxWidth().testTag("settings_save")) { Text("Save settings") }
    }
}

/**
 * Full-width labelled text field with no state of its own; the caller's value and onChange own the
 * text.
 */
@Composable
private fun FormField(label: String, value: String, tag: String, onChange: (String) -> Unit) {
    OutlinedTextField(value = value, onValueChange = onChange, label = { Text(label) }, modifier = Modifier.fillMaxWidth().testTag(tag))
}

/**
 * The label takes the remaining width, so the switch sits at the right edge. The tag is set on the
 * switch, not on the row.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, tag: String, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange, modifier = Modifier.testTag(tag))
    }
}

/**
 * Drops the fraction only when it is zero: 12.0 gives "12" through toLong, while 12.5 keeps
 * Double's own text, "12.5".
 */
private fun numberText(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
