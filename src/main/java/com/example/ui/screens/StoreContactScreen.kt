/*
 * Shows the store's details and contact actions, a form for the customer's own details, and
 * buttons to reset app data or open the admin area. The contact card and its Call, WhatsApp and
 * Directions buttons appear only when storeSettings is non-null; each button builds an Intent and
 * passes it to open. The four form fields keep local edits and hand trimmed values to
 * onSaveCustomerDetails on Save. Reset first opens a confirmation dialog and calls onResetData
 * only on confirm.
 */
package com.example.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.StoreSettings
import com.example.ui.theme.redPrimary
import com.example.ui.theme.successGreen

@Composable
fun StoreContactScreen(storeSettings: StoreSettings?, savedCustomerName: String, savedCustomerPhone: String, savedCustomerAddress: String, savedDeviceModel: String, onSaveCustomerDetails: (String, String, String, String) -> Unit, onResetData: () -> Unit, onAdminClick: () -> Unit) {
    val context = LocalContext.current
    // Each field is keyed on its saved value: edits stay local until the saved value changes, for
    // example after a save or a reset, and then the field reloads from it.
    var name by remember(savedCustomerName) { mutableStateOf(savedCustomerName) }
    var phone by remember(savedCustomerPhone) { mutableStateOf(savedCustomerPhone) }
    var address by remember(savedCustomerAddress) { mutableStateOf(savedCustomerAddress) }
    var device by remember(savedDeviceModel) { mutableStateOf(savedDeviceModel) }
    // Plain remember, so an open reset dialog is closed again if the activity is recreated.
    var confirmReset by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("store_scroll"),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        if (storeSettings != null) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(storeSettings.storeName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = redPrimary)
                    // Surrounding whitespace in the stored address is trimmed before display.
                    Text("Address: ${storeSettings.address.trim()}")
                    Text("Hours: ${storeSettings.openingHours}")
                    Text("Phone: ${storeSettings.phone}")
                    Text("WhatsApp: ${storeSettings.whatsapp}")
                    Text("UPI: ${storeSettings.upiId}")
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Only digits and '+' are kept for the dial URI, so "+1 (555) 010" becomes
                // "tel:+1555010"; ACTION_DIAL opens the dialer without placing the call.
                Button(
                    onClick = { open(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + storeSettings.phone.filter { it.isDigit() || it == '+' }))) },
                    modifier = Modifier.weight(1f).testTag("store_call"),
                    contentPadding = PaddingValues(4.dp)
                ) { Text("Call") }
                Button(
                    onClick = { open(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + storeSettings.whatsapp.filter { it.isDigit() }))) },
                    modifier = Modifier.weight(1f).testTag("store_whatsapp"),
                    contentPadding = PaddingValues(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = successGreen)
                ) { Text("WhatsApp") }
                // The stored maps URL is parsed and opened as it stands, with no filtering.
                Button(
                    onClick = { open(context, Intent(Intent.ACTION_VIEW, Uri.parse(storeSettings.googleMapsUrl))) },
                    modifier = Modifier.weight(1f).testTag("store_directions"),
                    contentPadding = PaddingValues(4.dp)
                ) { Text("Directions") }
            }
        }

        Text("My details", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Name") }, modifier = Modifier.fillMaxWidth().testTag("my_name"))
        OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { Text("Phone") }, modifier = Modifier.fillMaxWidth().testTag("my_phone"))
        OutlinedTextField(value = address, onValueChange = { address = it }, label = { Text("Address") }, modifier = Modifier.fillMaxWidth().testTag("my_address"))
        OutlinedTextField(value = device, onValueChange = { device = it }, label = { Text("Phone model") }, modifier = Modifier.fillMaxWidth().testTag("my_device"))
        // Values are trimmed only when handed to the callback; the fields keep whatever was typed.
        Button(
            onClick = { onSaveCustomerDetails(name.trim(), phone.trim(), address.trim(), device.trim()) },
            modifier = Modifier.fillMaxWidth().testTag("my_save")
        ) { Text("Save") }

        OutlinedButton(onClick = { confirmReset = true }, modifier = Modifier.fillMaxWidth().testTag("reset_app")) {
            Text("Reset app data")
        }
        OutlinedButton(onClick = onAdminClick, modifier = Modifier.fillMaxWidth().testTag("store_admin")) {
            Text("Store admin")
        }
    }

    // Drawn outside the scrolling Column so it sits over the page.
    if (confirmReset) {
        AlertDialog(
            onDismissRequest = { confirmReset = false },
            title = { Text("Reset app data?") },
            text = { Text("Your cart, details and advisor chat will be cleared.") },
            confirmButton = {
                TextButton(onClick = {
                    confirmReset = false
                    onResetData()
                }, modifier = Modifier.testTag("reset_confirm")) { Text("Reset") }
            },
            dismissButton = {
                TextButton(onClick = { confirmReset = false }, modifier = Modifier.testTag("reset_cancel")) { Text("Cancel") }
            }
        )
    }
}

/**
 * Starts the given Intent; when no app can handle it, the ActivityNotFoundException is caught and
 * the tap does nothing instead of crashing the app.
 */
private fun open(context: Context, intent: Intent) {
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
}
