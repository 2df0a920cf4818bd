/*
 * Builds the scrolling home page: a search entry, an advisor banner, an optional store-facts line,
 * a category strip and two horizontal product rows for featured and new products. It renders only
 * what the caller passes in and routes every tap back out through callbacks, keeping no state
 * beyond scroll positions. The product cards in both rows share the same onProductClick and
 * onAddToCart handlers through ProductRow, and SectionTitle gives most headings one style.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.model.*
import com.example.ui.components.ProductCard
import com.example.ui.components.formatPrice
import com.example.ui.theme.accentAmber
import com.example.ui.theme.redPrimary

@Composable
fun HomeScreen(categories: List<Category>, featuredProducts: List<Product>, newProducts: List<Product>, storeSettings: StoreSettings?, onProductClick: (Product) -> Unit, onAddToCart: (Product) -> Unit, onCategoryClick: (Category) -> Unit, onSearchClick: () -> Unit, onAdvisorClick: () -> Unit, onViewAllNewClick: () -> Unit) {
    // All sections share one vertical scroll and are spaced 16dp apart.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .testTag("home_list")
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The search bar is a clickable Surface that only calls onSearchClick; no text can be
        // typed here.
        Surface(
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clickable(onClick = onSearchClick)
                .testTag("home_search")
        ) {
            Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Search, contentDescription = null)
                Spacer(Modifier.width(10.dp))
                Text(
                    "Search accessories or your phone model",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        // Card's onClick overload makes the whole banner one tap target for onAdvisorClick. The
        // white content colour applies to the texts, while the icon keeps its explicit amber tint.
        Card(
            onClick = onAdvisorClick,
            colors = CardDefaults.cardColors(containerColor = redPrimary, contentColor = Color.White),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .testTag("home_advisor_banner")
        ) {
            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.AutoAwesome, contentDescription = null, tint = accentAmber, modifier = Modifier.size(36.dp))
                Spacer(Modifier.width(12.dp))
                Column {
                    Text("AI Compatibility Advisor", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text("Not sure what fits your phone? Ask our advisor.", style = MaterialTheme.typography.bodySmall)
                }
            }
        }

        // The store-facts line is left out entirely while storeSettings is null, whereas the cart
        // and checkout fall back to default settings.
        if (storeSettings != null) {
            // With delivery enabled the line advertises the free-delivery threshold, otherwise
            // store pickup only. Either text is joined to the opening hours with a middle dot.
            val delivery = if (storeSettings.deliveryEnabled) {
                "Free delivery over ${formatPrice(storeSettings.freeDeliveryThreshold)}"
            } else {
                "Store pickup only"
            }
            Text(
                text = "${storeSettings.openingHours} · $delivery",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .testTag("home_store_facts")
            )
        }

        SectionTitle("Shop by category")
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .testTag("home_categories")
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each category becomes a fixed 96dp card with the same generic icon, and names longer
            // than two lines are cut with an ellipsis. The whole Category is passed to
            // onCategoryClick, not just its id.
            categories.forEach { category ->
                OutlinedCard(
                    onClick = { onCategoryClick(category) },
                    modifier = Modifier
                        .width(96.dp)
                        .testTag("category_${category.id}")
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(Icons.Default.Category, contentDescription = null, tint = redPrimary)
                        Text(
                            category.name,
                            style = MaterialTheme.typography.labelMedium,
                            textAlign = TextAlign.Center,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }

        SectionTitle("Featured")
        ProductRow(featuredProducts, "home_featured", onProductClick, onAddToCart)

        // The New arrivals heading is built as its own row instead of using SectionTitle, so a
        // View all button can sit at its right end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "New arrivals",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            TextButton(onClick = onViewAllNewClick, modifier = Modifier.testTag("view_all_new")) {
                Text("View all")
            }
        }
        ProductRow(newProducts, "home_new", onProductClick, onAddToCart)
    }
}

/**
 * Shared heading style, with the same 16dp side padding as the other sections.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 16.dp)
    )
}

/**
 * A horizontally scrolling row of fixed-width 180dp ProductCards. Every card is composed at once,
 * and an empty list leaves the row blank apart from its padding.
 */
@Composable
private fun ProductRow(products: List<Product>, tag: String, onProductClick: (Product) -> Unit, onAddToCart: (Product) -> Unit) {
    Row(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .testTag(tag)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        products.forEach { product ->
            ProductCard(
                product = product,
                onClick = { onProductClick(product) },
                onAddToCart = { onAddToCart(product) },
                modifier = Modifier.width(180.dp)
            )
        }
    }
}
