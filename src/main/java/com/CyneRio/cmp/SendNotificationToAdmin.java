/*
 * Turns incoming Firebase Cloud Messaging data messages into local notifications for this app.
 * onMessageReceived reads the "status" entry of the message data, makes sure the notification
 * channel exists, and then posts a notification whose tap opens a screen chosen by that status.
 * "Confirmed" opens the caterer's orders page and "completed" opens the student order list. Any
 * other status posts nothing.
 */
package com.CyneRio.cmp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.CyneRio.cmp.cafeteria.CatererOrdersPage;
import com.CyneRio.cmp.students.AllOrders;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SendNotificationToAdmin extends FirebaseMessagingService {
    private NotificationManagerCompat notificationManager;
    Intent intent;
    String status;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("am i", "onMessageReceived: received");
        Uri sound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The comparisons below are case-sensitive, so a status of "confirmed" or "Completed"
        // matches neither branch and no notification is shown.
        status=remoteMessage.getData().get("status").toString();
        // Android 8 and later show nothing on a channel that was never created.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("channel", "Orders", NotificationManager.IMPORTANCE_HIGH));
        if(status.equals("Confirmed")) {
            intent = new Intent(this, CatererOrdersPage.class);
            // The "unconfirmed" extra is set to "false", the same value CafeteriaMainPage sends
            // from its orders button, so both routes open the page the same way.
            intent.putExtra("unconfirmed","false");
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK makes
            // the opened page the root of a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // With flags 0, an existing PendingIntent that matches this one (same request code and
            // target, extras ignored) is reused with its original extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationManager= NotificationManagerCompat.from(this);
            // On Android 8 and later the channel's settings decide the sound, so setSound only
            // takes effect on older devices.
            Notification notification = new NotificationCompat.Builder(this, "channel").setSmallIcon(R.drawable.ic_cart).setContentTitle("You have a new order").setContentText("See orders").setSound(sound).setContentIntent(pendingIntent).setAutoCancel(true).build();
            // Order notifications use id 2 and completion notifications use id 1, so neither
            // replaces the other. A second message of the same kind replaces the earlier
            // notification.
            notificationManager.notify(2, notification);
        }
        else if(status.equals("completed"))
        {
            intent = new Intent(this, AllOrders.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationManager= NotificationManagerCompat.from(this);
            Notification notification = new NotificationCompat.Builder(this, "channel").setSmallIcon(R.drawable.ic_cart).setContentTitle("Your order has been completed!").setContentText("Check the status").setSound(sound).setContentIntent(pendingIntent).setAutoCancel(true).build();
            notificationManager.notify(1, notification);
        }

    }
}
