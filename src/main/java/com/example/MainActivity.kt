/*
 * Runs a single-activity Compose storefront that switches screens by a route string held in
 * remembered state. MainActivity themes and hosts AccessoryBazaarApp. That composable collects the
 * StoreViewModel flows as lifecycle-aware state and picks the top bar, bottom bar and screen body
 * from currentScreen. It passes user actions back to the view model as callbacks. Screens change
 * mostly through navigateTo, which records one step of history in previousScreen, and
 * navigateBack, which maps each route to a parent. An admin PIN dialog and a first-run welcome
 * dialog draw over the Scaffold while their flags are set.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.ui.components.StoreBottomBar
import com.example.ui.components.StoreTopAppBar
import com.example.ui.screens.AdminLoginDialog
import com.example.ui.screens.AdminScreen
import com.example.ui.screens.AiAdvisorScreen
import com.example.ui.screens.CartScreen
import com.example.ui.screens.CategoriesScreen
import com.example.ui.screens.CheckoutScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.OrdersScreen
import com.example.ui.screens.ProductDetailScreen
import com.example.ui.screens.SearchScreen
import com.example.ui.screens.StoreContactScreen
import com.example.ui.theme.AccessoryBazaarTheme
import com.example.ui.theme.redPrimary
import com.example.ui.viewmodel.StoreViewModel
import kotlinx.coroutines.flow.collectLatest

/**
 * Sets the Compose content once in onCreate. The launching intent is read later by
 * AccessoryBazaarApp through LocalContext rather than here.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AccessoryBazaarTheme {
                AccessoryBazaarApp()
            }
        }
    }
}

/**
 * The default viewModel() argument takes the StoreViewModel scoped to the nearest
 * ViewModelStoreOwner, here the activity, so the same instance is reused across recompositions and
 * configuration changes.
 */
