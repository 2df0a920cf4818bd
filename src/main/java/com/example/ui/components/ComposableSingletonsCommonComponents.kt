/*
 * Holds reusable composable lambdas that each draw one Material icon with a fixed content
 * description, for passing into icon slots of other composables. Each lambda is stored as a
 * property of a singleton object, so every caller shares one instance instead of building a new
 * lambda per call. Tints come from the Material theme or accentAmber where set; other icons keep
 * Icon's default tint.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.accentAmber

object ComposableSingletonsCommonComponents {
  val backIcon: @Composable() () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
  }

  val storeAdminLoginIcon: @Composable() () -> Unit = {
    Icon(
      Icons.Default.Lock, 
      "Store Admin Login", 
      tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }

  val aiCompatibilityAdvisorIcon: @Composable() () -> Unit = {
    Icon(
      Icons.Default.AutoAwesome, 
      "AI Compatibility Advisor", 
      tint = accentAmber
    )
  }

  /**
   * The BoxScope receiver means this lambda fits only slots that expect BoxScope content; the body
   * never uses the scope itself.
   */
  val shoppingCartBadgeIcon: @Composable() BoxScope.() -> Unit = {
    Icon(Icons.Default.ShoppingCart, "Shopping Cart", tint = MaterialTheme.colorScheme.onSurface)
  }

  /**
   * The step icons are pinned to 16.dp instead of Icon's default size.
   */
  val decreaseIcon: @Composable() () -> Unit = {
    Icon(Icons.Default.Remove, "Decrease", modifier = Modifier.size(16.dp))
  }

  val increaseIcon: @Composable() () -> Unit = {
    Icon(Icons.Default.Add, "Increase", modifier = Modifier.size(16.dp))
  }
}
