/*
 * Holds the state for a single storefront screen flow: the catalog, a search filter, a cart,
 * checkout, the customer profile, admin actions and an advisor chat. Catalog, settings and order
 * lists come from the repository as flows that are only kept live while collected. Cart
 * quantities, profile fields and chat history are kept in local state flows, and each change is
 * also written to user preferences so they survive a restart. Repository writes and network calls
 * run in viewModelScope. Each user-facing result is sent as a one-shot toast through emitToast.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.AppDatabase
import com.example.data.local.UserPreferences
import com.example.data.model.CartItem
import com.example.data.model.Category
import com.example.data.model.Order
import com.example.data.model.OrderItem
import com.example.data.model.Product
import com.example.data.model.StoreSettings
import com.example.data.remote.GeminiAdvisorService
import com.example.data.repository.StoreRepository
import com.example.util.NotificationHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.json.JSONArray
import org.json.JSONObject

class StoreViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Properties are initialized top to bottom, so db, repository and userPreferences must stay
     * above every initializer that reads them, such as the preference-backed flows and
     * loadInitialAdvisorMessages.
     */
    private val db = AppDatabase.getInstance(application)
    val repository = StoreRepository(db)
    val userPreferences = UserPreferences(application)
    private val geminiService = GeminiAdvisorService()

    private val _isOnboardingCompleted = MutableStateFlow(userPreferences.isOnboardingCompleted)
    val isOnboardingCompleted: StateFlow<Boolean> = _isOnboardingCompleted.asStateFlow()

    private val _savedCustomerName = MutableStateFlow(userPreferences.customerName)
    val savedCustomerName: StateFlow<String> = _savedCustomerName.asStateFlow()

    private val _savedCustomerPhone = MutableStateFlow(userPreferences.customerPhone)
    val savedCustomerPhone: StateFlow<String> = _savedCustomerPhone.asStateFlow()

    private val _savedCustomerAddress = MutableStateFlow(userPreferences.customerAddress)
    val savedCustomerAddress: StateFlow<String> = _savedCustomerAddress.asStateFlow()

    private val _savedDeviceModel = MutableStateFlow(userPreferences.savedDeviceModel)
    val savedDeviceModel: StateFlow<String> = _savedDeviceModel.asStateFlow()

    /**
     * Maps a product id to its quantity in the cart. Every change replaces the whole map with a
     * new one, so the StateFlow sees an unequal value and emits it.
     */
    private val _cartItemMap = MutableStateFlow(userPreferences.loadCart())

    private val _advisorMessages = MutableStateFlow(loadInitialAdvisorMessages())
    val advisorMessages: StateFlow<List<AdvisorMessage>> = _advisorMessages.asStateFlow()

    private val _isAdvisorThinking = MutableStateFlow(false)
    val isAdvisorThinking: StateFlow<Boolean> = _isAdvisorThinking.asStateFlow()

    private val _selectedProduct = MutableStateFlow<Product?>(null)
    val selectedProduct: StateFlow<Product?> = _selectedProduct.asStateFlow()

    private val _toastEvent = MutableSharedFlow<String>()
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    /**
     * Runs before the catalog flows below exist. It only calls the repository, which was
     * initialized earlier.
     */
    init {
        viewModelScope.launch {
            repository.resetCatalogIfEmpty()
        }
    }

    /**
     * With WhileSubscribed(5000), each repository flow is collected only while something observes
     * it, and for five seconds after the last observer leaves. Until the first collection, .value
     * returns the initial empty list or null.
     */
    val allProducts: StateFlow<List<Product>> = repository.getAllProducts().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val availableProducts: StateFlow<List<Product>> = repository.getAvailableProducts().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val categories: StateFlow<List<Category>> = repository.getActiveCategories().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allCategories: StateFlow<List<Category>> = repository.getAllCategories().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val featuredProducts: StateFlow<List<Product>> = repository.getFeaturedProducts().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val newProducts: StateFlow<List<Product>> = repository.getNewProducts().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val lowStockProducts: StateFlow<List<Product>> = repository.getLowStockProducts().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val storeSettings: StateFlow<StoreSettings?> = repository.getSettingsFlow().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val orders: StateFlow<List<Order>> = repository.getAllOrders().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _selectedCategoryId = MutableStateFlow<String?>(null)
    val selectedCategoryId: StateFlow<String?> = _selectedCategoryId.asStateFlow()

    private val _selectedBrand = MutableStateFlow<String?>(null)
    val selectedBrand: StateFlow<String?> = _selectedBrand.asStateFlow()

    private val _onlyInStock = MutableStateFlow(false)
    val onlyInStock: StateFlow<Boolean> = _onlyInStock.asStateFlow()

    /**
     * Recomputes whenever the catalog or any of the four filter flows changes. All four conditions
     * must hold for a product to be kept.
     */
    val filteredProducts: StateFlow<List<Product>> = combine(
        allProducts,
        _searchQuery,
        _selectedCategoryId,
        _selectedBrand,
        _onlyInStock
    ) { products, query, catId, brand, inStock ->
        products.filter { product ->
            val matchesCategory = catId == null || product.categoryId == catId
            // A null brand or category means "no filter". Brand is matched exactly but ignoring
            // case, so "anker" keeps "Anker" but not "Anker Pro".
            val matchesBrand = brand == null || product.brand.equals(brand, ignoreCase = true)
            val matchesStock = if (inStock) !product.isOutOfStock else true
            // A blank query matches everything. Otherwise a case-insensitive substring hit in the
            // name, brand, description or any compatible model is enough; for example, "s24" keeps
            // a case whose models list "Galaxy S24".
            val matchesQuery = query.isBlank() ||
                    product.name.contains(query, ignoreCase = true) ||
                    product.brand.contains(query, ignoreCase = true) ||
                    product.description.contains(query, ignoreCase = true) ||
                    product.compatibleModels.any { it.contains(query, ignoreCase = true) }
            matchesCategory && matchesBrand && matchesStock && matchesQuery
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Joins the id-to-quantity map with the live catalog. Ids missing from allProducts are dropped
     * here, but they stay in the stored map.
     */
    val cartItems: StateFlow<List<CartItem>> = combine(allProducts, _cartItemMap) { products, cartMap ->
        val productsById = products.associateBy { it.id }
        cartMap.mapNotNull { (prodId, qty) ->
            productsById[prodId]?.let { CartItem(it, qty) }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Sums the raw map, so it can count entries that cartItems dropped. For example, the map {a=2,
     * gone=1} gives 3 here but only one CartItem.
     */
    val cartTotalItems: StateFlow<Int> = _cartItemMap.map { map ->
        map.values.sum()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Derived from cartItems rather than the raw map, so only products found in the catalog add to
     * the subtotal.
     */
    val cartSubtotal: StateFlow<Double> = cartItems.map { items ->
        items.sumOf { it.totalPrice }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0.0)

    /**
     * Kept only in memory. It starts false for each new instance and is never written to
     * preferences.
     */
    private val _isAdminLoggedIn = MutableStateFlow(false)
    val isAdminLoggedIn: StateFlow<Boolean> = _isAdminLoggedIn.asStateFlow()

    fun setSearchQuery(query: String) { _searchQuery.value = query }
    fun setSelectedCategory(categoryId: String?) { _selectedCategoryId.value = categoryId }
    fun setSelectedBrand(brand: String?) { _selectedBrand.value = brand }
    fun setOnlyInStock(only: Boolean) { _onlyInStock.value = only }

    fun selectProduct(product: Product?) { _selectedProduct.value = product }

    /**
     * Out-of-stock products are refused outright. Otherwise the new quantity is clamped to the
     * stock. For example, with 4 in the cart, 3 added and a stock of 5, the target of 7 becomes 5,
     * and only the "Only 5 items" toast is shown.
     */
    fun addToCart(product: Product, quantityToAdd: Int = 1) {
        if (product.isOutOfStock) {
            emitToast("${product.name} is currently out of stock.")
            return
        }
        val currentQty = _cartItemMap.value[product.id] ?: 0
        val targetQty = currentQty + quantityToAdd
        if (targetQty > product.stockQuantity) {
            emitToast("Only ${product.stockQuantity} items in stock!")
            _cartItemMap.value = _cartItemMap.value + (product.id to product.stockQuantity)
            userPreferences.saveCart(_cartItemMap.value)
            return
        }
        _cartItemMap.value = _cartItemMap.value + (product.id to targetQty)
        userPreferences.saveCart(_cartItemMap.value)
        emitToast("Added ${product.name} to cart")
    }

    /**
     * A quantity of zero or less removes the entry. If the product is not in the current catalog
     * snapshot, no stock check is possible, and newQty is stored as given.
     */
    fun updateCartQuantity(productId: String, newQty: Int) {
        val product = allProducts.value.find { it.id == productId }
        if (newQty <= 0) {
            _cartItemMap.value = _cartItemMap.value - productId
            userPreferences.saveCart(_cartItemMap.value)
        } else {
            if (product != null && newQty > product.stockQuantity) {
                emitToast("Cannot add more. Only ${product.stockQuantity} in stock.")
                _cartItemMap.value = _cartItemMap.value + (productId to product.stockQuantity)
                userPreferences.saveCart(_cartItemMap.value)
                return
            }
            _cartItemMap.value = _cartItemMap.value + (productId to newQty)
            userPreferences.saveCart(_cartItemMap.value)
        }
    }

    fun clearCart() {
        _cartItemMap.value = emptyMap()
        userPreferences.saveCart(emptyMap())
    }

    /**
     * Runs in viewModelScope, so onSuccess and onError are called from that coroutine after the
     * repository call finishes.
     */
    fun placeOrder(
        customerName: String,
        customerPhone: String,
        deliveryAddress: String,
        paymentMethod: String,
        customerNote: String,
        onSuccess: (Order) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            // Reads the latest value of cartItems, which is only current while that flow is being
            // collected. An empty list takes the error path without calling the repository.
            val currentCart = cartItems.value
            if (currentCart.isEmpty()) {
                onError("Cart is empty.")
                return@launch
            }
            // Copies the name, brand, effective price and first image into each OrderItem, so the
            // order keeps these values even if the product changes later. A product with no images
            // gets an empty image string.
            val orderItems = currentCart.map { item ->
                OrderItem(
                    productId = item.product.id,
                    productName = item.product.name,
                    brand = item.product.brand,
                    unitPrice = item.product.effectivePrice,
                    quantity = item.quantity,
                    itemTotal = item.totalPrice,
                    image = item.product.images.firstOrNull() ?: ""
                )
            }
            val result = repository.createOrder(
                customerName = customerName,
                customerPhone = customerPhone,
                deliveryAddress = deliveryAddress,
                items = orderItems,
                paymentMethod = paymentMethod,
                customerNote = customerNote
            )
            // On success the cart is cleared before the profile is saved, and saving the profile
            // queues its own "Customer profile saved" toast next to the order toast.
            if (result.isSuccess) {
                val order = result.getOrThrow()
                clearCart()
                // Save customer profile upon successful order
                saveCustomerProfile(customerName, customerPhone, deliveryAddress, _savedDeviceModel.value)
                
                // Any failure to post the owner notification is swallowed, so it cannot stop the
                // success toast or the onSuccess callback.
                try {
                    NotificationHelper.notifyOwnerNewOrder(
                        getApplication(),
                        order.id,
                        customerName,
                        order.total
                    )
                } catch (e: Exception) {}
                
                emitToast("Order placed successfully! Order ID: ${order.id}")
                onSuccess(order)
            } else {
                onError(result.exceptionOrNull()?.message ?: "Failed to place order.")
            }
        }
    }

    /**
     * The onboarding flag is set in both preferences and state even when every field is blank. The
     * profile is only saved if at least one field is given, and it keeps the address already
     * stored, because onboarding does not ask for one.
     */
    fun completeOnboarding(name: String = "", phone: String = "", deviceModel: String = "") {
        userPreferences.isOnboardingCompleted = true
        _isOnboardingCompleted.value = true
        if (name.isNotBlank() || phone.isNotBlank() || deviceModel.isNotBlank()) {
            saveCustomerProfile(name, phone, _savedCustomerAddress.value, deviceModel)
        }
    }

    /**
     * Writes to preferences first and then updates each exposed flow, so observers and stored data
     * agree once this returns.
     */
    fun saveCustomerProfile(name: String, phone: String, address: String, deviceModel: String = "") {
        userPreferences.saveProfile(name, phone, address, deviceModel)
        _savedCustomerName.value = name
        _savedCustomerPhone.value = phone
        _savedCustomerAddress.value = address
        _savedDeviceModel.value = deviceModel
        emitToast("Customer profile saved")
    }

    /**
     * clearCart and clearAdvisorChat run after clearAllUserData and write to preferences again.
     * Afterwards the stored cart is empty and the stored chat holds only the welcome message.
     */
    fun resetToFreshStart() {
        userPreferences.clearAllUserData()
        _isOnboardingCompleted.value = false
        _savedCustomerName.value = ""
        _savedCustomerPhone.value = ""
        _savedCustomerAddress.value = ""
        _savedDeviceModel.value = ""
        clearCart()
        clearAdvisorChat()
        emitToast("App reset. Starting fresh!")
    }

    /**
     * If settings have not loaded, validPin is null, and a non-null pin never equals it, so the
     * check fails. A failed attempt also sets the logged-in flag to false, even if the admin was
     * logged in before.
     */
    fun verifyAdminPin(pin: String): Boolean {
        val validPin = storeSettings.value?.adminPin
        val success = pin == validPin
        _isAdminLoggedIn.value = success
        if (!success) {
            emitToast("Invalid PIN. Please try again.")
        }
        return success
    }

    fun logoutAdmin() { _isAdminLoggedIn.value = false }

    /**
     * The customer notification is sent only after the repository update returns. A notification
     * failure is ignored, and the toast is shown either way.
     */
    fun updateOrderStatus(orderId: String, newStatus: String) {
        viewModelScope.launch {
            repository.updateOrderStatus(orderId, newStatus)
            try {
                NotificationHelper.notifyCustomerOrderStatus(
                    getApplication(),
                    orderId,
                    newStatus
                )
            } catch (e: Exception) {}
            emitToast("Order $orderId status updated to $newStatus")
        }
    }

    fun updateStock(productId: String, newStock: Int) {
        viewModelScope.launch {
            repository.updateStock(productId, newStock)
            emitToast("Stock updated to $newStock")
        }
    }

    /**
     * The toast wording is chosen from the flag: true shows "Active", false shows "Disabled".
     */
    fun toggleProductAvailability(productId: String, isAvailable: Boolean) {
        viewModelScope.launch {
            repository.toggleProductAvailability(productId, isAvailable)
            emitToast("Availability set to ${if (isAvailable) "Active" else "Disabled"}")
        }
    }

    fun saveProduct(product: Product) {
        viewModelScope.launch {
            repository.addProduct(product)
            emitToast("Product saved successfully")
        }
    }

    fun deleteProduct(product: Product) {
        viewModelScope.launch {
            repository.deleteProduct(product)
            emitToast("Product deleted")
        }
    }

    fun saveStoreSettings(settings: StoreSettings) {
        viewModelScope.launch {
            repository.saveSettings(settings)
            emitToast("Store settings saved successfully")
        }
    }

    /**
     * The user message is appended synchronously, before the coroutine starts, so the chat shows
     * it at once. The same list, including the new message, is the history sent to the service.
     */
    fun askAdvisor(query: String) {
        if (query.isBlank()) return
        val userMsg = AdvisorMessage("user", query.trim())
        val updatedHistory = _advisorMessages.value + userMsg
        _advisorMessages.value = updatedHistory
        _isAdvisorThinking.value = true

        viewModelScope.launch {
            try {
                // Sends at most the first 25 catalog products as one line each. The price is
                // truncated by toInt, so 499.99 is written as 499.
                val catalogContext = allProducts.value.take(25).joinToString("\n") { p ->
                    "- ${p.name} (${p.brand}) [₹${p.effectivePrice.toInt()}]: Models: ${p.compatibleModels.joinToString()}; Specs: ${p.specifications.entries.joinToString { "${it.key}: ${it.value}" }}"
                }
                val result = geminiService.consultAdvisorMultiTurn(updatedHistory, catalogContext)
                _isAdvisorThinking.value = false

                // A failed Result is replaced by a fixed reply. This path and the catch below both
                // clear the thinking flag and append an advisor message, so the chat always gets
                // an answer.
                val replyText = result.getOrElse {
                    "Namaste! All items at Demo Gadget Hub are 100% genuine and tested for surge and drop protection. Please tell me your phone model so I can verify exact fit!"
                }

                val advisorMsg = AdvisorMessage("advisor", replyText)
                // Appends to the current value rather than updatedHistory, so messages added to
                // the chat while the request was pending are kept.
                val finalHistory = _advisorMessages.value + advisorMsg
                _advisorMessages.value = finalHistory
                saveAdvisorMessages(finalHistory)
            } catch (e: Throwable) {
                _isAdvisorThinking.value = false
                val advisorMsg = AdvisorMessage("advisor", "All items at Demo Gadget Hub are 100% authentic with warranty. Tell me your phone model (e.g. iPhone 15, S24, OnePlus 12) for exact compatibility!")
                val finalHistory = _advisorMessages.value + advisorMsg
                _advisorMessages.value = finalHistory
                saveAdvisorMessages(finalHistory)
            }
        }
    }

    /**
     * Replaces both the in-memory chat and the stored one with the single welcome message.
     */
    fun clearAdvisorChat() {
        val freshMessages = listOf(
            AdvisorMessage(
                "advisor",
                "Namaste! I'm your Demo Gadget Hub Compatibility & Tech Advisor.\n\nAsk me anything about charger wattages (PD, GaN, SuperVOOC), tempered glass fit, MagSafe cases, or cable standards for your specific phone!"
            )
        )
        _advisorMessages.value = freshMessages
        saveAdvisorMessages(freshMessages)
    }

    /**
     * Called during property initialization to seed the chat. Missing fields fall back to sender
     * "advisor", empty text and the current time. A parse error, or a stored array with no
     * entries, falls back to the welcome message.
     */
    private fun loadInitialAdvisorMessages(): List<AdvisorMessage> {
        val saved = userPreferences.loadAdvisorMessages()
        if (!saved.isNullOrBlank()) {
            try {
                val arr = JSONArray(saved)
                val list = mutableListOf<AdvisorMessage>()
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    list.add(AdvisorMessage(
                        sender = obj.optString("sender", "advisor"),
                        text = obj.optString("text", ""),
                        timestamp = obj.optLong("timestamp", System.currentTimeMillis())
                    ))
                }
                if (list.isNotEmpty()) return list
            } catch (e: Exception) {}
        }
        return listOf(
            AdvisorMessage(
                "advisor",
                "Namaste! I'm your Demo Gadget Hub Compatibility & Tech Advisor.\n\nAsk me anything about charger wattages (PD, GaN, SuperVOOC), tempered glass fit, MagSafe cases, or cable standards for your specific phone!"
            )
        )
    }

    /**
     * Because only the last 20 are written, a chat of 23 messages reloads after a restart with
     * only the newest 20. Serialization errors are swallowed, which leaves the previous stored
     * value in place.
     */
    private fun saveAdvisorMessages(messages: List<AdvisorMessage>) {
        try {
            val arr = JSONArray()
            val recentMessages = messages.takeLast(20) // Only the most recent 20 messages are persisted
            for (msg in recentMessages) {
                val obj = JSONObject().apply {
                    put("sender", msg.sender)
                    put("text", msg.text)
                    put("timestamp", msg.timestamp)
                }
                arr.put(obj)
            }
            userPreferences.saveAdvisorMessages(arr.toString())
        } catch (e: Exception) {}
    }

    /**
     * Launches rather than suspends, so non-suspending callers can use it. The shared flow has no
     * replay, so a toast emitted while nothing collects toastEvent is lost.
     */
    private fun emitToast(msg: String) {
        viewModelScope.launch { _toastEvent.emit(msg) }
    }
}
