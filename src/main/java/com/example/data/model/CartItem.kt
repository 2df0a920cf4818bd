/*
 * Pairs a product with a quantity and prices that line.
 */
package com.example.data.model

data class CartItem(
    val product: Product,
    val quantity: Int
) {
    /**
     * Recomputed on each read, e.g. effectivePrice 2.5 with quantity 3 gives 7.5.
     */
    val totalPrice: Double
        get() = product.effectivePrice * quantity
}
