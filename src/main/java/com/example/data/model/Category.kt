/*
 * Immutable category record, active by default with sort position zero.
 */
package com.example.data.model

data class Category(
    val id: String,
    val name: String,
    val iconKey: String,
    val description: String,
    val isActive: Boolean = true,
    val sortOrder: Int = 0
)
