/*
 * Backs AppDatabase for Room. On a fresh file, the open delegate creates the four tables and
 * stores an identity hash in room_master_table. On every open, it checks the live schema table by
 * table against expected column sets and stops at the first mismatch. DAO implementations are
 * built lazily, once per database, and all share this instance. The invalidation tracker watches
 * the same four tables, which lets the DAO Flows re-query after writes, and clearAllTables empties
 * that same list.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Hand-written in place of Room's generated database class; Room.databaseBuilder finds it by name.
 * The columns match what the *_Impl DAOs read and write.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL", "RestrictedApi", "ClassName", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Lazy, so a DAO is constructed only when first requested; every later call returns the same
   * object, bound to this database.
   */
  private val _productDao: Lazy<ProductDao> = lazy { ProductDao_Impl(this) }

  private val _categoryDao: Lazy<CategoryDao> = lazy { CategoryDao_Impl(this) }

  private val _orderDao: Lazy<OrderDao> = lazy { OrderDao_Impl(this) }

  private val _storeSettingsDao: Lazy<StoreSettingsDao> = lazy { StoreSettingsDao_Impl(this) }

  /**
   * Room opens the file through this delegate; VERSION and IDENTITY_HASH are compared with the
   * version and hash the file already records.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(VERSION, IDENTITY_HASH, LEGACY_IDENTITY_HASH) {
      // Runs on a new, empty file. Every column is NOT NULL, with a TEXT id as primary key,
      // matching the Column entries in onValidateSchema. A column added here without a matching
      // entry there (or the reverse) makes validation fail on the next open.
      override fun createAllTables(connection: SQLiteConnection) {
        // List and map fields such as images, compatibleModels and specifications are single TEXT
        // columns holding whatever string the DAO writes. Flags are INTEGER and money amounts are
        // REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `products` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `brand` TEXT NOT NULL, `description` TEXT NOT NULL, `price` REAL NOT NULL, `discountPrice` REAL NOT NULL, `stockQuantity` INTEGER NOT NULL, `lowStockThreshold` INTEGER NOT NULL, `images` TEXT NOT NULL, `isAvailable` INTEGER NOT NULL, `compatibleModels` TEXT NOT NULL, `specifications` TEXT NOT NULL, `isFeatured` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `rating` REAL NOT NULL, `reviewsCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `iconKey` TEXT NOT NULL, `description` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `customerName` TEXT NOT NULL, `customerPhone` TEXT NOT NULL, `deliveryAddress` TEXT NOT NULL, `items` TEXT NOT NULL, `subtotal` REAL NOT NULL, `deliveryCharge` REAL NOT NULL, `total` REAL NOT NULL, `paymentMethod` TEXT NOT NULL, `paymentStatus` TEXT NOT NULL, `orderStatus` TEXT NOT NULL, `customerNote` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `store_settings` (`id` TEXT NOT NULL, `storeName` TEXT NOT NULL, `phone` TEXT NOT NULL, `whatsapp` TEXT NOT NULL, `address` TEXT NOT NULL, `openingHours` TEXT NOT NULL, `googleMapsUrl` TEXT NOT NULL, `deliveryEnabled` INTEGER NOT NULL, `deliveryFee` REAL NOT NULL, `freeDeliveryThreshold` REAL NOT NULL, `minimumOrder` REAL NOT NULL, `upiId` TEXT NOT NULL, `adminPin` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The master table holds a single row under a fixed id. INSERT OR REPLACE overwrites that
        // row, so repeated creation still leaves exactly one row carrying the current
        // IDENTITY_HASH.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      // Drops only the four entity tables. room_master_table is left in place, and its row is
      // overwritten the next time createAllTables runs.
      override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `products`")
        connection.execSQL("DROP TABLE IF EXISTS `categories`")
        connection.execSQL("DROP TABLE IF EXISTS `orders`")
        connection.execSQL("DROP TABLE IF EXISTS `store_settings`")
      }

      // No seed rows or extra setup after the tables are created.
      override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts change tracking on each open; without it, writes would not reach the Flows built
      // with createFlow.
      override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table in turn and compares it with what read()
      // finds in the file. Column arguments are name, SQL type, NOT NULL, primary-key position (1
      // for id, 0 for every other column), default value (none) and origin.
      override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsProducts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProducts["id"] = TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["name"] = TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["categoryId"] = TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["brand"] = TableInfo.Column("brand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["description"] = TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["price"] = TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["discountPrice"] = TableInfo.Column("discountPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["stockQuantity"] = TableInfo.Column("stockQuantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["lowStockThreshold"] = TableInfo.Column("lowStockThreshold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["images"] = TableInfo.Column("images", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["isAvailable"] = TableInfo.Column("isAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["compatibleModels"] = TableInfo.Column("compatibleModels", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["specifications"] = TableInfo.Column("specifications", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["isFeatured"] = TableInfo.Column("isFeatured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["isNew"] = TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["rating"] = TableInfo.Column("rating", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["reviewsCount"] = TableInfo.Column("reviewsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["createdAt"] = TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsProducts["updatedAt"] = TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        // Foreign keys and indices are both empty sets, so an index or foreign key present in the
        // file makes the comparison unequal.
        val _infoProducts: TableInfo = TableInfo("products", _columnsProducts, mutableSetOf(), mutableSetOf())
        val _existingProducts: TableInfo = read(connection, "products")
        // Tables are checked in the order products, categories, orders, store_settings, and the
        // first mismatch returns at once. If both categories and orders differ, only categories is
        // reported.
        if (!_infoProducts.equals(_existingProducts)) {
          // The failure message names the table and its model class, then prints the expected and
          // found schemas one after the other.
          return RoomOpenDelegate.ValidationResult(false, "products(com.example.data.model.Product).\n Expected:\n$_infoProducts\n Found:\n$_existingProducts")
        }
        val _columnsCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCategories["id"] = TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsCategories["name"] = TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsCategories["iconKey"] = TableInfo.Column("iconKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsCategories["description"] = TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsCategories["isActive"] = TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsCategories["sortOrder"] = TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories, mutableSetOf(), mutableSetOf())
        val _existingCategories: TableInfo = read(connection, "categories")
        if (!_infoCategories.equals(_existingCategories)) {
          return RoomOpenDelegate.ValidationResult(false, "categories(com.example.data.model.Category).\n Expected:\n$_infoCategories\n Found:\n$_existingCategories")
        }
        val _columnsOrders: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrders["id"] = TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["userId"] = TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["customerName"] = TableInfo.Column("customerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["customerPhone"] = TableInfo.Column("customerPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["deliveryAddress"] = TableInfo.Column("deliveryAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["items"] = TableInfo.Column("items", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["subtotal"] = TableInfo.Column("subtotal", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["deliveryCharge"] = TableInfo.Column("deliveryCharge", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["total"] = TableInfo.Column("total", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["paymentMethod"] = TableInfo.Column("paymentMethod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["paymentStatus"] = TableInfo.Column("paymentStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["orderStatus"] = TableInfo.Column("orderStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["customerNote"] = TableInfo.Column("customerNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["createdAt"] = TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsOrders["updatedAt"] = TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        val _infoOrders: TableInfo = TableInfo("orders", _columnsOrders, mutableSetOf(), mutableSetOf())
        val _existingOrders: TableInfo = read(connection, "orders")
        if (!_infoOrders.equals(_existingOrders)) {
          return RoomOpenDelegate.ValidationResult(false, "orders(com.example.data.model.Order).\n Expected:\n$_infoOrders\n Found:\n$_existingOrders")
        }
        val _columnsStoreSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStoreSettings["id"] = TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["storeName"] = TableInfo.Column("storeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["phone"] = TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["whatsapp"] = TableInfo.Column("whatsapp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["address"] = TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["openingHours"] = TableInfo.Column("openingHours", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["googleMapsUrl"] = TableInfo.Column("googleMapsUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["deliveryEnabled"] = TableInfo.Column("deliveryEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["deliveryFee"] = TableInfo.Column("deliveryFee", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["freeDeliveryThreshold"] = TableInfo.Column("freeDeliveryThreshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["minimumOrder"] = TableInfo.Column("minimumOrder", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["upiId"] = TableInfo.Column("upiId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["adminPin"] = TableInfo.Column("adminPin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        _columnsStoreSettings["updatedAt"] = TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        val _infoStoreSettings: TableInfo = TableInfo("store_settings", _columnsStoreSettings, mutableSetOf(), mutableSetOf())
        val _existingStoreSettings: TableInfo = read(connection, "store_settings")
        if (!_infoStoreSettings.equals(_existingStoreSettings)) {
          return RoomOpenDelegate.ValidationResult(false, "store_settings(com.example.data.model.StoreSettings).\n Expected:\n$_infoStoreSettings\n Found:\n$_existingStoreSettings")
        }
        // Reached only when all four tables matched their expected column sets.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * There are no FTS shadow tables or views, so both maps stay empty. The four names listed are
   * the tables whose writes notify observers.
   */
  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "products", "categories", "orders", "store_settings")
  }

  /**
   * Empties the same four tables the tracker watches; the false flag fits the empty foreign-key
   * sets declared in onValidateSchema.
   */
  override fun clearAllTables() {
    super.performClear(false, "products", "categories", "orders", "store_settings")
  }

  /**
   * Keyed by DAO interface; each entry lists the converter classes that DAO needs, taken from its
   * _Impl companion. CategoryDao's list is empty.
   */
  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap[ProductDao::class] = ProductDao_Impl.getRequiredConverters()
    _typeConvertersMap[CategoryDao::class] = CategoryDao_Impl.getRequiredConverters()
    _typeConvertersMap[OrderDao::class] = OrderDao_Impl.getRequiredConverters()
    _typeConvertersMap[StoreSettingsDao::class] = StoreSettingsDao_Impl.getRequiredConverters()
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared: this set and the list in createAutoMigrations are both empty,
   * so no schema change is handled automatically.
   */
  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the single lazily built DAO for this database, creating it on first use.
   */
  public override fun productDao(): ProductDao = _productDao.value

  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun orderDao(): OrderDao = _orderDao.value

  public override fun storeSettingsDao(): StoreSettingsDao = _storeSettingsDao.value

  private companion object {
    /**
     * Schema version 1. The builder in AppDatabase adds no migrations, so raising this number
     * leaves Room no path from an existing file at version 1.
     */
    const val VERSION: Int = 1

    // Any stable string works; change it and VERSION together with the schema.
    const val IDENTITY_HASH: String = "b7e3c1a94f2d4e6a8c0b5d7f9e1a3c52"

    /**
     * Same value as IDENTITY_HASH, so a file carrying either hash is treated as matching.
     */
    const val LEGACY_IDENTITY_HASH: String = IDENTITY_HASH
  }
}
