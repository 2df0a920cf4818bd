/*
 * Defines three brand colours that screens also use directly, and a light Material 3 scheme built
 * from them that AccessoryBazaarTheme applies to its content; unset roles keep the library
 * defaults.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val redPrimary = Color(0xFFC62828)
val accentAmber = Color(0xFFFFA000)
val successGreen = Color(0xFF2E7D32)

private val AccessoryBazaarColors = lightColorScheme(
    primary = redPrimary,
    onPrimary = Color.White,
    secondary = accentAmber,
    onSecondary = Color.Black,
    tertiary = successGreen
)

@Composable
fun AccessoryBazaarTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = AccessoryBazaarColors, content = content)
}
