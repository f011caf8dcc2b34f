/*
 * Checks which pushes the messaging service turns into notifications. A "Confirmed" status gives a
 * new-order notice that opens the caterer's orders page, "completed" gives a notice that opens
 * AllOrders, and "ongoing" shows nothing.
 */
package com.CyneRio.cmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.CyneRio.cmp.cafeteria.CatererOrdersPage;
import com.CyneRio.cmp.students.AllOrders;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends AppTest {

    private static Intent opens(Notification notification) {
        // A notification's content intent is a PendingIntent; its saved intent is the activity
        // that opens when the notice is tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void statusPushesShowTheirNotice() {
        SendNotificationToAdmin service = Robolectric.buildService(SendNotificationToAdmin.class).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(new RemoteMessage.Builder("x").addData("status", "Confirmed").build());
        // Notices are looked up by id: 2 for a new order, 1 for a completed one.
        Notification newOrder = notifications.getNotification(2);
        assertEquals("channel", newOrder.getChannelId());
        assertEquals("You have a new order", shadowOf(newOrder).getContentTitle());
        assertEquals(CatererOrdersPage.class.getName(), opens(newOrder).getComponent().getClassName());
        // The orders page is opened with unconfirmed "false", just as the home page's orders
        // button opens it.
        assertEquals("false", opens(newOrder).getStringExtra("unconfirmed"));

        service.onMessageReceived(new RemoteMessage.Builder("x").addData("status", "completed").build());
        Notification done = notifications.getNotification(1);
        assertEquals("Your order has been completed!", shadowOf(done).getContentTitle());
        assertEquals(AllOrders.class.getName(), opens(done).getComponent().getClassName());

        service.onMessageReceived(new RemoteMessage.Builder("x").addData("status", "ongoing").build());
        // Still two notices, ids 1 and 2, so the ongoing push added none, and all of them share
        // one channel.
        assertEquals(2, notifications.size());
        assertEquals(1, notifications.getNotificationChannels().size());
    }
}
