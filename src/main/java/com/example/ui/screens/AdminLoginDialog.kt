/*
 * Shows a modal PIN prompt whose Login button passes the typed PIN to onVerifyPin and shows an
 * error line whenever that returns false. Cancel or dismissing the dialog from outside calls
 * onDismiss. Nothing here closes the dialog after a correct PIN; that is left to the caller.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
fun AdminLoginDialog(onDismiss: () -> Unit, onVerifyPin: (String) -> Boolean) {
    // Both values use remember, not rememberSaveable, so they start empty and false each time the
    // dialog enters composition.
    var pin by remember { mutableStateOf("") }
    var wrongPin by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Store admin") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Any edit clears wrongPin, so the error line goes away as soon as the user starts
                // correcting the PIN.
                OutlinedTextField(
                    value = pin,
                    onValueChange = {
                        pin = it
                        wrongPin = false
                    },
                    label = { Text("Admin PIN") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth().testTag("pin_input")
                )
                // wrongPin is set to the negation of onVerifyPin's result on each Login click. A
                // false result shows this line and a true one hides it. The typed PIN stays in the
                // field either way.
                if (wrongPin) {
                    Text("Wrong PIN", color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("pin_error"))
                }
            }
        },
        confirmButton = {
            Button(onClick = { wrongPin = !onVerifyPin(pin) }, modifier = Modifier.testTag("pin_login")) {
                Text("Login")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.testTag("pin_cancel")) { Text("Cancel") }
        }
    )
}
