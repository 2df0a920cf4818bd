/*
 * Declares the product data operations: suspend functions for one-shot inserts, lookups, stock and
 * availability changes, updates and deletes, and Flow-returning queries that deliver product
 * lists.
 */
package com.example.data.local

import com.example.data.model.Product

import kotlinx.coroutines.flow.Flow

interface ProductDao {
    suspend fun insertProduct(product: Product)

    suspend fun insertProducts(products: List<Product>)

    fun getProductsByCategory(categoryId: String): Flow<List<Product>>

    suspend fun getProductById(productId: String): Product?

    fun getAvailableProducts(): Flow<List<Product>>

    fun getFeaturedProducts(): Flow<List<Product>>

    fun getNewProducts(): Flow<List<Product>>

    fun getLowStockProducts(): Flow<List<Product>>

    fun getAllProducts(): Flow<List<Product>>

    /**
     * When omitted, updatedAt defaults to the current wall-clock time in milliseconds, evaluated
     * at each call.
     */
    suspend fun updateStock(productId: String, newStock: Int, updatedAt: Long = System.currentTimeMillis())

    suspend fun setAvailability(productId: String, isAvailable: Boolean)

    suspend fun updateProduct(product: Product)

    suspend fun deleteProduct(product: Product)
}
