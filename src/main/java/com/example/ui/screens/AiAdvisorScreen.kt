/*
 * Shows a chat with the advisor: the caller's chatHistory drawn as left or right bubbles in a
 * scrolling column, a thinking indicator while isProcessing is true, and an input row at the
 * bottom. The screen keeps only the draft text and scroll position. Sending passes the trimmed
 * text to onSendQuery and Clear chat calls onClearChat; new bubbles appear only when the caller
 * passes a new chatHistory. An effect scrolls to the bottom when the message count or the
 * processing flag changes.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.components.BackTopBar
import com.example.ui.theme.redPrimary
import com.example.ui.viewmodel.AdvisorMessage

@Composable
fun AiAdvisorScreen(chatHistory: List<AdvisorMessage>, isProcessing: Boolean, onSendQuery: (String) -> Unit, onClearChat: () -> Unit, onBack: () -> Unit) {
    // rememberSaveable keeps an unsent draft across activity recreation.
    var input by rememberSaveable { mutableStateOf("") }
    val scrollState = rememberScrollState()

    // The effect is keyed on size and isProcessing, so it runs again when a message is added or
    // removed, or when the indicator appears or disappears. Each run animates to the scroll
    // maximum at that moment, bringing the newest bubble or the indicator into view.
    LaunchedEffect(chatHistory.size, isProcessing) {
        scrollState.animateScrollTo(scrollState.maxValue)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        BackTopBar(
            title = "AI Tech Advisor",
            onBack = onBack,
            actions = {
                TextButton(onClick = onClearChat, modifier = Modifier.testTag("advisor_clear")) {
                    Text("Clear chat")
                }
            }
        )

        // weight(1f) gives the messages all the height between the top bar and the input row, so
        // the input row stays on screen while the list scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .testTag("advisor_messages"),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Only a sender of exactly "user" counts as the user; every other sender is drawn as
            // the advisor on the left.
            chatHistory.forEach { message ->
                val fromUser = message.sender == "user"
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = if (fromUser) Alignment.CenterEnd else Alignment.CenterStart
                ) {
                    // The bottom corner on the sender's side is 4dp instead of 16dp, giving each
                    // bubble a tail toward its own edge. widthIn caps bubbles at 300dp, so long
                    // text wraps.
                    Surface(
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp,
                            bottomStart = if (fromUser) 16.dp else 4.dp,
                            bottomEnd = if (fromUser) 4.dp else 16.dp
                        ),
                        color = if (fromUser) redPrimary else MaterialTheme.colorScheme.surfaceVariant,
                        modifier = Modifier.widthIn(max = 300.dp)
                    ) {
                        Text(
                            text = message.text,
                            color = if (fromUser) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                        )
                    }
                }
            }
            // Placed after the last bubble inside the scrolling column, so the scroll effect also
            // brings the indicator into view.
            if (isProcessing) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp).testTag("advisor_thinking"),
                        strokeWidth = 2.dp,
                        color = redPrimary
                    )
                    Text(
                        text = "Advisor is thinking…",
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // maxLines = 3 lets the field grow to three lines and scroll its text beyond that.
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                placeholder = { Text("Ask about your phone's accessories") },
                modifier = Modifier
                    .weight(1f)
                    .testTag("advisor_input"),
                maxLines = 3
            )
            // Whitespace-only input sends nothing and stays in the field. Otherwise the trimmed
            // text is sent, and the field is cleared after onSendQuery returns.
            Button(
                onClick = {
                    if (input.isNotBlank()) {
                        onSendQuery(input.trim())
                        input = ""
                    }
                },
                modifier = Modifier
                    .padding(start = 8.dp)
                    .testTag("advisor_send"),
                colors = ButtonDefaults.buttonColors(containerColor = redPrimary)
            ) {
                Text("Send")
            }
        }
    }
}
