/*
 * Runs StoreRepository against the app's real AppDatabase singleton under Robolectric. It checks
 * that seeding the catalogue twice changes nothing, and that order creation numbers orders,
 * charges delivery, sets payment status and subtracts stock. It also checks that updates re-emit
 * through the repository's flows. tearDown closes the database and clears the singleton, so each
 * test builds a fresh one.
 */
package com.example.data

import androidx.test.core.app.ApplicationProvider
import com.example.data.local.AppDatabase
import com.example.data.local.SampleData
import com.example.data.model.OrderItem
import com.example.data.repository.StoreRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreRepositoryTest {
    private val db = AppDatabase.getInstance(ApplicationProvider.getApplicationContext())
    private val repo = StoreRepository(db)

    @After
    fun tearDown() {
        db.close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Throws if the product is missing, failing the test at that point.
     */
    private suspend fun stockOf(id: String) = repo.getProductById(id)!!.stockQuantity

    /** Collects [flow], checks [cond] is false at first, applies [change], and waits for a re-emission meeting [cond]. */
    private suspend fun <T> reemits(flow: Flow<T>, change: suspend () -> Unit, cond: (T) -> Boolean) = coroutineScope {
        val values = Channel<T>(Channel.UNLIMITED)
        val job = launch { flow.collect { values.send(it) } }
        assertFalse(cond(values.receive()))
        change()
        // Skips any emissions that fail cond, and gives up after 10 s.
        withTimeout(10_000) { while (!cond(values.receive())) Unit }
        // Without this cancel, coroutineScope would wait forever for the collector.
        job.cancel()
    }

    @Test
    fun seedsCatalogueOnceWithEveryFieldIntact() = runBlocking {
        // A second reset on a filled catalogue must leave the same 22 products, with no
        // duplicates.
        repeat(2) {
            repo.resetCatalogIfEmpty()
            assertEquals(SampleData.categories, repo.getActiveCategories().first())
            assertEquals(12, repo.getAllCategories().first().size)
            val products = repo.getAllProducts().first()
            assertEquals(22, products.size)
            assertEquals(SampleData.products.toSet(), products.toSet())
            assertEquals(SampleData.defaultSettings, repo.getSettingsFlow().first())
        }
    }

    @Test
    fun createOrderNumbersChargesStoresAndSubtractsStock() = runBlocking {
        repo.resetCatalogIfEmpty()
        val id = "prod_case_01"
        val stock = stockOf(id)
        // The quotes, the rupee sign and the accented letter check that text survives storage,
        // through the set comparison at the end.
        fun item(qty: Int, total: Double) =
            OrderItem(id, "Case \"Frost\" ₹ é", "Brand", 99.5, qty, total, "img/a.png")
        suspend fun order(r: StoreRepository, total: Double, method: String, qty: Int = 1) =
            r.createOrder("Asha", "+91 1", "Street 1", listOf(item(qty, total)), method, "note").getOrThrow()

        // ₹498.5 is below ₹499, so ₹40 is charged: 498.5 + 40 = 538.5. At exactly ₹499 delivery is
        // free. Pay at Store is free even at ₹100, and UPI at ₹100 pays ₹40.
        val cash = order(repo, 498.5, "Cash on Delivery", qty = 2)
        val atThreshold = order(repo, 499.0, "Cash on Delivery")
        // A second repository over the same database continues with 003, so the numbering does not
        // live in one repository object.
        val restarted = StoreRepository(db)
        val atStore = order(restarted, 100.0, "Pay at Store")
        val upi = order(restarted, 100.0, "UPI / Online Payment")

        val day = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        assertEquals((1..4).map { "KSE-$day-%03d".format(it) }, listOf(cash, atThreshold, atStore, upi).map { it.id })
        assertEquals(listOf(40.0, 0.0, 0.0, 40.0), listOf(cash, atThreshold, atStore, upi).map { it.deliveryCharge })
        assertEquals(538.5, cash.total, 0.0)
        assertEquals(listOf("Pending", "Pending", "Pending", "Paid"), listOf(cash, atThreshold, atStore, upi).map { it.paymentStatus })
        // The orders take 2 + 1 + 1 + 1 = 5 units.
        assertEquals(stock - 5, stockOf(id))

        // The stock is now 5 below the original, so asking for the original amount must fail with
        // a failed Result and leave the stock unchanged.
        val tooMany = repo.createOrder("A", "1", "S", listOf(item(stock, 1.0)), "Cash on Delivery", "")
        assertTrue(tooMany.exceptionOrNull()!!.message!!.startsWith("Insufficient stock"))
        assertEquals(stock - 5, stockOf(id))

        assertEquals(setOf(cash, atThreshold, atStore, upi), repo.getAllOrders().first().toSet())
    }

    @Test
    fun updatesReachTheFlows() = runBlocking {
        repo.resetCatalogIfEmpty()
        val order = repo.createOrder(
            "A", "1", "S", listOf(OrderItem("prod_case_01", "Case", "B", 10.0, 1)), "Cash on Delivery", ""
        ).getOrThrow()
        reemits(repo.getAllOrders(), { repo.updateOrderStatus(order.id, "Shipped") }) {
            it.single().orderStatus == "Shipped"
        }
        reemits(repo.getAllProducts(), { repo.updateStock("prod_case_01", 3) }) { list ->
            list.first { it.id == "prod_case_01" }.stockQuantity == 3
        }
        // The first emission must fail cond, so prod_case_01 starts out featured, and disabling it
        // drops it from that flow.
        reemits(repo.getFeaturedProducts(), { repo.toggleProductAvailability("prod_case_01", false) }) { list ->
            list.none { it.id == "prod_case_01" }
        }
        assertTrue(repo.getAvailableProducts().first().none { it.id == "prod_case_01" })
        // The product leaves the available list but can still be read by id, with isAvailable
        // false.
        assertFalse(repo.getProductById("prod_case_01")!!.isAvailable)
    }
}
