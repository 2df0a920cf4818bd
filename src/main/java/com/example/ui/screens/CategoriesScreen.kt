/*
 * Shows a product list filtered by an optional category, with a horizontally scrolling chip bar
 * above it for picking the category. Selection is hoisted: the screen reads selectedCategoryId and
 * reports chip taps through onCategorySelected, where null means all products, and the caller
 * feeds the new id back in. The filtering and the count in the heading are recomputed from
 * productsList on each recomposition. CategoryChips and ProductColumn are internal, so other
 * screens in the module can reuse them.
 */
package com.example.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.*
import com.example.ui.components.ProductCard

@Composable
fun CategoriesScreen(categories: List<Category>, productsList: List<Product>, selectedCategoryId: String?, onCategorySelected: (String?) -> Unit, onProductClick: (Product) -> Unit, onAddToCart: (Product) -> Unit) {
    // A null selection keeps every product; otherwise only products whose categoryId equals the
    // selected id stay.
    val shown = productsList.filter { selectedCategoryId == null || it.categoryId == selectedCategoryId }
    // The heading falls back to All products for a null selection and also for an id that matches
    // no category in the list, while the filter above still applies that id.
    val title = categories.find { it.id == selectedCategoryId }?.name ?: "All products"

    Column(modifier = Modifier.fillMaxSize()) {
        CategoryChips(categories, selectedCategoryId, onCategorySelected)
        Text(
            "$title (${shown.size})",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .testTag("categories_title")
        )
        ProductColumn(shown, "categories_list", onProductClick, onAddToCart) {
            Text(
                "No products in this category yet.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(16.dp)
            )
        }
    }
}

@Composable
internal fun CategoryChips(categories: List<Category>, selectedCategoryId: String?, onCategorySelected: (String?) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .testTag("category_chips")
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The All chip is selected exactly when no category id is set, and tapping it sends null.
        FilterChip(
            selected = selectedCategoryId == null,
            onClick = { onCategorySelected(null) },
            label = { Text("All") },
            modifier = Modifier.testTag("chip_all")
        )
        // Each chip's selection and tag come from its category id, so a chip is addressable in
        // tests as chip_ followed by the id.
        categories.forEach { category ->
            FilterChip(
                selected = selectedCategoryId == category.id,
                onClick = { onCategorySelected(category.id) },
                label = { Text(category.name) },
                modifier = Modifier.testTag("chip_${category.id}")
            )
        }
    }
}

@Composable
internal fun ProductColumn(products: List<Product>, tag: String, onProductClick: (Product) -> Unit, onAddToCart: (Product) -> Unit, empty: @Composable () -> Unit) {
    // A plain scrolling Column, so every ProductCard is composed up front.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .testTag(tag)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The empty slot is drawn only for an empty list, where forEach then adds nothing, so the
        // empty slot and the cards never appear together.
        if (products.isEmpty()) empty()
        products.forEach { product ->
            ProductCard(
                product = product,
                onClick = { onProductClick(product) },
                onAddToCart = { onAddToCart(product) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
