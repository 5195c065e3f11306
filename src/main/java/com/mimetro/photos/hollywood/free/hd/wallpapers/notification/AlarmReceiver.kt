/*
 * Posts the same fixed notification each time this receiver gets a broadcast. On API 26 and above
 * it first creates a high-importance channel. It then builds a notification showing the app name,
 * a static message and the launcher icon. Tapping the notification opens MainActivity. Because the
 * ID never changes, a new post replaces the earlier one instead of stacking.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.MainActivity

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val NOTIFICATION_ID = 111
        // The channel ID is the notification ID as text, "111", and the builder below reuses it.
        val CHANNEL_ID = "" + NOTIFICATION_ID

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // for oreo version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26. Creating one that already exists keeps the user's
            // changed settings.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val appName = context.getResources().getString(R.string.app_name)
            val mChannel = NotificationChannel(CHANNEL_ID, appName, importance)
            // Configure the notification channel.
            mChannel.setDescription(" Stay tuned with us and enjoy App!")
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }
        val mainIntent = Intent(context, MainActivity::class.java)
        // If MainActivity is already in the task, CLEAR_TOP removes the activities above it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 before
        // creating this one.
        val pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        val icon = BitmapFactory.decodeResource(context.resources,
                R.mipmap.ic_launcher)

        val notificationBuilder =NotificationCompat.Builder(context, CHANNEL_ID);

        // Both branches use the same small icon. Only API 21 and above also set the accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
            notificationBuilder.setColor(context.resources.getColor(R.color.colorTheme))
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
        }

        notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name))
        notificationBuilder.setContentText("Stay tuned with us and enjoy App!")
        notificationBuilder.setLargeIcon(icon)
        // Auto-cancel dismisses the notification once the user taps it.
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentIntent(pendingIntent)
        // Posting under fixed ID 111 updates any notification already shown with that ID.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }
}