@Composable
fun AccessoryBazaarApp(
    viewModel: StoreViewModel = viewModel()
) {
    // The context is used twice: to reach the launching intent and for the notification permission
    // check.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so that one host outlives recompositions. The toast collector writes to it and
    // the Scaffold's SnackbarHost displays from it.
    val snackbarHostState = remember { SnackbarHostState() }

    // The initial screen can be passed through the launching intent
    val activity = context as? ComponentActivity
    // A missing extra, or a context that is not a ComponentActivity, gives "home". Any other
    // string is accepted as is. For example, "foo" matches no branch of the screen when, so the
    // body stays empty with the top bar shown. Back from there goes home through navigateBack's
    // else branch. The route state below uses remember rather than rememberSaveable, so recreating
    // the activity starts again from this value.
    val startScreen = activity?.intent?.getStringExtra("nav_screen") ?: "home"

    // Internal Navigation screen
    var currentScreen by remember { mutableStateOf(startScreen) }
    // Only one step of history is kept, and it always starts at "home", whatever startScreen is.
    // navigateTo overwrites it on every move, the cart's Checkout moves without it, and
    // navigateBack never updates it.
    var previousScreen by remember { mutableStateOf("home") }

    // Modal / Dialog State
    var showAdminLoginDialog by remember { mutableStateOf(false) }

    // General Navigation functions
    val navigateTo = { route: String ->
        previousScreen = currentScreen
        currentScreen = route
    }

    // Each screen has a fixed parent except "detail" and "cart", which return to previousScreen.
    // For example, home → detail → cart leaves previousScreen as "detail", so back from the cart
    // reopens the product. The cart opens checkout without navigateTo, so cart → checkout → back
    // → back still returns to the screen that the cart was opened from.
    val navigateBack = {
        when (currentScreen) {
            "detail" -> {
                // Clearing the selection here means the next visit to "detail" shows only a
                // product set by a fresh selectProduct call.
                viewModel.selectProduct(null)
                // The check falls back to "home". The shown code never stores an empty route, but
                // Buy now → cart → back leaves "detail" itself in previousScreen.
                currentScreen = if (previousScreen.isNotEmpty() && previousScreen != "detail") previousScreen else "home"
            }
            "cart" -> currentScreen = if (previousScreen.isNotEmpty()) previousScreen else "home"
            "checkout" -> currentScreen = "cart"
            "admin" -> currentScreen = "store"
            "advisor" -> currentScreen = "home"
            "search" -> currentScreen = "home"
            else -> {
                // This branch covers home, categories, orders, store and any unmatched route, and
                // sends each of them to home.
                if (currentScreen != "home") {
                    currentScreen = "home"
                }
            }
        }
    }

    // Request Notification Permissions dynamically on load
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        // The launcher must be registered during composition, before the effect that uses it. Its
        // result is ignored, so a denial changes nothing in this UI.
        val launcher = androidx.activity.compose.rememberLauncherForActivityResult(
            contract = androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
            onResult = { /* granted boolean ignored */ }
        )
        // Keyed on Unit, so the check runs once each time this composable enters composition, not
        // on every recomposition.
        LaunchedEffect(Unit) {
            // The request is made only when the permission is not already granted. Android 13
            // (TIRAMISU) is the first release where posting notifications needs this runtime
            // permission.
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                launcher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    // Collect Flow states
    val allProducts by viewModel.allProducts.collectAsStateWithLifecycle()
    // Each collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // yields the latest value. The screens below therefore read plain values and recompose when
    // the view model emits.
    val availableProducts by viewModel.availableProducts.collectAsStateWithLifecycle()
    val categories by viewModel.categories.collectAsStateWithLifecycle()
    val featuredProducts by viewModel.featuredProducts.collectAsStateWithLifecycle()
    val newProducts by viewModel.newProducts.collectAsStateWithLifecycle()
    val storeSettings by viewModel.storeSettings.collectAsStateWithLifecycle()
    val orders by viewModel.orders.collectAsStateWithLifecycle()

    // selectedCategoryId is shared by the categories and search screens, so a category picked on
    // one is still selected on the other, and also after Home's category shortcuts.
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val selectedCategoryId by viewModel.selectedCategoryId.collectAsStateWithLifecycle()
    val onlyInStock by viewModel.onlyInStock.collectAsStateWithLifecycle()
    val filteredProducts by viewModel.filteredProducts.collectAsStateWithLifecycle()

    // The cart values feed the top-bar badge, the cart screen and checkout from one source, so all
    // three show the same counts and subtotal.
    val cartItems by viewModel.cartItems.collectAsStateWithLifecycle()
    val cartTotalItems by viewModel.cartTotalItems.collectAsStateWithLifecycle()
    val cartSubtotal by viewModel.cartSubtotal.collectAsStateWithLifecycle()

    // This flag gates admin access in three places: the top-bar action, the store screen's action
    // and the admin branch itself.
    val isAdminLoggedIn by viewModel.isAdminLoggedIn.collectAsStateWithLifecycle()

    val advisorMessages by viewModel.advisorMessages.collectAsStateWithLifecycle()
    val isAdvisorThinking by viewModel.isAdvisorThinking.collectAsStateWithLifecycle()

    // Read only by the "detail" branch. A null value there causes an immediate navigateBack.
    val selectedProduct by viewModel.selectedProduct.collectAsStateWithLifecycle()

    // isOnboardingCompleted decides whether the welcome dialog shows. The saved customer fields
    // prefill the store and checkout screens.
    val isOnboardingCompleted by viewModel.isOnboardingCompleted.collectAsStateWithLifecycle()
    val savedCustomerName by viewModel.savedCustomerName.collectAsStateWithLifecycle()
    val savedCustomerPhone by viewModel.savedCustomerPhone.collectAsStateWithLifecycle()
    val savedCustomerAddress by viewModel.savedCustomerAddress.collectAsStateWithLifecycle()
    val savedDeviceModel by viewModel.savedDeviceModel.collectAsStateWithLifecycle()

    // Set up Toast Event handler
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed. collectLatest cancels that
        // suspension when a new message arrives, so a newer message replaces the visible one
        // instead of waiting behind it.
        viewModel.toastEvent.collectLatest { toastMsg ->
            snackbarHostState.showSnackbar(toastMsg)
        }
    }

    // System Back Button Handler
    BackHandler(enabled = currentScreen != "home") {
        // The handler is disabled on home, so back there falls through to the activity's default
        // behaviour. On every other route it goes through navigateBack's mapping.
        navigateBack()
    }

    // Is Top bar visible?
    val isTopBarVisible = currentScreen !in listOf("admin", "detail", "cart", "checkout", "advisor")
    // Only the four tab routes get the bottom bar. For example, "search" shows the top bar but no
    // bottom bar, and "cart" shows neither.
    val isBottomBarVisible = currentScreen in listOf("home", "categories", "orders", "store")

    // The content padding from the Scaffold is applied to the Box so that screen bodies sit
    // between the bars and are not drawn under them.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            if (isTopBarVisible) {
                // The store name falls back to a fixed title while storeSettings is null. The
                // admin action opens the admin route directly when logged in; otherwise it raises
                // the PIN dialog.
                StoreTopAppBar(
                    storeName = storeSettings?.storeName ?: "Accessory Bazaar",
                    subtitle = "Mobile Accessories Retail Store",
                    elevated = false,
                    cartItemCount = cartTotalItems,
                    onCartClick = { navigateTo("cart") },
                    onAiAdvisorClick = { navigateTo("advisor") },
                    onAdminClick = {
                        if (isAdminLoggedIn) {
                            navigateTo("admin")
                        } else {
                            showAdminLoginDialog = true
                        }
                    }
                )
            }
        },
        bottomBar = {
            if (isBottomBarVisible) {
                // Tab taps go through navigateTo, so switching tabs also overwrites
                // previousScreen. For example, orders → home → detail → back returns to home.
                StoreBottomBar(
                    currentScreen = currentScreen,
                    onNavigate = { route -> navigateTo(route) }
                )
            }
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // This when has no else branch, so an unrecognised route renders nothing in the body.
            when (currentScreen) {
                "home" -> {
                    // Each product click sets the selection before navigating, so the "detail"
                    // branch finds a non-null product on its first composition. "View all" clears
                    // the category so that the categories screen starts unfiltered.
                    HomeScreen(
                        categories = categories,
                        featuredProducts = featuredProducts,
                        newProducts = newProducts,
                        storeSettings = storeSettings,
                        onProductClick = { product ->
                            viewModel.selectProduct(product)
                            navigateTo("detail")
                        },
                        onAddToCart = { product ->
                            viewModel.addToCart(product)
                        },
                        onCategoryClick = { cat ->
                            viewModel.setSelectedCategory(cat.id)
                            navigateTo("categories")
                        },
                        onSearchClick = { navigateTo("search") },
                        onAdvisorClick = { navigateTo("advisor") },
                        onViewAllNewClick = {
                            viewModel.setSelectedCategory(null) // Show all products
                            navigateTo("categories")
                        }
                    )
                }
                "categories" -> {
                    // This screen receives the full allProducts list together with
                    // selectedCategoryId, not the view model's filteredProducts.
                    CategoriesScreen(
                        categories = categories,
                        productsList = allProducts,
                        selectedCategoryId = selectedCategoryId,
                        onCategorySelected = { catId -> viewModel.setSelectedCategory(catId) },
                        onProductClick = { product ->
                            viewModel.selectProduct(product)
                            navigateTo("detail")
                        },
                        onAddToCart = { product ->
                            viewModel.addToCart(product)
                        }
                    )
                }
                "search" -> {
                    // Every search input goes to a view model setter. The resulting
                    // filteredProducts comes back through the flow collected above, so this screen
                    // holds no filter state of its own.
                    SearchScreen(
                        searchQuery = searchQuery,
                        onSearchQueryChange = { query -> viewModel.setSearchQuery(query) },
                        categories = categories,
                        selectedCategoryId = selectedCategoryId,
                        onCategorySelected = { catId -> viewModel.setSelectedCategory(catId) },
                        onlyInStock = onlyInStock,
                        onStockToggleChange = { inStock -> viewModel.setOnlyInStock(inStock) },
                        filteredProducts = filteredProducts,
                        onProductClick = { product ->
                            viewModel.selectProduct(product)
                            navigateTo("detail")
                        },
                        onAddToCart = { product ->
                            viewModel.addToCart(product)
                        }
                    )
                }
                "orders" -> {
                    // "Back to store" uses navigateTo, so previousScreen becomes "orders".
                    OrdersScreen(
                        myOrders = orders,
                        storeSettings = storeSettings,
                        onNavigateToStore = { navigateTo("home") }
                    )
                }
                "store" -> {
                    // The admin action follows the same login rule as the top bar. Saving and
                    // resetting go straight to the view model, and the saved fields flow back in
                    // through the collected state.
                    StoreContactScreen(
                        storeSettings = storeSettings,
                        savedCustomerName = savedCustomerName,
                        savedCustomerPhone = savedCustomerPhone,
                        savedCustomerAddress = savedCustomerAddress,
                        savedDeviceModel = savedDeviceModel,
                        onSaveCustomerDetails = { name, phone, address, device ->
                            viewModel.saveCustomerProfile(name, phone, address, device)
                        },
                        onResetData = { viewModel.resetToFreshStart() },
                        onAdminClick = {
                            if (isAdminLoggedIn) {
                                navigateTo("admin")
                            } else {
                                showAdminLoginDialog = true
                            }
                        }
                    )
                }
                "advisor" -> {
                    // The chat history and thinking flag come from view model state, so leaving
                    // and reopening the advisor shows the same conversation until clearAdvisorChat
                    // is called.
                    AiAdvisorScreen(
                        chatHistory = advisorMessages,
                        isProcessing = isAdvisorThinking,
                        onSendQuery = { q -> viewModel.askAdvisor(q) },
                        onClearChat = { viewModel.clearAdvisorChat() },
                        onBack = { navigateBack() }
                    )
                }
                "detail" -> {
                    // The value is copied into a local because a delegated property cannot be
                    // smart cast to non-null.
                    val product = selectedProduct
                    if (product != null) {
                        // Buy now adds the chosen quantity and then moves with navigateTo, so
                        // previousScreen becomes "detail". Add to cart stays on this screen.
                        ProductDetailScreen(
                            product = product,
                            storeSettings = storeSettings,
                            onBack = { navigateBack() },
                            onAddToCart = { p, qty -> viewModel.addToCart(p, qty) },
                            onBuyNow = { p, qty ->
                                viewModel.addToCart(p, qty)
                                navigateTo("cart")
                            }
                        )
                    } else {
                        // No product is selected, so leave the detail screen
                        navigateBack()
                    }
                }
                "cart" -> {
                    // Quantity changes pass the product id and the new quantity straight through.
                    // "Continue shopping" uses navigateBack, while "Find accessories" uses
                    // navigateTo("home").
                    CartScreen(
                        cartItems = cartItems,
                        totalAmount = cartSubtotal,
                        storeSettings = storeSettings,
                        onUpdateQuantity = { prodId, qty -> viewModel.updateCartQuantity(prodId, qty) },
                        onClearCart = { viewModel.clearCart() },
                        onContinueShopping = { navigateBack() },
                        onCheckoutClick = { currentScreen = "checkout" },
                        onFindAccessories = { navigateTo("home") }
                    )
                }
                "checkout" -> {
                    // All seven values, including the onSuccess and onError callbacks, go to
                    // placeOrder unchanged, so CheckoutScreen learns the outcome from the view
                    // model through those callbacks. Back always returns to the cart.
                    CheckoutScreen(
                        cartItems = cartItems,
                        totalAmount = cartSubtotal,
                        storeSettings = storeSettings,
                        savedCustomerName = savedCustomerName,
                        savedCustomerPhone = savedCustomerPhone,
                        savedCustomerAddress = savedCustomerAddress,
                        onBack = { navigateBack() },
                        onPlaceOrder = { name, phone, address, payMeth, note, onSuccess, onError ->
                            viewModel.placeOrder(
                                name,
                                phone,
                                address,
                                payMeth,
                                note,
                                onSuccess,
                                onError
                            )
                        },
                        onViewOrderStatus = { navigateTo("orders") }
                    )
                }
                "admin" -> {
                    // The branch re-checks the login flag on every composition. If the flag
                    // becomes false while on "admin", the navigateTo("store") call leaves the
                    // screen and records "admin" in previousScreen.
                    if (isAdminLoggedIn) {
                        // "Switch fresh" logs out before leaving for the store screen.
                        AdminScreen(
                            orders = orders,
                            products = allProducts,
                            categories = categories,
                            storeSettings = storeSettings,
                            onBack = { navigateBack() },
                            onSwitchFresh = {
                                viewModel.logoutAdmin()
                                navigateTo("store")
                            },
                            onUpdateOrderStatus = { orderId, status ->
                                viewModel.updateOrderStatus(orderId, status)
                            },
                            onUpdateStock = { prodId, newStock ->
                                viewModel.updateStock(prodId, newStock)
                            },
                            onToggleAvailability = { prodId, isAvail ->
                                viewModel.toggleProductAvailability(prodId, isAvail)
                            },
                            onSaveProduct = { prod ->
                                viewModel.saveProduct(prod)
                            },
                            onDeleteProduct = { prod ->
                                viewModel.deleteProduct(prod)
                            },
                            onSaveStoreSettings = { settings ->
                                viewModel.saveStoreSettings(settings)
                            }
                        )
                    } else {
                        navigateTo("store")
                    }
                }
            }
        }
    }

    // Admin PIN Modal Dialog
    if (showAdminLoginDialog) {
        // onVerifyPin returns the check's result to the dialog. On success it closes the dialog
        // and opens admin; on failure it returns false and leaves the dialog open.
        AdminLoginDialog(
            onDismiss = { showAdminLoginDialog = false },
            onVerifyPin = { enteredPin -> 
                val verified = viewModel.verifyAdminPin(enteredPin)
                if (verified) {
                    showAdminLoginDialog = false
                    navigateTo("admin")
                }
                verified
            }
        )
    }

    // First-Time Welcome / Onboarding Dialog
    if (!isOnboardingCompleted) {
        // These fields are remembered inside the if block, so their text is discarded once the
        // dialog leaves composition.
        var welcomeName by remember { mutableStateOf("") }
        var welcomePhone by remember { mutableStateOf("") }
        var welcomeDeviceModel by remember { mutableStateOf("") }

        // onDismissRequest does nothing, so an outside tap or back press cannot close the dialog.
        // It stays until isOnboardingCompleted becomes true. The trimmed values passed by the
        // button may be empty, because each field is optional.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.completeOnboarding(
                            welcomeName.trim(),
                            welcomePhone.trim(),
                            welcomeDeviceModel.trim()
                        )
                    },
                    modifier = Modifier.fillMaxWidth().testTag("welcome_start_btn"),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = redPrimary
                    )
                ) {
                    Text("Start Shopping", fontWeight = FontWeight.Bold)
                }
            },
            icon = {
                Icon(
                    imageVector = Icons.Default.Store,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = redPrimary
                )
            },
            title = {
                Text(
                    text = "Welcome to ACCESSORY BAZAAR",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    color = redPrimary
                )
            },
            text = {
                Column(
                    modifier = Modifier.padding(top = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        text = "Your genuine store for smartphone chargers, cables, cases, tempered glass, and AI compatibility checks.",
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // The testTag values on these fields and the start button give UI tests stable
                    // handles to find and fill them.
                    OutlinedTextField(
                        value = welcomeName,
                        onValueChange = { welcomeName = it },
                        label = { Text("Your Name (Optional)") },
                        modifier = Modifier.fillMaxWidth().testTag("welcome_name_input"),
                        singleLine = true
                    )

                    OutlinedTextField(
                        value = welcomePhone,
                        onValueChange = { welcomePhone = it },
                        label = { Text("Phone Number (Optional)") },
                        modifier = Modifier.fillMaxWidth().testTag("welcome_phone_input"),
                        singleLine = true
                    )

                    OutlinedTextField(
                        value = welcomeDeviceModel,
                        onValueChange = { welcomeDeviceModel = it },
                        label = { Text("Your Phone Model (Optional)") },
                        modifier = Modifier.fillMaxWidth().testTag("welcome_device_input"),
                        singleLine = true
                    )

                    Text(
                        text = "Fresh Start: Your cart, orders, and details will be continuously saved right on your device.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        )
    }
}
