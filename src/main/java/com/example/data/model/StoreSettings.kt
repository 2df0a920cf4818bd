/*
 * Groups store contact details, delivery pricing, minimum order, payment and admin settings into
 * one immutable record. Every field has a default, so StoreSettings() builds a complete instance,
 * and updatedAt is stamped at construction unless passed in.
 */
package com.example.data.model

data class StoreSettings(
    val id: String = "main",
    val storeName: String = "Demo Parts Store",
    val phone: String = "+91 9000000000",
    val whatsapp: String = "+91 9000000000",
    val address: String = "12 Example Road, Sample Nagar, Example City 000000 ",
    val openingHours: String = "Mon - Sun: 10:00 AM – 9:30 PM",
    val googleMapsUrl: String = "geo:0.0,0.0?q=12+Example+Road%2CSample+Nagar%2CExample+City+000000",
    val deliveryEnabled: Boolean = true,
    val deliveryFee: Double = 40.0,
    val freeDeliveryThreshold: Double = 499.0,
    val minimumOrder: Double = 150.0,
    val upiId: String = "demostore@upi",
    val adminPin: String = "1234",
    val updatedAt: Long = System.currentTimeMillis()
)
