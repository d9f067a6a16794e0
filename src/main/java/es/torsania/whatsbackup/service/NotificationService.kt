/*
 * Turns incoming Firebase push messages into one system notification. onMessageReceived copies the
 * data fields url and content_type, plus the notification's title, body and image URL, into the
 * service's fields. It then downloads the image as a bitmap and calls sendNotification.
 * sendNotification reads those same fields to build a MainActivity intent that carries them as
 * extras. It posts a notification that shows the image as a large icon and big picture when one
 * was decoded.
 */
package es.torsania.whatsbackup.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import es.torsania.whatsbackup.R
import es.torsania.whatsbackup.ui.home.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber

class NotificationService : FirebaseMessagingService() {
    /**
     * These fields are filled by onMessageReceived and read by sendNotification, which takes no
     * parameters, so they are the only hand-off between the two.
     */
    private var url: String? = null
    private var message: String? = null
    private var title: String? = null
    private var imageUri: String? = null
    private var largeIcon: Bitmap? = null
    private var contentType: String? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From:  %s", remoteMessage.from)
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: %s", remoteMessage.data)

            // Only keys that are present in the data map overwrite the fields.
            remoteMessage.data["url"]?.run {
                url = this
            }
            remoteMessage.data["content_type"]?.run {
                contentType = this
            }
        }
        // Check if message contains a notification payload.
        remoteMessage.notification?.run {
            this@NotificationService.title = this.title ?: ""
            // A missing image URL becomes the text "null" here, which makes the URL constructor
            // below throw, so bitmap stays null.
            imageUri = this.imageUrl.toString()

            message = body ?: ""

            //Download Image
            var bitmap: Bitmap? = null
            try {
                val url = URL(imageUri)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                // use closes the stream even when decoding fails, and decodeStream returns null
                // for data it cannot decode, which also leaves no large icon.
                bitmap = input.use { BitmapFactory.decodeStream(it) }
                connection.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            largeIcon = bitmap
        }

        // This is called even when the message carried no notification payload.
        sendNotification()
    }

    /**
     * Logs the refreshed registration token.
     */
    override fun onNewToken(token: String) {
        Timber.d("Refreshed token: $token")
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private fun sendNotification() {
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("title", title)
            putExtra("mensaje", message)
            putExtra("content_type", contentType)
            putExtra("url", url)
            putExtra("image", imageUri)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // FLAG_ONE_SHOT lets this pending intent fire only once; FLAG_UPDATE_CURRENT gives it this
        // message's extras when an untapped one is replaced.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = getString(R.string.default_notification_channel_name)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        // Set small icon from resources
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        else notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)

        // Add Large Icon to Notification
        if (largeIcon != null) {
            notificationBuilder.setLargeIcon(largeIcon)
            // Big Picture Notification if Image Exists
            val bigPicS = NotificationCompat.BigPictureStyle()
            bigPicS.bigPicture(largeIcon)
            notificationBuilder.setStyle(bigPicS)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels are required from Android O on. Creating a channel that already exists with the
        // same values has no effect, so this can run for every message.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // Because the id is fixed, each new message replaces the notification still showing from
        // the previous one.
        val notificationId = 2132

        notificationManager.notify(notificationId, notificationBuilder.build())
    }
}
