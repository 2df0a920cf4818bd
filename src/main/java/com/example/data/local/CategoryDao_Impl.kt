/*
 * Implements CategoryDao on Room's statement API. Writes go through three entity adapters that
 * bind a Category's fields to positional placeholders; performSuspending runs each one as a
 * non-read-only transaction. The two reads are Flows from createFlow registered on the categories
 * table, so each re-runs its query and emits a fresh list after any write to that table. Each row
 * is mapped back by looking its columns up by name, and isActive is stored as 1 or 0.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.Category
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["ClassName", "LocalVariableName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "REDUNDANT_PROJECTION"])
public class CategoryDao_Impl(
  private val `__db`: RoomDatabase,
) : CategoryDao {
  /**
   * Placeholders are filled in column-list order, so bind indexes 1 to 6 must follow id, name,
   * iconKey, description, isActive, sortOrder.
   */
  private val __insertAdapterOfCategory: EntityInsertAdapter<Category> = object : EntityInsertAdapter<Category>() {
    // REPLACE: inserting a category whose id exists overwrites the stored row.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `categories` (`id`,`name`,`iconKey`,`description`,`isActive`,`sortOrder`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Category) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.iconKey)
      statement.bindText(4, entity.description)
      // Booleans go in as integers: true binds 1 and false binds 0. The isActive = 1 filter in
      // getActiveCategories selects the 1 rows.
      val _tmp: Int = if (entity.isActive) 1 else 0
      statement.bindLong(5, _tmp.toLong())
      statement.bindLong(6, entity.sortOrder.toLong())
    }
  }

  /**
   * Only the id is bound, so every other field of the passed Category is ignored. An id with no
   * stored row deletes nothing.
   */
  private val __deleteAdapterOfCategory: EntityDeleteOrUpdateAdapter<Category> = object : EntityDeleteOrUpdateAdapter<Category>() {
    protected override fun createQuery(): String = "DELETE FROM `categories` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Category) {
      statement.bindText(1, entity.id)
    }
  }

  private val __updateAdapterOfCategory: EntityDeleteOrUpdateAdapter<Category> = object : EntityDeleteOrUpdateAdapter<Category>() {
    // The seventh placeholder is the WHERE id; an id with no row changes nothing.
    protected override fun createQuery(): String = "UPDATE OR ABORT `categories` SET `id` = ?,`name` = ?,`iconKey` = ?,`description` = ?,`isActive` = ?,`sortOrder` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Category) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.iconKey)
      statement.bindText(4, entity.description)
      val _tmp: Int = if (entity.isActive) 1 else 0
      statement.bindLong(5, _tmp.toLong())
      statement.bindLong(6, entity.sortOrder.toLong())
      // The same id fills both SET id and WHERE id, so this update can never change a category's
      // id. Moving c1 to c2 takes a delete followed by an insert.
      statement.bindText(7, entity.id)
    }
  }

  /**
   * The whole list is written inside one transaction. A failure partway throws to the caller, and
   * none of the list is kept.
   */
  public override suspend fun insertCategories(categories: List<Category>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategory.insert(_connection, categories)
  }

  public override suspend fun insertCategory(category: Category): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategory.insert(_connection, category)
  }

  public override suspend fun deleteCategory(category: Category): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCategory.handle(_connection, category)
  }

  public override suspend fun updateCategory(category: Category): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCategory.handle(_connection, category)
  }

  /**
   * Filtering and ordering both happen in SQL; rows that share a sortOrder come back in whatever
   * order SQLite returns them.
   */
  public override fun getActiveCategories(): Flow<List<Category>> {
    val _sql: String = "SELECT * FROM categories WHERE isActive = 1 ORDER BY sortOrder ASC"
    // The false argument keeps the query outside a transaction. The table array is what the
    // invalidation tracker watches to trigger re-emission.
    return createFlow(__db, false, arrayOf("categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once per run, before stepping. A missing column throws
        // instead of reading the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "iconKey")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: MutableList<Category> = mutableListOf()
        // step() advances one row and returns false after the last, so an empty table yields an
        // empty list, never null.
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIconKey: String
          _tmpIconKey = _stmt.getText(_columnIndexOfIconKey)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpIsActive: Boolean
          val _tmp: Int
          // Any nonzero value reads as active: a stored 2 would map to true, although the isActive
          // = 1 filter above would never select it.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item = Category(_tmpId,_tmpName,_tmpIconKey,_tmpDescription,_tmpIsActive,_tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  public override fun getAllCategories(): Flow<List<Category>> {
    // Same as getActiveCategories without the isActive filter.
    val _sql: String = "SELECT * FROM categories ORDER BY sortOrder ASC"
    return createFlow(__db, false, arrayOf("categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "iconKey")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIconKey: String
          _tmpIconKey = _stmt.getText(_columnIndexOfIconKey)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item = Category(_tmpId,_tmpName,_tmpIconKey,_tmpDescription,_tmpIsActive,_tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed: every Category field is a String, Boolean or Int mapped by
     * hand above. AppDatabase_Impl reports this empty list for CategoryDao.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
