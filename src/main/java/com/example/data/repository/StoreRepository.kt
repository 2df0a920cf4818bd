/*
 * Wraps the database's product, category, order and settings DAOs behind one class. Read methods
 * hand back the DAO Flows unchanged, and most writes are plain suspend pass-throughs. createOrder
 * is the one multi-step path: it loads settings, checks stock for every item, prices the order,
 * numbers it from today's stored orders, saves it, and then lowers stock. resetCatalogIfEmpty
 * seeds sample categories, products and settings into an empty catalog, or patches placeholder
 * contact details in existing settings.
 */
package com.example.data.repository

import com.example.data.local.AppDatabase
import com.example.data.local.SampleData
import com.example.data.model.Category
import com.example.data.model.Order
import com.example.data.model.OrderItem
import com.example.data.model.Product
import com.example.data.model.StoreSettings
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

/**
 * Each DAO is fetched from db once, when the repository is built, and shared by every method.
 */
class StoreRepository(private val db: AppDatabase) {

    private val productDao = db.productDao()
    private val categoryDao = db.categoryDao()
    private val orderDao = db.orderDao()
    private val settingsDao = db.storeSettingsDao()

    // --- PRODUCTS ---
    fun getAllProducts(): Flow<List<Product>> = productDao.getAllProducts()
    fun getAvailableProducts(): Flow<List<Product>> = productDao.getAvailableProducts()
    fun getFeaturedProducts(): Flow<List<Product>> = productDao.getFeaturedProducts()
    fun getNewProducts(): Flow<List<Product>> = productDao.getNewProducts()
    fun getLowStockProducts(): Flow<List<Product>> = productDao.getLowStockProducts()

    suspend fun getProductById(id: String): Product? = productDao.getProductById(id)
    suspend fun addProduct(product: Product) = productDao.insertProduct(product)
    suspend fun updateProduct(product: Product) = productDao.updateProduct(product)
    suspend fun deleteProduct(product: Product) = productDao.deleteProduct(product)
    suspend fun updateStock(productId: String, newStock: Int) = productDao.updateStock(productId, newStock)
    suspend fun toggleProductAvailability(productId: String, isAvailable: Boolean) = productDao.setAvailability(productId, isAvailable)

    // --- CATEGORIES ---
    fun getActiveCategories(): Flow<List<Category>> = categoryDao.getActiveCategories()
    fun getAllCategories(): Flow<List<Category>> = categoryDao.getAllCategories()
    suspend fun addCategory(category: Category) = categoryDao.insertCategory(category)
    suspend fun updateCategory(category: Category) = categoryDao.updateCategory(category)
    suspend fun deleteCategory(category: Category) = categoryDao.deleteCategory(category)

    // --- ORDERS ---
    fun getAllOrders(): Flow<List<Order>> = orderDao.getAllOrders()
    /**
     * The default "guest_user" is the same userId that createOrder stamps on every order, so a
     * call without arguments returns the orders this repository created.
     */
    fun getUserOrders(userId: String = "guest_user"): Flow<List<Order>> = orderDao.getOrdersByUserId(userId)
    suspend fun getOrderById(id: String): Order? = orderDao.getOrderById(id)

