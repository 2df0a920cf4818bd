/*
 * Room type converters that store string lists, string maps and OrderItem lists as JSON text with
 * org.json, rebuilding each value field by field when read.
 */
package com.example.data.local

import androidx.room.TypeConverter
import com.example.data.model.OrderItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists, maps and order items are stored as JSON text; each to* method is the exact inverse of its
 * from* method.
 */
class Converters {
    @TypeConverter
    fun fromStringList(value: List<String>): String = JSONArray(value).toString()

    @TypeConverter
    fun toStringList(value: String): List<String> {
        val array = JSONArray(value)
        // A stored "[]" yields an empty list; text that is not a JSON array throws JSONException.
        return List(array.length()) { array.getString(it) }
    }

    @TypeConverter
    fun fromStringMap(value: Map<String, String>): String = JSONObject(value).toString()

    @TypeConverter
    fun toStringMap(value: String): Map<String, String> {
        val json = JSONObject(value)
        // LinkedHashMap keeps entries in the order json.keys() yields them.
        val map = LinkedHashMap<String, String>()
        for (key in json.keys()) map[key] = json.getString(key)
        return map
    }

    @TypeConverter
    fun fromOrderItemList(value: List<OrderItem>): String {
        // Each item becomes an object with seven named keys, which must match the keys read back
        // in toOrderItemList.
        val array = JSONArray()
        for (item in value) {
            array.put(
                JSONObject()
                    .put("productId", item.productId)
                    .put("productName", item.productName)
                    .put("brand", item.brand)
                    .put("unitPrice", item.unitPrice)
                    .put("quantity", item.quantity)
                    .put("itemTotal", item.itemTotal)
                    .put("image", item.image)
            )
        }
        return array.toString()
    }

    @TypeConverter
    fun toOrderItemList(value: String): List<OrderItem> {
        val array = JSONArray(value)
        return List(array.length()) {
            // getString, getDouble and getInt throw when a key is missing, so an order stored
            // without one of the seven fields fails to load instead of getting a default.
            val json = array.getJSONObject(it)
            OrderItem(
                productId = json.getString("productId"),
                productName = json.getString("productName"),
                brand = json.getString("brand"),
                unitPrice = json.getDouble("unitPrice"),
                quantity = json.getInt("quantity"),
                itemTotal = json.getDouble("itemTotal"),
                image = json.getString("image")
            )
        }
    }
}
