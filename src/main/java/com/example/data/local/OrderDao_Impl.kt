/*
 * Implements OrderDao on top of a RoomDatabase, mapping Order objects to rows of the orders table
 * and back. Writes go through one reusable insert adapter or through prepared UPDATE statements,
 * each run by performSuspending on a connection borrowed from the database for that call. Reads
 * prepare a SELECT *, resolve every column index by name, then step through the rows building
 * Order values, turning the stored items text back into a list through the shared Converters
 * instance. List queries return Flows tied to the orders table, so collectors get a fresh list
 * after writes to it; the single lookup is a suspending one-shot read.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.Order
import com.example.data.model.OrderItem

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class OrderDao_Impl(
  __db: RoomDatabase,
) : OrderDao {
  /**
   * Database handed in at construction; every query and write below borrows its connection through
   * this handle.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance shared by the insert binding and every row read, so the items column
   * is always encoded and decoded by the same pair of functions.
   */
  private val __converters: Converters = Converters()

  /**
   * Built once in init and reused by each insertOrder call; it holds the INSERT text and the
   * binding of an Order's fields to it.
   */
  private val __insertAdapterOfOrder: EntityInsertAdapter<Order>

  init {
    this.__db = __db
    this.__insertAdapterOfOrder = object : EntityInsertAdapter<Order>() {
      // INSERT OR REPLACE means an Order that clashes with an existing row on a primary or unique
      // key deletes that row and writes this one, so insertOrder also serves as a full overwrite.
      // The fifteen columns listed here must stay in the same order as the bind indices below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `orders` (`id`,`userId`,`customerName`,`customerPhone`,`deliveryAddress`,`items`,`subtotal`,`deliveryCharge`,`total`,`paymentMethod`,`paymentStatus`,`orderStatus`,`customerNote`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based: index 1 is id and index 15 is updatedAt. Adding or reordering a
      // column means changing the column list and these indices together, or values land in the
      // wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: Order) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.customerName)
        statement.bindText(4, entity.customerPhone)
        statement.bindText(5, entity.deliveryAddress)
        // The item list has no SQL type of its own, so the converter flattens it to one string
        // before it is bound into the items column.
        val _tmp: String = __converters.fromOrderItemList(entity.items)
        statement.bindText(6, _tmp)
        // Money amounts are bound as doubles, so they are stored and read back as floating-point
        // values, with the rounding that implies.
        statement.bindDouble(7, entity.subtotal)
        statement.bindDouble(8, entity.deliveryCharge)
        statement.bindDouble(9, entity.total)
        statement.bindText(10, entity.paymentMethod)
        statement.bindText(11, entity.paymentStatus)
        statement.bindText(12, entity.orderStatus)
        statement.bindText(13, entity.customerNote)
        // Both timestamps are stored as integers, in whatever unit the caller supplies.
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction, so if binding or the converter throws,
   * the insert is rolled back rather than left half done.
   */
  public override suspend fun insertOrder(order: Order): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfOrder.insert(_connection, order)
  }

  public override fun getAllOrders(): Flow<List<Order>> {
    // Newest first: an order with createdAt 200 comes before one with 100; rows with equal
    // createdAt have no defined relative order.
    val _sql: String = "SELECT * FROM orders ORDER BY createdAt DESC"
    // The Flow watches the orders table, so a write to that table re-runs this block and emits a
    // new list; the false argument means the query itself is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or the converter throws.
      try {
        // Indices are looked up by name once per run rather than once per row; if a column is
        // missing, for example after a schema change, this throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDeliveryCharge: Int = getColumnIndexOrThrow(_stmt, "deliveryCharge")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPaymentStatus: Int = getColumnIndexOrThrow(_stmt, "paymentStatus")
        val _columnIndexOfOrderStatus: Int = getColumnIndexOrThrow(_stmt, "orderStatus")
        val _columnIndexOfCustomerNote: Int = getColumnIndexOrThrow(_stmt, "customerNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Order> = mutableListOf()
        // step() returns false once rows run out, so an empty table yields an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: Order
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpCustomerPhone: String
          _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          val _tmpDeliveryAddress: String
          _tmpDeliveryAddress = _stmt.getText(_columnIndexOfDeliveryAddress)
          val _tmpItems: List<OrderItem>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfItems)
          // Items are rebuilt from the stored string; any exception from the converter aborts the
          // whole query, not just this row.
          _tmpItems = __converters.toOrderItemList(_tmp)
          val _tmpSubtotal: Double
          _tmpSubtotal = _stmt.getDouble(_columnIndexOfSubtotal)
          val _tmpDeliveryCharge: Double
          _tmpDeliveryCharge = _stmt.getDouble(_columnIndexOfDeliveryCharge)
          val _tmpTotal: Double
          _tmpTotal = _stmt.getDouble(_columnIndexOfTotal)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPaymentStatus: String
          _tmpPaymentStatus = _stmt.getText(_columnIndexOfPaymentStatus)
          val _tmpOrderStatus: String
          _tmpOrderStatus = _stmt.getText(_columnIndexOfOrderStatus)
          val _tmpCustomerNote: String
          _tmpCustomerNote = _stmt.getText(_columnIndexOfCustomerNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional, so their order must match the parameter order of Order's
          // constructor.
          _item = Order(_tmpId,_tmpUserId,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpItems,_tmpSubtotal,_tmpDeliveryCharge,_tmpTotal,_tmpPaymentMethod,_tmpPaymentStatus,_tmpOrderStatus,_tmpCustomerNote,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOrderById(orderId: String): Order? {
    val _sql: String = "SELECT * FROM orders WHERE id = ?"
    // Read-only and outside a transaction: a one-shot lookup that does not follow later changes to
    // the row.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder in the WHERE clause takes the id being looked up.
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDeliveryCharge: Int = getColumnIndexOrThrow(_stmt, "deliveryCharge")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPaymentStatus: Int = getColumnIndexOrThrow(_stmt, "paymentStatus")
        val _columnIndexOfOrderStatus: Int = getColumnIndexOrThrow(_stmt, "orderStatus")
        val _columnIndexOfCustomerNote: Int = getColumnIndexOrThrow(_stmt, "customerNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: Order?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpCustomerPhone: String
          _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          val _tmpDeliveryAddress: String
          _tmpDeliveryAddress = _stmt.getText(_columnIndexOfDeliveryAddress)
          val _tmpItems: List<OrderItem>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfItems)
          _tmpItems = __converters.toOrderItemList(_tmp)
          val _tmpSubtotal: Double
          _tmpSubtotal = _stmt.getDouble(_columnIndexOfSubtotal)
          val _tmpDeliveryCharge: Double
          _tmpDeliveryCharge = _stmt.getDouble(_columnIndexOfDeliveryCharge)
          val _tmpTotal: Double
          _tmpTotal = _stmt.getDouble(_columnIndexOfTotal)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPaymentStatus: String
          _tmpPaymentStatus = _stmt.getText(_columnIndexOfPaymentStatus)
          val _tmpOrderStatus: String
          _tmpOrderStatus = _stmt.getText(_columnIndexOfOrderStatus)
          val _tmpCustomerNote: String
          _tmpCustomerNote = _stmt.getText(_columnIndexOfCustomerNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              Order(_tmpId,_tmpUserId,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpItems,_tmpSubtotal,_tmpDeliveryCharge,_tmpTotal,_tmpPaymentMethod,_tmpPaymentStatus,_tmpOrderStatus,_tmpCustomerNote,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getOrdersByUserId(userId: String): Flow<List<Order>> {
    val _sql: String = "SELECT * FROM orders WHERE userId = ? ORDER BY createdAt DESC"
    // Same table-level watching as getAllOrders, so a write to any order, including another
    // user's, re-runs this query and emits again.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Filters by userId; the sort on createdAt still applies within that user's rows.
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDeliveryCharge: Int = getColumnIndexOrThrow(_stmt, "deliveryCharge")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPaymentStatus: Int = getColumnIndexOrThrow(_stmt, "paymentStatus")
        val _columnIndexOfOrderStatus: Int = getColumnIndexOrThrow(_stmt, "orderStatus")
        val _columnIndexOfCustomerNote: Int = getColumnIndexOrThrow(_stmt, "customerNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Order> = mutableListOf()
        while (_stmt.step()) {
          val _item: Order
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpCustomerPhone: String
          _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          val _tmpDeliveryAddress: String
          _tmpDeliveryAddress = _stmt.getText(_columnIndexOfDeliveryAddress)
          val _tmpItems: List<OrderItem>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfItems)
          _tmpItems = __converters.toOrderItemList(_tmp)
          val _tmpSubtotal: Double
          _tmpSubtotal = _stmt.getDouble(_columnIndexOfSubtotal)
          val _tmpDeliveryCharge: Double
          _tmpDeliveryCharge = _stmt.getDouble(_columnIndexOfDeliveryCharge)
          val _tmpTotal: Double
          _tmpTotal = _stmt.getDouble(_columnIndexOfTotal)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPaymentStatus: String
          _tmpPaymentStatus = _stmt.getText(_columnIndexOfPaymentStatus)
          val _tmpOrderStatus: String
          _tmpOrderStatus = _stmt.getText(_columnIndexOfOrderStatus)
          val _tmpCustomerNote: String
          _tmpCustomerNote = _stmt.getText(_columnIndexOfCustomerNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Order(_tmpId,_tmpUserId,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpItems,_tmpSubtotal,_tmpDeliveryCharge,_tmpTotal,_tmpPaymentMethod,_tmpPaymentStatus,_tmpOrderStatus,_tmpCustomerNote,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateOrderStatus(
    orderId: String,
    status: String,
    updatedAt: Long,
  ): Unit {
    val _sql: String = "UPDATE orders SET orderStatus = ?, updatedAt = ? WHERE id = ?"
    // Write inside a transaction. Example: updateOrderStatus("A1", "SHIPPED", 500) binds ?1 =
    // "SHIPPED", ?2 = 500 and ?3 = "A1", changing only orderStatus and updatedAt of row A1.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, orderId)
        // One step executes the UPDATE; if no row has that id, nothing changes and no error is
        // raised, since the result is not checked.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePaymentStatus(
    orderId: String,
    paymentStatus: String,
    updatedAt: Long,
  ): Unit {
    val _sql: String = "UPDATE orders SET paymentStatus = ?, updatedAt = ? WHERE id = ?"
    // Same shape as updateOrderStatus but writes paymentStatus, leaving orderStatus untouched;
    // bind order is paymentStatus, updatedAt, then orderId.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, paymentStatus)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, orderId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns no classes, because Converters is created directly by this class rather than
     * supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
