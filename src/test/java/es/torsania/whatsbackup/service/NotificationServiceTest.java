/*
 * Checks NotificationService under Robolectric. A local HttpServer serves a small PNG for the
 * image a message may name. Messages are built the way Firebase messaging delivers them and passed
 * to onMessageReceived, and the shadow NotificationManager shows what was posted. setUp starts the
 * server before creating the service, and tearDown stops it after each test.
 */
package es.torsania.whatsbackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import es.torsania.whatsbackup.ui.home.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private HttpServer images;
    private NotificationService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 × 4 bitmap compressed to PNG gives image bytes that decode back into a bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which the tests read back from getAddress; a
        // backlog of 0 means the system default.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served, so any other path, such as the missing image below, gets a 404
        // answer from HttpServer.
        images.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) { out.write(png.toByteArray()); }
        });
        images.start();
        service = Robolectric.buildService(NotificationService.class).create().get();
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() { images.stop(0); }

    private RemoteMessage message(String image) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/news");
        bundle.putString("gcm.n.e", "1");
        // The gcm.notification keys hold the title, body and image that
        // RemoteMessage.getNotification reads, while url and content_type travel as plain data.
        bundle.putString("gcm.notification.title", "New version");
        bundle.putString("gcm.notification.body", "Backups are faster");
        bundle.putString("gcm.notification.image", image);
        bundle.putString("url", "https://example.com/news");
        bundle.putString("content_type", "url");
        return new RemoteMessage(bundle);
    }

    @Test
    public void aMessageShowsItsNotificationThatOpensTheHomeScreenWithItsExtras() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        // Resolving the messaging action for this package must find this service, which shows the
        // manifest registers it for that event.
        assertEquals(NotificationService.class.getName(), service.getPackageManager().resolveService(event, 0).serviceInfo.name);
        String image = "http://127.0.0.1:" + images.getAddress().getPort() + "/pic.png";
        service.onMessageReceived(message(image));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New version", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Backups are faster", notification.extras.getString(Notification.EXTRA_TEXT));
        // A large icon is present because the image URL points at the local server's PNG.
        assertNotNull(notification.getLargeIcon());
        // The intent saved in the content PendingIntent must open MainActivity with title, body as
        // mensaje, content type, link and image as extras.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("New version", intent.getStringExtra("title"));
        assertEquals("Backups are faster", intent.getStringExtra("mensaje"));
        assertEquals("url", intent.getStringExtra("content_type"));
        assertEquals("https://example.com/news", intent.getStringExtra("url"));
        assertEquals(image, intent.getStringExtra("image"));
    }

    @Test
    public void aDataOnlyMessageStillPostsOneAndAnImageThatCannotLoadLeavesNoLargeIcon() {
        // A message with data only and no notification part still posts a notification, and its
        // intent carries that data.
        service.onMessageReceived(new RemoteMessage.Builder("news@fcm.googleapis.com").addData("url", "https://example.com/other").build());
        assertEquals(1, notifications.size());
        Intent intent = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("https://example.com/other", intent.getStringExtra("url"));
        service.onMessageReceived(message("http://127.0.0.1:" + images.getAddress().getPort() + "/missing.png"));
        // The second message replaces the first instead of adding a notification, so the count
        // stays at 1.
        assertEquals(1, notifications.size());
        // The image path is not served, so the notification is posted without a large icon rather
        // than not at all.
        assertNull(notifications.getAllNotifications().get(0).getLargeIcon());
        intent = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The link from the second message confirms that the remaining notification is the new
        // one.
        assertEquals("https://example.com/news", intent.getStringExtra("url"));
    }

    @Test
    public void aNewTokenIsOnlyLogged() {
        service.onNewToken("token");
        // A new token posts no notification.
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
