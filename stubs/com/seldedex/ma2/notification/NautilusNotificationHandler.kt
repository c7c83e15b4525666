// Stand-in for the vendor SDK's push handler: the SDK and Firebase Messaging can't be had, so a received
// message (handed to onMessageReceived) is kept by NautilusNotification and shown as a system
// notification whose tap opens the intent the app's NotificationIntentProvider makes.
package com.seldedex.ma2.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object NautilusNotificationHandler {
    private const val CHANNEL_ID = "nautilus_notification"

    interface NotificationIntentProvider {
        fun provideIntent(command: String, pushId: String?, pushIdType: String?, pushTitle: String?): android.content.Intent
    }

    private var intentProvider: NotificationIntentProvider? = null

    fun setNotificationIntentProvider(provider: NotificationIntentProvider?) {
        intentProvider = provider
    }

    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "お知らせ", NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    fun hasNotificationPermission(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled() &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED)

    /** A push arrived: keep it and, when allowed, notify with the provider's intent. */
    fun onMessageReceived(context: Context, message: NautilusRemoteMessage) {
        NautilusNotification.addRemoteMessage(message)
        if (!hasNotificationPermission(context)) return
        val intent = intentProvider?.provideIntent(
            message.transitionParameter.orEmpty(), message.pushId.toString(), message.pushIdType.toString(), message.title
        ) ?: context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val pendingIntent = PendingIntent.getActivity(
            context, message.pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(message.title)
            .setContentText(message.body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        @Suppress("MissingPermission")
        NotificationManagerCompat.from(context).notify(message.pushId, notification)
    }
}
