/*
 * Stores and reads one store-settings row in the `store_settings` SQLite table through a
 * RoomDatabase. Writes go through one insert adapter built in `init`, whose INSERT OR REPLACE
 * statement binds the fourteen StoreSettings fields by position. Reads prepare a SELECT for the
 * row whose id is 'main', look up each column index by name, and rebuild a StoreSettings from the
 * first row, or return null when none matches. `getSettingsFlow` repeats that read whenever the
 * table changes, while `getSettings` runs it once. `deliveryEnabled` is kept as an integer, 1 or
 * 0, and turned back into a Boolean on read.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.model.StoreSettings
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class StoreSettingsDao_Impl(
  __db: RoomDatabase,
) : StoreSettingsDao {
  /**
   * Database handle shared by the insert adapter and both queries.
   */
  private val __db: RoomDatabase

  /**
   * Built once in `init` and reused by every `saveSettings` call.
   */
  private val __insertAdapterOfStoreSettings: EntityInsertAdapter<StoreSettings>
  init {
    this.__db = __db
    this.__insertAdapterOfStoreSettings = object : EntityInsertAdapter<StoreSettings>() {
      // If the new row breaks a uniqueness constraint on an existing row, OR REPLACE deletes that
      // row and inserts this one, so a save does not fail. The column order here sets the
      // placeholder positions that `bind` fills.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `store_settings` (`id`,`storeName`,`phone`,`whatsapp`,`address`,`openingHours`,`googleMapsUrl`,`deliveryEnabled`,`deliveryFee`,`freeDeliveryThreshold`,`minimumOrder`,`upiId`,`adminPin`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Indexes start at 1 and must follow the column list in `createQuery`. Reordering either
      // side without the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: StoreSettings) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.storeName)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.whatsapp)
        statement.bindText(5, entity.address)
        statement.bindText(6, entity.openingHours)
        statement.bindText(7, entity.googleMapsUrl)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.deliveryEnabled) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindDouble(9, entity.deliveryFee)
        statement.bindDouble(10, entity.freeDeliveryThreshold)
        statement.bindDouble(11, entity.minimumOrder)
        statement.bindText(12, entity.upiId)
        statement.bindText(13, entity.adminPin)
        statement.bindLong(14, entity.updatedAt)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction. Reads only ever select id 'main', so a
   * settings object saved under any other id will not show up in `getSettings` or
   * `getSettingsFlow`.
   */
  public override suspend fun saveSettings(settings: StoreSettings): Unit = performSuspending(__db, false, true) { _connection: SQLiteConnection ->
    __insertAdapterOfStoreSettings.insert(_connection, settings)
  }

  /**
   * Emits the current 'main' row, or null if there is none, and emits again each time
   * `store_settings` is invalidated by a write.
   */
  public override fun getSettingsFlow(): Flow<StoreSettings?> {
    val _sql: String = "SELECT * FROM store_settings WHERE id = 'main'"
    // Only tables named in this array trigger a new query. A query that also read another table
    // would have to list it here to refresh on its changes.
    return createFlow(__db, false, arrayOf("store_settings")) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Looking columns up by name means the column order of `SELECT *` does not matter. A
        // missing column throws instead of silently reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStoreName: Int = getColumnIndexOrThrow(_stmt, "storeName")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfWhatsapp: Int = getColumnIndexOrThrow(_stmt, "whatsapp")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfOpeningHours: Int = getColumnIndexOrThrow(_stmt, "openingHours")
        val _columnIndexOfGoogleMapsUrl: Int = getColumnIndexOrThrow(_stmt, "googleMapsUrl")
        val _columnIndexOfDeliveryEnabled: Int = getColumnIndexOrThrow(_stmt, "deliveryEnabled")
        val _columnIndexOfDeliveryFee: Int = getColumnIndexOrThrow(_stmt, "deliveryFee")
        val _columnIndexOfFreeDeliveryThreshold: Int = getColumnIndexOrThrow(_stmt, "freeDeliveryThreshold")
        val _columnIndexOfMinimumOrder: Int = getColumnIndexOrThrow(_stmt, "minimumOrder")
        val _columnIndexOfUpiId: Int = getColumnIndexOrThrow(_stmt, "upiId")
        val _columnIndexOfAdminPin: Int = getColumnIndexOrThrow(_stmt, "adminPin")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: StoreSettings?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStoreName: String
          _tmpStoreName = _stmt.getText(_columnIndexOfStoreName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpWhatsapp: String
          _tmpWhatsapp = _stmt.getText(_columnIndexOfWhatsapp)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpOpeningHours: String
          _tmpOpeningHours = _stmt.getText(_columnIndexOfOpeningHours)
          val _tmpGoogleMapsUrl: String
          _tmpGoogleMapsUrl = _stmt.getText(_columnIndexOfGoogleMapsUrl)
          val _tmpDeliveryEnabled: Boolean
          val _tmp: Int
          // Any nonzero value counts as true. For example, 1 and 2 both give true, and 0 gives
          // false.
          _tmp = _stmt.getLong(_columnIndexOfDeliveryEnabled).toInt()
          _tmpDeliveryEnabled = _tmp != 0
          val _tmpDeliveryFee: Double
          _tmpDeliveryFee = _stmt.getDouble(_columnIndexOfDeliveryFee)
          val _tmpFreeDeliveryThreshold: Double
          _tmpFreeDeliveryThreshold = _stmt.getDouble(_columnIndexOfFreeDeliveryThreshold)
          val _tmpMinimumOrder: Double
          _tmpMinimumOrder = _stmt.getDouble(_columnIndexOfMinimumOrder)
          val _tmpUpiId: String
          _tmpUpiId = _stmt.getText(_columnIndexOfUpiId)
          val _tmpAdminPin: String
          _tmpAdminPin = _stmt.getText(_columnIndexOfAdminPin)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are passed by position, so their order must match the StoreSettings
          // constructor's parameter order.
          _result = StoreSettings(_tmpId,_tmpStoreName,_tmpPhone,_tmpWhatsapp,_tmpAddress,_tmpOpeningHours,_tmpGoogleMapsUrl,_tmpDeliveryEnabled,_tmpDeliveryFee,_tmpFreeDeliveryThreshold,_tmpMinimumOrder,_tmpUpiId,_tmpAdminPin,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closes the statement even when an index lookup or read throws, so a prepared statement
        // is never left open.
        _stmt.close()
      }
    }
  }

  /**
   * Single read on a read-only connection with no transaction. It maps the row the same way as
   * `getSettingsFlow`.
   */
  public override suspend fun getSettings(): StoreSettings? {
    val _sql: String = "SELECT * FROM store_settings WHERE id = 'main'"
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStoreName: Int = getColumnIndexOrThrow(_stmt, "storeName")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfWhatsapp: Int = getColumnIndexOrThrow(_stmt, "whatsapp")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfOpeningHours: Int = getColumnIndexOrThrow(_stmt, "openingHours")
        val _columnIndexOfGoogleMapsUrl: Int = getColumnIndexOrThrow(_stmt, "googleMapsUrl")
        val _columnIndexOfDeliveryEnabled: Int = getColumnIndexOrThrow(_stmt, "deliveryEnabled")
        val _columnIndexOfDeliveryFee: Int = getColumnIndexOrThrow(_stmt, "deliveryFee")
        val _columnIndexOfFreeDeliveryThreshold: Int = getColumnIndexOrThrow(_stmt, "freeDeliveryThreshold")
        val _columnIndexOfMinimumOrder: Int = getColumnIndexOrThrow(_stmt, "minimumOrder")
        val _columnIndexOfUpiId: Int = getColumnIndexOrThrow(_stmt, "upiId")
        val _columnIndexOfAdminPin: Int = getColumnIndexOrThrow(_stmt, "adminPin")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: StoreSettings?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStoreName: String
          _tmpStoreName = _stmt.getText(_columnIndexOfStoreName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpWhatsapp: String
          _tmpWhatsapp = _stmt.getText(_columnIndexOfWhatsapp)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpOpeningHours: String
          _tmpOpeningHours = _stmt.getText(_columnIndexOfOpeningHours)
          val _tmpGoogleMapsUrl: String
          _tmpGoogleMapsUrl = _stmt.getText(_columnIndexOfGoogleMapsUrl)
          val _tmpDeliveryEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeliveryEnabled).toInt()
          _tmpDeliveryEnabled = _tmp != 0
          val _tmpDeliveryFee: Double
          _tmpDeliveryFee = _stmt.getDouble(_columnIndexOfDeliveryFee)
          val _tmpFreeDeliveryThreshold: Double
          _tmpFreeDeliveryThreshold = _stmt.getDouble(_columnIndexOfFreeDeliveryThreshold)
          val _tmpMinimumOrder: Double
          _tmpMinimumOrder = _stmt.getDouble(_columnIndexOfMinimumOrder)
          val _tmpUpiId: String
          _tmpUpiId = _stmt.getText(_columnIndexOfUpiId)
          val _tmpAdminPin: String
          _tmpAdminPin = _stmt.getText(_columnIndexOfAdminPin)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = StoreSettings(_tmpId,_tmpStoreName,_tmpPhone,_tmpWhatsapp,_tmpAddress,_tmpOpeningHours,_tmpGoogleMapsUrl,_tmpDeliveryEnabled,_tmpDeliveryFee,_tmpFreeDeliveryThreshold,_tmpMinimumOrder,_tmpUpiId,_tmpAdminPin,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every field maps straight to text, integer or real, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
