/*
 * Draws the search page, with every piece of state held by the caller: the query text, the
 * selected category, the in-stock switch and the already filtered product list all come in as
 * parameters, and each user change goes back out through a callback. The screen does no filtering
 * itself; it shows the query field, category chips, a result count with the stock switch, and the
 * list of products passed in.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.model.*

@Composable
fun SearchScreen(searchQuery: String, onSearchQueryChange: (String) -> Unit, categories: List<Category>, selectedCategoryId: String?, onCategorySelected: (String?) -> Unit, onlyInStock: Boolean, onStockToggleChange: (Boolean) -> Unit, filteredProducts: List<Product>, onProductClick: (Product) -> Unit, onAddToCart: (Product) -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The field shows exactly searchQuery, so typed text appears only once the caller feeds
        // the new value back in.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearchQueryChange,
            placeholder = { Text("Product, brand or phone model") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 12.dp)
                .testTag("search_input")
        )
        CategoryChips(categories, selectedCategoryId, onCategorySelected)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The count is the size of the list passed in: 1 reads "1 result", while 0 or 5 read
            // "0 results" and "5 results".
            val count = filteredProducts.size
            Text(
                if (count == 1) "1 result" else "$count results",
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier
                    .weight(1f)
                    .testTag("search_result_count")
            )
            Text("In stock only", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(end = 8.dp))
            // The switch only reports its new value; whether it is on comes from onlyInStock.
            Switch(
                checked = onlyInStock,
                onCheckedChange = onStockToggleChange,
                modifier = Modifier.testTag("in_stock_switch")
            )
        }
        // Takes the list, the tag "search_results" and both callbacks, with the "No products
        // found" text given as the trailing lambda.
        ProductColumn(filteredProducts, "search_results", onProductClick, onAddToCart) {
            Text(
                "No products found",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(16.dp)
            )
        }
    }
}
