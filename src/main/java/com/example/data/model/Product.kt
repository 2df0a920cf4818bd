/*
 * Models one catalog product and derives its selling price, discount and stock state from its
 * fields on every read, so a copy with changed values stays consistent.
 */
package com.example.data.model

data class Product(
    val id: String,
    val name: String,
    val categoryId: String,
    val brand: String,
    val description: String,
    val price: Double,
    val discountPrice: Double, // 0.0 if no discount
    val stockQuantity: Int,
    val lowStockThreshold: Int = 5,
    val images: List<String> = emptyList(),
    val isAvailable: Boolean = true,
    val compatibleModels: List<String> = emptyList(),
    val specifications: Map<String, String> = emptyMap(),
    val isFeatured: Boolean = false,
    val isNew: Boolean = false,
    val rating: Float = 4.5f,
    val reviewsCount: Int = 18,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * A discount applies only when it is positive and below price; for example, price 500 with
     * discountPrice 600 yields 500.
     */
    val effectivePrice: Double
        get() = if (discountPrice > 0.0 && discountPrice < price) discountPrice else price

    val hasDiscount: Boolean
        get() = discountPrice > 0.0 && discountPrice < price

    /**
     * The result is truncated: price 300 with discountPrice 200 gives 33.33, which becomes 33.
     */
    val discountPercent: Int
        get() = if (!hasDiscount) 0 else (((price - discountPrice) / price) * 100.0).toInt()

    /**
     * Zero stock counts as out of stock, not low; with threshold 5, stock from 1 to 5 is low.
     */
    val isLowStock: Boolean
        get() = stockQuantity in 1..lowStockThreshold

    val isOutOfStock: Boolean
        get() = stockQuantity <= 0 || !isAvailable
}
