/*
 * Keeps the customer's onboarding flag, profile, cart and advisor chat text in one private
 * SharedPreferences file. Each property reads from prefs when you get it and writes with `apply()`
 * when you set it. The saved value is visible to later reads at once, while the disk write happens
 * in the background. The cart is stored as a JSON object that maps product id to quantity. The
 * advisor chat is stored as whatever string the caller passes in.
 */
package com.example.data.local

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

class UserPreferences(context: Context) {
    /**
     * Changing this file name would leave all previously saved data unread.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("accessory_bazaar_prefs", Context.MODE_PRIVATE)

    // Onboarding flag
    var isOnboardingCompleted: Boolean
        get() = prefs.getBoolean(KEY_ONBOARDING_COMPLETED, false)
        set(value) = prefs.edit().putBoolean(KEY_ONBOARDING_COMPLETED, value).apply()

    // Customer profile
    var customerName: String
        get() = prefs.getString(KEY_CUSTOMER_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_CUSTOMER_NAME, value).apply()

    /**
     * Like the other string properties, a value that was never set reads as "" rather than null.
     */
    var customerPhone: String
        get() = prefs.getString(KEY_CUSTOMER_PHONE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_CUSTOMER_PHONE, value).apply()

    var customerAddress: String
        get() = prefs.getString(KEY_CUSTOMER_ADDRESS, "") ?: ""
        set(value) = prefs.edit().putString(KEY_CUSTOMER_ADDRESS, value).apply()

    var savedDeviceModel: String
        get() = prefs.getString(KEY_SAVED_DEVICE_MODEL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_SAVED_DEVICE_MODEL, value).apply()

    /**
     * All four keys go into one edit, so they are written together. Leaving out `deviceModel`
     * overwrites any saved model with "".
     */
    fun saveProfile(name: String, phone: String, address: String, deviceModel: String = "") {
        prefs.edit()
            .putString(KEY_CUSTOMER_NAME, name)
            .putString(KEY_CUSTOMER_PHONE, phone)
            .putString(KEY_CUSTOMER_ADDRESS, address)
            .putString(KEY_SAVED_DEVICE_MODEL, deviceModel)
            .apply()
    }

    // Cart state persisted as JSON
    fun saveCart(cartMap: Map<String, Int>) {
        // Each entry becomes one JSON key. For example, {"p1"=2, "p2"=1} is stored as
        // {"p1":2,"p2":1}, replacing the whole previous cart.
        val jsonObject = JSONObject()
        for ((productId, qty) in cartMap) {
            jsonObject.put(productId, qty)
        }
        prefs.edit().putString(KEY_SAVED_CART_JSON, jsonObject.toString()).apply()
    }

    fun loadCart(): Map<String, Int> {
        // No saved cart gives an empty map.
        val jsonStr = prefs.getString(KEY_SAVED_CART_JSON, null) ?: return emptyMap()
        return try {
            val jsonObject = JSONObject(jsonStr)
            val map = mutableMapOf<String, Int>()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // A value that is not a number becomes 0 here and is then dropped by the filter
                // below. For example, {"a":3,"b":0,"c":"x"} loads as {a=3}.
                map[key] = jsonObject.optInt(key, 0)
            }
            // Filter out non-positive quantities
            map.filterValues { it > 0 }
        } catch (e: Exception) {
            // Malformed JSON yields an empty cart instead of throwing.
            emptyMap()
        }
    }

    // Advisor chat state persisted
    fun saveAdvisorMessages(json: String) {
        prefs.edit().putString(KEY_SAVED_ADVISOR_JSON, json).apply()
    }

    /**
     * Returns null when nothing has been saved yet.
     */
    fun loadAdvisorMessages(): String? {
        return prefs.getString(KEY_SAVED_ADVISOR_JSON, null)
    }

    fun clearAllUserData() {
        // Also removes the onboarding flag, so `isOnboardingCompleted` reads false afterwards.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_ONBOARDING_COMPLETED = "key_onboarding_completed"
        private const val KEY_CUSTOMER_NAME = "key_customer_name"
        private const val KEY_CUSTOMER_PHONE = "key_customer_phone"
        private const val KEY_CUSTOMER_ADDRESS = "key_customer_address"
        private const val KEY_SAVED_DEVICE_MODEL = "key_saved_device_model"
        private const val KEY_SAVED_CART_JSON = "key_saved_cart_json"
        private const val KEY_SAVED_ADVISOR_JSON = "key_saved_advisor_json"
    }
}
