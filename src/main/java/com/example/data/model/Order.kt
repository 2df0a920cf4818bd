/*
 * Records a placed order with customer details, items, amounts, payment and status strings, and
 * timestamps.
 */
package com.example.data.model

/**
 * Amounts are stored as passed, not computed from items, and each timestamp defaults to the clock
 * at construction.
 */
data class Order(
    val id: String,
    val userId: String = "guest_user",
    val customerName: String,
    val customerPhone: String,
    val deliveryAddress: String,
    val items: List<OrderItem>,
    val subtotal: Double,
    val deliveryCharge: Double,
    val total: Double,
    val paymentMethod: String,
    val paymentStatus: String = "Pending",
    val orderStatus: String = "Pending",
    val customerNote: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
