/*
 * Maps Product objects to and from rows of the SQLite table products through a RoomDatabase.
 * Writes go through three statement adapters held as fields. Inserts replace a conflicting row,
 * updates rewrite every column of the row matched by id, and deletes match only by id; two more
 * methods change just stock or availability. Reads prepare a SELECT, resolve each column's index
 * by name once, then step through the rows and rebuild each Product, turning 0/1 integers into
 * Booleans and text columns into lists and maps through the shared Converters instance. List
 * queries return Flows that rerun when products changes, while the lookup by id is a single
 * suspending call that returns null when nothing matches.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.Product
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements ProductDao on top of the given database. Each method that prepares a statement itself
 * closes it in a finally block, so no statement it opens outlives the call, even when mapping
 * throws.
 */
@Suppress(names = ["ClassName", "LocalVariableName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "REDUNDANT_PROJECTION"])
public class ProductDao_Impl(
  private val `__db`: RoomDatabase,
) : ProductDao {
  /**
   * One Converters instance is shared by all three adapters and every read mapping. The text
   * written for images, compatibleModels and specifications is therefore parsed back by the same
   * object's inverse functions. Changing one direction of a conversion without the other breaks
   * the round trip for rows already stored.
   */
  private val __converters: Converters = Converters()

  /**
   * INSERT OR REPLACE means that when the new row collides with an existing row on the table's
   * primary key or a unique constraint, SQLite deletes the old row and writes the new one. A
   * duplicate therefore overwrites the stored row instead of raising an error.
   */
  private val __insertAdapterOfProduct: EntityInsertAdapter<Product> = object : EntityInsertAdapter<Product>() {
    // The 19 columns listed here are matched to the 19 placeholders by position in bind below.
    // Adding a column to Product means extending the column list, the placeholders and the bind
    // calls together, in the same order.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `products` (`id`,`name`,`categoryId`,`brand`,`description`,`price`,`discountPrice`,`stockQuantity`,`lowStockThreshold`,`images`,`isAvailable`,`compatibleModels`,`specifications`,`isFeatured`,`isNew`,`rating`,`reviewsCount`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Fills placeholders 1 to 19 in the column order of the query. SQLite parameter positions
    // start at 1, so position 6 is price and 19 is updatedAt.
    protected override fun bind(statement: SQLiteStatement, entity: Product) {
      // bindText takes a non-null String, so id, name, categoryId, brand and description are
      // always written as text, never as NULL.
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.categoryId)
      statement.bindText(4, entity.brand)
      statement.bindText(5, entity.description)
      statement.bindDouble(6, entity.price)
      statement.bindDouble(7, entity.discountPrice)
      // Int counts widen to Long for bindLong without loss; the read paths narrow them back with
      // toInt.
      statement.bindLong(8, entity.stockQuantity.toLong())
      statement.bindLong(9, entity.lowStockThreshold.toLong())
      // Lists and maps have no native SQLite type, so they are turned into text first. The update
      // adapter runs the same conversion, so both write paths store identical text for equal
      // values.
      val _tmpImages: String = __converters.fromStringList(entity.images)
      statement.bindText(10, _tmpImages)
      // Booleans are stored as 1 for true and 0 for false. The readers treat any nonzero value as
      // true, while the query filters compare with exactly 1.
      val _tmp: Int = if (entity.isAvailable) 1 else 0
      statement.bindLong(11, _tmp.toLong())
      val _tmpCompatibleModels: String = __converters.fromStringList(entity.compatibleModels)
      statement.bindText(12, _tmpCompatibleModels)
      val _tmpSpecifications: String = __converters.fromStringMap(entity.specifications)
      statement.bindText(13, _tmpSpecifications)
      val _tmp_1: Int = if (entity.isFeatured) 1 else 0
      statement.bindLong(14, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.isNew) 1 else 0
      statement.bindLong(15, _tmp_2.toLong())
      // rating is a Float widened to Double for storage. The widening is exact, so reading it back
      // with toFloat returns the same Float.
      statement.bindDouble(16, entity.rating.toDouble())
      statement.bindLong(17, entity.reviewsCount.toLong())
      // createdAt and updatedAt are bound as they are; several list queries sort on createdAt,
      // highest first.
      statement.bindLong(18, entity.createdAt)
      statement.bindLong(19, entity.updatedAt)
    }
  }

  /**
   * Deletes by id alone: only entity.id is bound. A Product whose other fields are stale still
   * removes the row with that id, and a Product with an unknown id deletes nothing and raises no
   * error.
   */
  private val __deleteAdapterOfProduct: EntityDeleteOrUpdateAdapter<Product> = object : EntityDeleteOrUpdateAdapter<Product>() {
    protected override fun createQuery(): String = "DELETE FROM `products` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Product) {
      statement.bindText(1, entity.id)
    }
  }

  /**
   * UPDATE OR ABORT rewrites every column of the row whose id matches. On a constraint violation
   * SQLite aborts this statement, undoes its changes and reports an error, which surfaces as an
   * exception from updateProduct. A Product whose id has no row changes nothing and raises
   * nothing.
   */
  private val __updateAdapterOfProduct: EntityDeleteOrUpdateAdapter<Product> = object : EntityDeleteOrUpdateAdapter<Product>() {
    protected override fun createQuery(): String = "UPDATE OR ABORT `products` SET `id` = ?,`name` = ?,`categoryId` = ?,`brand` = ?,`description` = ?,`price` = ?,`discountPrice` = ?,`stockQuantity` = ?,`lowStockThreshold` = ?,`images` = ?,`isAvailable` = ?,`compatibleModels` = ?,`specifications` = ?,`isFeatured` = ?,`isNew` = ?,`rating` = ?,`reviewsCount` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

    // Positions 1 to 19 repeat the insert binding for the SET list, and position 20 feeds the
    // WHERE clause.
    protected override fun bind(statement: SQLiteStatement, entity: Product) {
      // id is written back to itself here because position 20 binds the same value, so the matched
      // row keeps its key.
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.categoryId)
      statement.bindText(4, entity.brand)
      statement.bindText(5, entity.description)
      statement.bindDouble(6, entity.price)
      statement.bindDouble(7, entity.discountPrice)
      statement.bindLong(8, entity.stockQuantity.toLong())
      statement.bindLong(9, entity.lowStockThreshold.toLong())
      val _tmpImages: String = __converters.fromStringList(entity.images)
      statement.bindText(10, _tmpImages)
      val _tmp: Int = if (entity.isAvailable) 1 else 0
      statement.bindLong(11, _tmp.toLong())
      val _tmpCompatibleModels: String = __converters.fromStringList(entity.compatibleModels)
      statement.bindText(12, _tmpCompatibleModels)
      val _tmpSpecifications: String = __converters.fromStringMap(entity.specifications)
      statement.bindText(13, _tmpSpecifications)
      val _tmp_1: Int = if (entity.isFeatured) 1 else 0
      statement.bindLong(14, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.isNew) 1 else 0
      statement.bindLong(15, _tmp_2.toLong())
      statement.bindDouble(16, entity.rating.toDouble())
      statement.bindLong(17, entity.reviewsCount.toLong())
      statement.bindLong(18, entity.createdAt)
      statement.bindLong(19, entity.updatedAt)
      // This binding limits the update to the row with this id. An unbound parameter is NULL in
      // SQLite, and id = NULL matches no row, so leaving it out would silently update nothing.
      statement.bindText(20, entity.id)
    }
  }

  /**
   * Runs on a writable connection inside one transaction (isReadOnly false, inTransaction true).
   * If one insert throws, the transaction is not committed and none of the products are written.
   * An empty list writes no rows. Because of OR REPLACE, when two products in the list collide,
   * the one inserted later replaces the earlier one.
   */
  public override suspend fun insertProducts(products: List<Product>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfProduct.insert(_connection, products)
  }

  /**
   * Single-row form of insertProducts. Because of OR REPLACE, calling it with an id that already
   * exists overwrites the stored product rather than failing.
   */
  public override suspend fun insertProduct(product: Product): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfProduct.insert(_connection, product)
  }

  /**
   * handle runs the delete adapter once for this product inside a write transaction. The count of
   * affected rows it returns is dropped, so callers cannot tell whether a row existed.
   */
  public override suspend fun deleteProduct(product: Product): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfProduct.handle(_connection, product)
  }

  /**
   * Unlike insertProduct, a missing row is not created: the UPDATE matches zero rows and the call
   * returns normally.
   */
  public override suspend fun updateProduct(product: Product): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfProduct.handle(_connection, product)
  }

  /**
   * Returns every product, featured ones first and, within each group, the highest createdAt
   * first. Example: A (featured, createdAt 100), B (not featured, 300) and C (featured, 200) come
   * out as C, A, B, since isFeatured 1 sorts above 0 before createdAt is compared.
   */
  public override fun getAllProducts(): Flow<List<Product>> {
    val _sql: String = "SELECT * FROM products ORDER BY isFeatured DESC, createdAt DESC"
    // createFlow runs the block when the Flow is collected and again whenever the products table
    // is reported changed, emitting a fresh list each time. The false argument means the read is
    // not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the statement even if a column lookup or a converter throws, so a
      // failed read does not leave it open.
      try {
        // Columns are resolved by name once before the loop because SELECT * returns them in the
        // table's order, which need not match the order Product needs. A missing column throws
        // here rather than yielding misplaced values.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDiscountPrice: Int = getColumnIndexOrThrow(_stmt, "discountPrice")
        val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfLowStockThreshold: Int = getColumnIndexOrThrow(_stmt, "lowStockThreshold")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfCompatibleModels: Int = getColumnIndexOrThrow(_stmt, "compatibleModels")
        val _columnIndexOfSpecifications: Int = getColumnIndexOrThrow(_stmt, "specifications")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReviewsCount: Int = getColumnIndexOrThrow(_stmt, "reviewsCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Starts empty, so a table with no rows emits an empty list, not null.
        val _result: MutableList<Product> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: Product
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpDiscountPrice: Double
          _tmpDiscountPrice = _stmt.getDouble(_columnIndexOfDiscountPrice)
          val _tmpStockQuantity: Int
          // Integers come back as Long, and toInt keeps only the low 32 bits. A stored value
          // outside Int range, such as 4294967301, reads as 5.
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpLowStockThreshold: Int
          _tmpLowStockThreshold = _stmt.getLong(_columnIndexOfLowStockThreshold).toInt()
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          // toStringList reverses the fromStringList conversion used by both adapters; the stored
          // images read back unchanged only while the two stay inverse.
          _tmpImages = __converters.toStringList(_tmp)
          val _tmpIsAvailable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          // Any nonzero value reads as true, so a row set to 2 by other SQL still maps to an
          // available product here.
          _tmpIsAvailable = _tmp_1 != 0
          val _tmpCompatibleModels: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCompatibleModels)
          _tmpCompatibleModels = __converters.toStringList(_tmp_2)
          val _tmpSpecifications: Map<String, String>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSpecifications)
          // The specifications map is rebuilt from text by toStringMap, the counterpart of
          // fromStringMap on the write path.
          _tmpSpecifications = __converters.toStringMap(_tmp_3)
          val _tmpIsFeatured: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp_4 != 0
          val _tmpIsNew: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsNew).toInt()
          _tmpIsNew = _tmp_5 != 0
          val _tmpRating: Float
          // Stored as a REAL, read as Double and narrowed to the Float that Product holds.
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpReviewsCount: Int
          _tmpReviewsCount = _stmt.getLong(_columnIndexOfReviewsCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional and must follow Product's constructor order. Swapping two of
          // the same type, such as price and discountPrice, would still compile but would put each
          // value in the other field.
          _item = Product(_tmpId,_tmpName,_tmpCategoryId,_tmpBrand,_tmpDescription,_tmpPrice,_tmpDiscountPrice,_tmpStockQuantity,_tmpLowStockThreshold,_tmpImages,_tmpIsAvailable,_tmpCompatibleModels,_tmpSpecifications,_tmpIsFeatured,_tmpIsNew,_tmpRating,_tmpReviewsCount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The finished list is the block's value and becomes the Flow's next emission.
        _result
      } finally {
        // Runs after each pass of the block, so every rerun of the Flow prepares and closes a
        // fresh statement.
        _stmt.close()
      }
    }
  }

  /**
   * Same ordering as getAllProducts, but only rows whose isAvailable is stored as exactly 1. A row
   * holding 2 would read back as available elsewhere yet is excluded here, because the filter
   * compares with 1.
   */
  public override fun getAvailableProducts(): Flow<List<Product>> {
    val _sql: String = "SELECT * FROM products WHERE isAvailable = 1 ORDER BY isFeatured DESC, createdAt DESC"
    // Watches the same products table, so a setAvailability call changes this list on its next
    // emission.
    return createFlow(__db, false, arrayOf("products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Index lookups and row mapping are the same as in getAllProducts; only the WHERE clause
        // differs.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDiscountPrice: Int = getColumnIndexOrThrow(_stmt, "discountPrice")
        val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfLowStockThreshold: Int = getColumnIndexOrThrow(_stmt, "lowStockThreshold")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfCompatibleModels: Int = getColumnIndexOrThrow(_stmt, "compatibleModels")
        val _columnIndexOfSpecifications: Int = getColumnIndexOrThrow(_stmt, "specifications")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReviewsCount: Int = getColumnIndexOrThrow(_stmt, "reviewsCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // A catalogue with no available products emits an empty list.
        val _result: MutableList<Product> = mutableListOf()
        while (_stmt.step()) {
          val _item: Product
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpDiscountPrice: Double
          _tmpDiscountPrice = _stmt.getDouble(_columnIndexOfDiscountPrice)
          val _tmpStockQuantity: Int
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpLowStockThreshold: Int
          _tmpLowStockThreshold = _stmt.getLong(_columnIndexOfLowStockThreshold).toInt()
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __converters.toStringList(_tmp)
          val _tmpIsAvailable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp_1 != 0
          val _tmpCompatibleModels: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCompatibleModels)
          _tmpCompatibleModels = __converters.toStringList(_tmp_2)
          val _tmpSpecifications: Map<String, String>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSpecifications)
          _tmpSpecifications = __converters.toStringMap(_tmp_3)
          val _tmpIsFeatured: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp_4 != 0
          val _tmpIsNew: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsNew).toInt()
          _tmpIsNew = _tmp_5 != 0
          val _tmpRating: Float
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpReviewsCount: Int
          _tmpReviewsCount = _stmt.getLong(_columnIndexOfReviewsCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Product(_tmpId,_tmpName,_tmpCategoryId,_tmpBrand,_tmpDescription,_tmpPrice,_tmpDiscountPrice,_tmpStockQuantity,_tmpLowStockThreshold,_tmpImages,_tmpIsAvailable,_tmpCompatibleModels,_tmpSpecifications,_tmpIsFeatured,_tmpIsNew,_tmpRating,_tmpReviewsCount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suspends and returns the product whose id equals productId, or null when none does. Unlike the
   * list queries, it runs once and does not observe later changes.
   */
  public override suspend fun getProductById(productId: String): Product? {
    val _sql: String = "SELECT * FROM products WHERE id = ?"
    // isReadOnly true and inTransaction false: the lookup runs on a read connection without a
    // transaction, since only one SELECT is executed.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameter positions start at 1. productId is bound before the first step; stepping with
        // the parameter unbound would compare id with NULL and match nothing.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, productId)
        // Column indexes depend only on the prepared statement's result columns, so they can be
        // read before any row is stepped.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDiscountPrice: Int = getColumnIndexOrThrow(_stmt, "discountPrice")
        val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfLowStockThreshold: Int = getColumnIndexOrThrow(_stmt, "lowStockThreshold")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfCompatibleModels: Int = getColumnIndexOrThrow(_stmt, "compatibleModels")
        val _columnIndexOfSpecifications: Int = getColumnIndexOrThrow(_stmt, "specifications")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReviewsCount: Int = getColumnIndexOrThrow(_stmt, "reviewsCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: Product?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpDiscountPrice: Double
          _tmpDiscountPrice = _stmt.getDouble(_columnIndexOfDiscountPrice)
          val _tmpStockQuantity: Int
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpLowStockThreshold: Int
          _tmpLowStockThreshold = _stmt.getLong(_columnIndexOfLowStockThreshold).toInt()
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __converters.toStringList(_tmp)
          val _tmpIsAvailable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp_1 != 0
          val _tmpCompatibleModels: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCompatibleModels)
          _tmpCompatibleModels = __converters.toStringList(_tmp_2)
          val _tmpSpecifications: Map<String, String>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSpecifications)
          _tmpSpecifications = __converters.toStringMap(_tmp_3)
          val _tmpIsFeatured: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp_4 != 0
          val _tmpIsNew: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsNew).toInt()
          _tmpIsNew = _tmp_5 != 0
          val _tmpRating: Float
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpReviewsCount: Int
          _tmpReviewsCount = _stmt.getLong(_columnIndexOfReviewsCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = Product(_tmpId,_tmpName,_tmpCategoryId,_tmpBrand,_tmpDescription,_tmpPrice,_tmpDiscountPrice,_tmpStockQuantity,_tmpLowStockThreshold,_tmpImages,_tmpIsAvailable,_tmpCompatibleModels,_tmpSpecifications,_tmpIsFeatured,_tmpIsNew,_tmpRating,_tmpReviewsCount,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Runs on both the found and the not-found paths.
        _stmt.close()
      }
    }
  }

  /**
   * Emits available products of one category, highest createdAt first. Featured status plays no
   * part in the order here, unlike getAllProducts. An unknown categoryId emits an empty list.
   */
  public override fun getProductsByCategory(categoryId: String): Flow<List<Product>> {
    val _sql: String = "SELECT * FROM products WHERE categoryId = ? AND isAvailable = 1 ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound inside the block, so each re-query after a table change uses the same categoryId
        // the Flow was created with.
        _stmt.bindText(_argIndex, categoryId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDiscountPrice: Int = getColumnIndexOrThrow(_stmt, "discountPrice")
        val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfLowStockThreshold: Int = getColumnIndexOrThrow(_stmt, "lowStockThreshold")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfCompatibleModels: Int = getColumnIndexOrThrow(_stmt, "compatibleModels")
        val _columnIndexOfSpecifications: Int = getColumnIndexOrThrow(_stmt, "specifications")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReviewsCount: Int = getColumnIndexOrThrow(_stmt, "reviewsCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Product> = mutableListOf()
        while (_stmt.step()) {
          val _item: Product
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpDiscountPrice: Double
          _tmpDiscountPrice = _stmt.getDouble(_columnIndexOfDiscountPrice)
          val _tmpStockQuantity: Int
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpLowStockThreshold: Int
          _tmpLowStockThreshold = _stmt.getLong(_columnIndexOfLowStockThreshold).toInt()
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __converters.toStringList(_tmp)
          val _tmpIsAvailable: Boolean
          val _tmp_1: Int
          // Every returned row has isAvailable 1 because of the WHERE clause, so the value mapped
          // below is true for every item in this list.
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp_1 != 0
          val _tmpCompatibleModels: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCompatibleModels)
          _tmpCompatibleModels = __converters.toStringList(_tmp_2)
          val _tmpSpecifications: Map<String, String>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSpecifications)
          _tmpSpecifications = __converters.toStringMap(_tmp_3)
          val _tmpIsFeatured: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp_4 != 0
          val _tmpIsNew: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsNew).toInt()
          _tmpIsNew = _tmp_5 != 0
          val _tmpRating: Float
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpReviewsCount: Int
          _tmpReviewsCount = _stmt.getLong(_columnIndexOfReviewsCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Product(_tmpId,_tmpName,_tmpCategoryId,_tmpBrand,_tmpDescription,_tmpPrice,_tmpDiscountPrice,_tmpStockQuantity,_tmpLowStockThreshold,_tmpImages,_tmpIsAvailable,_tmpCompatibleModels,_tmpSpecifications,_tmpIsFeatured,_tmpIsNew,_tmpRating,_tmpReviewsCount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits products whose isFeatured and isAvailable are both stored as 1, highest createdAt first.
   * Because both flags are filtered, the isFeatured and isAvailable values mapped below are true
   * for every item.
   */
  public override fun getFeaturedProducts(): Flow<List<Product>> {
    val _sql: String = "SELECT * FROM products WHERE isFeatured = 1 AND isAvailable = 1 ORDER BY createdAt DESC"
    // Invalidation is per table, so a write to any product row, featured or not, runs the block
    // again and can emit a list equal to the last one.
    return createFlow(__db, false, arrayOf("products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDiscountPrice: Int = getColumnIndexOrThrow(_stmt, "discountPrice")
        val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfLowStockThreshold: Int = getColumnIndexOrThrow(_stmt, "lowStockThreshold")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfCompatibleModels: Int = getColumnIndexOrThrow(_stmt, "compatibleModels")
        val _columnIndexOfSpecifications: Int = getColumnIndexOrThrow(_stmt, "specifications")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReviewsCount: Int = getColumnIndexOrThrow(_stmt, "reviewsCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Product> = mutableListOf()
        while (_stmt.step()) {
          val _item: Product
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpDiscountPrice: Double
          _tmpDiscountPrice = _stmt.getDouble(_columnIndexOfDiscountPrice)
          val _tmpStockQuantity: Int
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpLowStockThreshold: Int
          _tmpLowStockThreshold = _stmt.getLong(_columnIndexOfLowStockThreshold).toInt()
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __converters.toStringList(_tmp)
          val _tmpIsAvailable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp_1 != 0
          val _tmpCompatibleModels: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCompatibleModels)
          _tmpCompatibleModels = __converters.toStringList(_tmp_2)
          val _tmpSpecifications: Map<String, String>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSpecifications)
          _tmpSpecifications = __converters.toStringMap(_tmp_3)
          val _tmpIsFeatured: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp_4 != 0
          val _tmpIsNew: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsNew).toInt()
          _tmpIsNew = _tmp_5 != 0
          val _tmpRating: Float
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpReviewsCount: Int
          _tmpReviewsCount = _stmt.getLong(_columnIndexOfReviewsCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Product(_tmpId,_tmpName,_tmpCategoryId,_tmpBrand,_tmpDescription,_tmpPrice,_tmpDiscountPrice,_tmpStockQuantity,_tmpLowStockThreshold,_tmpImages,_tmpIsAvailable,_tmpCompatibleModels,_tmpSpecifications,_tmpIsFeatured,_tmpIsNew,_tmpRating,_tmpReviewsCount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same shape as getFeaturedProducts with isNew in place of isFeatured: only rows where isNew and
   * isAvailable are both 1, highest createdAt first.
   */
  public override fun getNewProducts(): Flow<List<Product>> {
    val _sql: String = "SELECT * FROM products WHERE isNew = 1 AND isAvailable = 1 ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDiscountPrice: Int = getColumnIndexOrThrow(_stmt, "discountPrice")
        val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfLowStockThreshold: Int = getColumnIndexOrThrow(_stmt, "lowStockThreshold")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfCompatibleModels: Int = getColumnIndexOrThrow(_stmt, "compatibleModels")
        val _columnIndexOfSpecifications: Int = getColumnIndexOrThrow(_stmt, "specifications")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReviewsCount: Int = getColumnIndexOrThrow(_stmt, "reviewsCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Product> = mutableListOf()
        // A product that is both new and featured appears in this list and in the featured one,
        // because the two queries filter independently.
        while (_stmt.step()) {
          val _item: Product
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpDiscountPrice: Double
          _tmpDiscountPrice = _stmt.getDouble(_columnIndexOfDiscountPrice)
          val _tmpStockQuantity: Int
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpLowStockThreshold: Int
          _tmpLowStockThreshold = _stmt.getLong(_columnIndexOfLowStockThreshold).toInt()
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __converters.toStringList(_tmp)
          val _tmpIsAvailable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp_1 != 0
          val _tmpCompatibleModels: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCompatibleModels)
          _tmpCompatibleModels = __converters.toStringList(_tmp_2)
          val _tmpSpecifications: Map<String, String>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSpecifications)
          _tmpSpecifications = __converters.toStringMap(_tmp_3)
          val _tmpIsFeatured: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp_4 != 0
          val _tmpIsNew: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsNew).toInt()
          _tmpIsNew = _tmp_5 != 0
          val _tmpRating: Float
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpReviewsCount: Int
          _tmpReviewsCount = _stmt.getLong(_columnIndexOfReviewsCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Product(_tmpId,_tmpName,_tmpCategoryId,_tmpBrand,_tmpDescription,_tmpPrice,_tmpDiscountPrice,_tmpStockQuantity,_tmpLowStockThreshold,_tmpImages,_tmpIsAvailable,_tmpCompatibleModels,_tmpSpecifications,_tmpIsFeatured,_tmpIsNew,_tmpRating,_tmpReviewsCount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits products whose stockQuantity is at or below their own lowStockThreshold, fewest in stock
   * first. Example: stock 3 with threshold 5 and stock 5 with threshold 5 are both included,
   * ordered 3 then 5, while stock 6 with threshold 5 is left out. Unavailable products are
   * included too, since this query has no isAvailable filter.
   */
  public override fun getLowStockProducts(): Flow<List<Product>> {
    // The comparison is between two columns of the same row, so each product is judged against its
    // own threshold, not a fixed number. Rows with equal stockQuantity come back in an order the
    // SQL does not fix.
    val _sql: String = "SELECT * FROM products WHERE stockQuantity <= lowStockThreshold ORDER BY stockQuantity ASC"
    return createFlow(__db, false, arrayOf("products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDiscountPrice: Int = getColumnIndexOrThrow(_stmt, "discountPrice")
        val _columnIndexOfStockQuantity: Int = getColumnIndexOrThrow(_stmt, "stockQuantity")
        val _columnIndexOfLowStockThreshold: Int = getColumnIndexOrThrow(_stmt, "lowStockThreshold")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfCompatibleModels: Int = getColumnIndexOrThrow(_stmt, "compatibleModels")
        val _columnIndexOfSpecifications: Int = getColumnIndexOrThrow(_stmt, "specifications")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReviewsCount: Int = getColumnIndexOrThrow(_stmt, "reviewsCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Product> = mutableListOf()
        // A negative stock value also meets the condition and sorts ahead of zero.
        while (_stmt.step()) {
          val _item: Product
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpDiscountPrice: Double
          _tmpDiscountPrice = _stmt.getDouble(_columnIndexOfDiscountPrice)
          val _tmpStockQuantity: Int
          _tmpStockQuantity = _stmt.getLong(_columnIndexOfStockQuantity).toInt()
          val _tmpLowStockThreshold: Int
          _tmpLowStockThreshold = _stmt.getLong(_columnIndexOfLowStockThreshold).toInt()
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __converters.toStringList(_tmp)
          val _tmpIsAvailable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp_1 != 0
          val _tmpCompatibleModels: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfCompatibleModels)
          _tmpCompatibleModels = __converters.toStringList(_tmp_2)
          val _tmpSpecifications: Map<String, String>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSpecifications)
          _tmpSpecifications = __converters.toStringMap(_tmp_3)
          val _tmpIsFeatured: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp_4 != 0
          val _tmpIsNew: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsNew).toInt()
          _tmpIsNew = _tmp_5 != 0
          val _tmpRating: Float
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpReviewsCount: Int
          _tmpReviewsCount = _stmt.getLong(_columnIndexOfReviewsCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Product(_tmpId,_tmpName,_tmpCategoryId,_tmpBrand,_tmpDescription,_tmpPrice,_tmpDiscountPrice,_tmpStockQuantity,_tmpLowStockThreshold,_tmpImages,_tmpIsAvailable,_tmpCompatibleModels,_tmpSpecifications,_tmpIsFeatured,_tmpIsNew,_tmpRating,_tmpReviewsCount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets stockQuantity and updatedAt for one product in a single statement inside a write
   * transaction; the other columns keep their values. An unknown productId changes no row and
   * raises nothing, and the count of changed rows is not returned.
   */
  public override suspend fun updateStock(
    productId: String,
    newStock: Int,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE products SET stockQuantity = ?, updatedAt = ? WHERE id = ?"
    // Because this writes to products, the Flows above rerun, and getLowStockProducts picks up a
    // product whose new stock falls to or below its threshold.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Positions follow the placeholders in order: 1 is the new stock, 2 the timestamp, and 3 the
      // id in the WHERE clause.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, newStock.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, productId)
      // A single step executes the UPDATE; there is no result row to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes isAvailable for one product inside a write transaction. The list queries that filter
   * on isAvailable = 1 include or drop the product on their next emission. Only that column is
   * written, so updatedAt keeps its previous value.
   */
  public override suspend fun setAvailability(productId: String, isAvailable: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE products SET isAvailable = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Uses the same 1/0 encoding the adapters write; the isAvailable = 1 filters rely on exactly
      // 1 meaning true.
      val _tmp: Int = if (isAvailable) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      // The id goes to position 2, the WHERE placeholder. An id with no row leaves the table
      // unchanged.
      _stmt.bindText(_argIndex, productId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * getRequiredConverters returns an empty list: no converter instance has to be supplied from
   * outside, since this class creates its own Converters in __converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
