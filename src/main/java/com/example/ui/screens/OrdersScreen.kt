/*
 * Lists the customer's orders as cards showing id, status, creation time, payment details, line
 * items and total, with an empty-state prompt when there are none. Orders appear in the order
 * given, and the screen only reads them; its one outward action is onNavigateToStore. When
 * storeSettings is present, a closing line gives the store's phone number.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.Order
import com.example.data.model.StoreSettings
import com.example.ui.components.formatPrice
import com.example.ui.theme.redPrimary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun OrdersScreen(
    myOrders: List<Order>,
    storeSettings: StoreSettings?,
    onNavigateToStore: () -> Unit
) {
    // The pattern gives a two-digit day, a short month name, a four-digit year and a 12-hour time
    // with an AM/PM marker. The device's default locale decides the month names and the marker. A
    // new formatter is built each time this function is composed.
    val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("orders_scroll"),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("My Orders", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)

        // The empty message and button are added alongside everything else: the forEach below
        // simply adds no cards, and the heading and store phone line still show.
        if (myOrders.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("You have not placed any orders yet.", modifier = Modifier.testTag("orders_empty"))
                Button(
                    onClick = onNavigateToStore,
                    modifier = Modifier.testTag("orders_start_shopping"),
                    colors = ButtonDefaults.buttonColors(containerColor = redPrimary)
                ) {
                    Text("Start shopping")
                }
            }
        }

        myOrders.forEach { order ->
            Card(modifier = Modifier.fillMaxWidth().testTag("order_${order.id}")) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(order.id, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        Text(order.orderStatus, color = redPrimary, fontWeight = FontWeight.Bold)
                    }
                    // createdAt is passed to Date(long), which reads it as milliseconds since the
                    // epoch.
                    Text(dateFormat.format(Date(order.createdAt)), style = MaterialTheme.typography.bodySmall)
                    Text("Payment: ${order.paymentMethod} (${order.paymentStatus})", style = MaterialTheme.typography.bodySmall)
                    HorizontalDivider()
                    // Line items show only name and quantity; no per-item prices appear, only the
                    // order total below.
                    order.items.forEach { item ->
                        Text("${item.productName} × ${item.quantity}")
                    }
                    HorizontalDivider()
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text("Total", fontWeight = FontWeight.Bold)
                        Spacer(Modifier.weight(1f))
                        Text(formatPrice(order.total), fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // Shown whether or not there are orders, as long as settings are present.
        storeSettings?.let {
            Text(
                "Questions about an order? Call us at ${it.phone}",
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.testTag("orders_store_phone")
            )
        }
    }
}
