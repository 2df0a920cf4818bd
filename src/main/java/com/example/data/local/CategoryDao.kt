package com.example.data.local

import com.example.data.model.Category
import kotlinx.coroutines.flow.Flow

interface CategoryDao {
    /**
     * Active categories only, in ascending sortOrder.
     */
    fun getActiveCategories(): Flow<List<Category>>

    fun getAllCategories(): Flow<List<Category>>

    /**
     * Both inserts replace an existing category with the same id.
     */
    suspend fun insertCategory(category: Category)

    suspend fun insertCategories(categories: List<Category>)

    suspend fun updateCategory(category: Category)

    suspend fun deleteCategory(category: Category)
}