    suspend fun createOrder(
        customerName: String,
        customerPhone: String,
        deliveryAddress: String,
        items: List<OrderItem>,
        paymentMethod: String,
        customerNote: String
    ): Result<Order> {
        // Falls back to the sample defaults when no settings row is stored, so pricing still has a
        // threshold and fee before seeding.
        val settings = settingsDao.getSettings() ?: SampleData.defaultSettings
        
        // 1. Validate stock availability
        for (item in items) {
            // Returns a failure at the first item whose product is missing or short of stock,
            // before anything is written. Each line is checked on its own, so two lines with the
            // same productId are each compared against the full stock.
            val p = productDao.getProductById(item.productId)
            if (p == null) {
                return Result.failure(Exception("Product ${item.productName} is no longer available."))
            }
            if (p.stockQuantity < item.quantity) {
                return Result.failure(Exception("Insufficient stock for ${p.name}. Only ${p.stockQuantity} available."))
            }
        }

        // 2. Compute math
        val subtotal = items.sumOf { it.itemTotal }
        
        // Delivery charge calculation rules:
        // - If Subtotal >= FreeDeliveryThreshold, Delivery is free.
        // - Pay at store delivery charge is free too.
        val isFreeDelivery = subtotal >= settings.freeDeliveryThreshold || paymentMethod == "Pay at Store"
        // With a threshold of 500 and a fee of 40, a subtotal of 450 paid online gets a charge of
        // 40 and a total of 490. A subtotal of 500, or any order paid with "Pay at Store", gets a
        // charge of 0.
        val deliveryCharge = if (isFreeDelivery) 0.0 else settings.deliveryFee
        
        val total = subtotal + deliveryCharge
        
        // 3. Generate clean sequenced formatted order ID
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // Formats the current date in the device's default time zone, so the daily numbering
        // restarts at that zone's midnight.
        val dateStr = dateFormat.format(java.util.Date())
        // Continue the day's numbering after the orders already stored
        val prefix = "KSE-$dateStr-"
        // Takes a single snapshot of all stored orders and keeps only those carrying today's
        // prefix.
        val todaysOrders = orderDao.getAllOrders().first().filter { it.id.startsWith(prefix) }
        // Numbers past the highest suffix without filling gaps. For example, if today's stored ids
        // end in 001 and 004, the new suffix is 5. A suffix that isn't a number counts as 0, and
        // with no orders today the count starts at 1.
        val count = 1 + (todaysOrders.maxOfOrNull { it.id.removePrefix(prefix).toIntOrNull() ?: 0 } ?: 0)
        // Pads the number to three digits, giving 001 to 999. Larger counts simply grow longer.
        val orderId = prefix + "%03d".format(Locale.getDefault(), count)

        // 4. Determine Payment Status
        val paymentStatus = if (paymentMethod == "UPI / Online Payment") "Paid" else "Pending"

        // 5. Build Order
        val newOrder = Order(
            id = orderId,
            userId = "guest_user",
            customerName = customerName,
            customerPhone = customerPhone,
            deliveryAddress = deliveryAddress,
            items = items,
            subtotal = subtotal,
            deliveryCharge = deliveryCharge,
            total = total,
            paymentMethod = paymentMethod,
            paymentStatus = paymentStatus,
            orderStatus = "Pending",
            customerNote = customerNote,
            createdAt = System.currentTimeMillis(),
            updatedAt = System.currentTimeMillis()
        )

        // 6. Save Order
        orderDao.insertOrder(newOrder)

        // 7. Subtract stock from products
        for (item in items) {
            // Re-reads each product after the order is saved. A product that has vanished since
            // validation is skipped, and stock is clamped at 0 rather than going negative.
            val p = productDao.getProductById(item.productId)
            if (p != null) {
                val updatedStock = (p.stockQuantity - item.quantity).coerceAtLeast(0)
                productDao.updateStock(p.id, updatedStock)
            }
        }

        // The order is returned exactly as it was built, including the charge and status values
        // computed above.
        return Result.success(newOrder)
    }

    suspend fun updateOrderStatus(orderId: String, newStatus: String) {
        orderDao.updateOrderStatus(orderId, newStatus)
    }

    // --- STORE SETTINGS ---
    fun getSettingsFlow(): Flow<StoreSettings?> = settingsDao.getSettingsFlow()
    /**
     * Uses the same fallback as createOrder, so callers never receive null here, unlike with
     * getSettingsFlow.
     */
    suspend fun getSettings(): StoreSettings {
        return settingsDao.getSettings() ?: SampleData.defaultSettings
    }
    suspend fun saveSettings(settings: StoreSettings) = settingsDao.saveSettings(settings)

    // Seeds the catalog and settings when empty, and replaces placeholder contact details
    suspend fun resetCatalogIfEmpty() {
        // firstOrNull takes only the first emission. A null result and an empty list are both
        // treated as an empty catalog.
        val cats = categoryDao.getActiveCategories().firstOrNull()
        if (cats.isNullOrEmpty()) {
            categoryDao.insertCategories(SampleData.categories)
            productDao.insertProducts(SampleData.products)
            settingsDao.saveSettings(SampleData.defaultSettings)
        } else {
            val settings = settingsDao.getSettings()
            // Only the address, phone, whatsapp and googleMapsUrl fields are overwritten with the
            // defaults. All other stored settings are kept through copy.
            if (settings != null && (settings.address.contains("Sector 18") || settings.phone.contains("98765"))) {
                // Replace placeholder address and phone details with the defaults
                settingsDao.saveSettings(
                    settings.copy(
                        address = SampleData.defaultSettings.address,
                        phone = SampleData.defaultSettings.phone,
                        whatsapp = SampleData.defaultSettings.whatsapp,
                        googleMapsUrl = SampleData.defaultSettings.googleMapsUrl
                    )
                )
            } else if (settings == null) {
                // Covers a catalog that already has categories but no settings row.
                settingsDao.saveSettings(SampleData.defaultSettings)
            }
        }
    }
}
