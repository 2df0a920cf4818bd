/*
 * One advisor chat message; the timestamp defaults to creation time in epoch milliseconds.
 */
package com.example.ui.viewmodel

data class AdvisorMessage(
    val sender: String,
    val text: String,
    val timestamp: Long = System.currentTimeMillis()
)
