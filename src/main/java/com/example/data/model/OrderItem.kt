/*
 * Holds a copy of one ordered product line.
 */
package com.example.data.model

/**
 * itemTotal defaults to unitPrice times quantity, e.g. 4.0 × 3 = 12.0, unless passed explicitly.
 */
data class OrderItem(
    val productId: String,
    val productName: String,
    val brand: String,
    val unitPrice: Double,
    val quantity: Int,
    val itemTotal: Double = unitPrice * quantity,
    val image: String = ""
)
