/*
 * Declares order storage: insert orders, watch all orders or one user's orders as streams, fetch
 * one order by id, and change an order's status or payment status.
 */
package com.example.data.local

import com.example.data.model.Order
import kotlinx.coroutines.flow.Flow

interface OrderDao {
    suspend fun insertOrder(order: Order)

    fun getAllOrders(): Flow<List<Order>>

    suspend fun getOrderById(orderId: String): Order?

    fun getOrdersByUserId(userId: String): Flow<List<Order>>

    /**
     * Unless a caller passes updatedAt, it takes the clock time at each call; both status updates
     * share this default.
     */
    suspend fun updateOrderStatus(orderId: String, status: String, updatedAt: Long = System.currentTimeMillis())

    suspend fun updatePaymentStatus(orderId: String, paymentStatus: String, updatedAt: Long = System.currentTimeMillis())
}
