/*
 * Posts order notifications: notifyOwnerNewOrder and notifyCustomerOrderStatus each fill in a
 * channel, request code, target screen and text, then share post. post returns early without the
 * notification permission on Android 13+, creates the channel on first use, builds a PendingIntent
 * that opens MainActivity with the target screen as an extra, and posts a notification that
 * dismisses itself when tapped.
 */
package com.example.util

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.example.MainActivity
import com.example.R
import com.example.ui.components.formatPrice

object NotificationHelper {
    private const val OWNER_CHANNEL = "owner_orders"
    private const val CUSTOMER_CHANNEL = "customer_orders"
    /**
     * Distinct request codes keep the owner and customer PendingIntents apart; with
     * FLAG_UPDATE_CURRENT, later posts of the same kind reuse and update one PendingIntent.
     */
    private const val OWNER_REQUEST = 1
    private const val CUSTOMER_REQUEST = 2

    fun notifyOwnerNewOrder(context: Context, orderId: String, customerName: String, total: Double) {
        post(
            context,
            channelId = OWNER_CHANNEL,
            channelName = "New orders",
            orderId = orderId,
            requestCode = OWNER_REQUEST,
            navScreen = "admin",
            title = "New order",
            text = "Order $orderId from $customerName, total ${formatPrice(total)}"
        )
    }

    fun notifyCustomerOrderStatus(context: Context, orderId: String, newStatus: String) {
        post(
            context,
            channelId = CUSTOMER_CHANNEL,
            channelName = "Order updates",
            orderId = orderId,
            requestCode = CUSTOMER_REQUEST,
            navScreen = "orders",
            title = "Order update",
            text = "Order $orderId is now $newStatus"
        )
    }

    private fun post(
        context: Context,
        channelId: String,
        channelName: String,
        orderId: String,
        requestCode: Int,
        navScreen: String,
        title: String,
        text: String
    ) {
        // On Android 13 and above, nothing is posted and no error is raised unless
        // POST_NOTIFICATIONS has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return

        val manager = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O, and each one is created the first time something
            // is posted to it.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("nav_screen", navScreen)
            // NEW_TASK lets this start from a non-Activity context; CLEAR_TOP brings an existing
            // MainActivity to the front with the nav_screen extra.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // Tag and id together pick the slot: a second update for the same order on the same
        // channel replaces the first, while owner and customer notices for one order sit side by
        // side.
        manager.notify(channelId, orderId.hashCode(), notification)
    }
}
