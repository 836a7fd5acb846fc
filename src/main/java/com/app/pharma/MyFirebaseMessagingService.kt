/*
 * Turns Firebase Cloud Messaging data payloads into status-bar notifications and records refreshed
 * device tokens. onMessageReceived pulls the title and message strings out of the data map and
 * hands them to sendNotification, which builds the notification and posts it under a time-based
 * id. The NotificationManager is fetched on first use and kept for later calls on the same service
 * instance. On Android O and later the channel is created once if missing, while below O sound,
 * vibration and lock-screen visibility are set on each notification. Tapping a notification opens
 * SplashActivity.
 */
package com.app.pharma

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.splash.SplashActivity
import com.app.pharma.utils.AppSharedPref
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private var notifManager: NotificationManager? = null

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val from = message.from
        val data = message.data

        Log.i(TAG, "onMessageReceived invoked !")
        Log.d(TAG, "Data$data")
        Log.d(TAG, "From: " + from!!)

        try {
            // A missing "title" or "message" throws, gets logged below, and no notification is
            // shown.
            val jsonObject = JSONObject(data)
            val title = jsonObject.getString("title")
            val msg = jsonObject.getString("message")
            sendNotification(msg, title)

        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }

    }

    /**
     * Firebase calls this when a registration token is issued or rotated, and the token is stored
     * through AppSharedPref so other code can read the current one.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Token: $token")
        AppSharedPref(applicationContext).saveDeviceToken(token)
    }

    private fun sendNotification(amessage: String, atitle: String) {
        // Converting the milliseconds to Int keeps only the low 32 bits, so ids can be negative.
        // Two notifications posted in the same millisecond share an id, and the second replaces
        // the first.
        val notificationId = System.currentTimeMillis().toInt()
        val notificationBuilder: NotificationCompat.Builder
        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = getString(R.string.default_notification_channel_name)

        // Fetched once and reused by later notifications on this service instance.
        if (notifManager == null) {
            notifManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Channels exist only from API 26. Below that level NotificationCompat ignores the channel
        // id passed to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            // The channel is created only when it is absent. Once it exists, the system keeps its
            // importance and vibration settings, so editing them here does not change a channel
            // already on a device.
            if (notifManager?.getNotificationChannel(channelId) == null) {
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.enableVibration(true)
                // The pattern alternates off and on durations in milliseconds: a 100 ms delay,
                // then 200 ms of vibration, a 300 ms pause, and so on.
                mChannel.vibrationPattern = longArrayOf(
                    100,
                    200,
                    300,
                    400,
                    500,
                    400,
                    300,
                    200,
                    400
                )
                notifManager?.createNotificationChannel(mChannel)
            }
            notificationBuilder = NotificationCompat.Builder(this, channelId)
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // FLAG_ONE_SHOT lets the pending intent fire once, after which it is cancelled.
            val pendingIntent = PendingIntent.getActivity(
                this,
                0 /* Request code */,
                intent,
                PendingIntent.FLAG_ONE_SHOT
            )
            // Each setStyle call replaces the previous style, so only the second one takes effect
            // and the expanded view shows the message rather than the title.
            notificationBuilder.setContentTitle(atitle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(amessage)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(atitle))
                .setStyle(NotificationCompat.BigTextStyle().bigText(amessage))
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setVibrate(
                    longArrayOf(
                        100,
                        200,
                        300,
                        400,
                        500,
                        400,
                        300,
                        200,
                        400
                    )
                )
        } else {
            notificationBuilder = NotificationCompat.Builder(this, channelId)
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                this,
                0 /* Request code */,
                intent,
                PendingIntent.FLAG_ONE_SHOT
            )
            // Without channels, sound, vibration and lock-screen visibility come from the
            // notification itself. VISIBILITY_PUBLIC shows its full content on the lock screen.
            notificationBuilder.setContentTitle(atitle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(amessage)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setVibrate(
                    longArrayOf(
                        100,
                        200,
                        300,
                        400,
                        500,
                        400,
                        300,
                        200,
                        400
                    )
                )
                .setSound(soundUri)
                .setStyle(NotificationCompat.BigTextStyle().bigText(atitle))
                .setStyle(NotificationCompat.BigTextStyle().bigText(amessage))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
        }

        val notification = notificationBuilder.build()
        notifManager?.notify(notificationId, notification)
    }

    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }
}
