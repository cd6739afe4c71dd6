package com.drarira.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrariraMessagingServiceTest {

    private final DrariraMessagingService service = Robolectric.setupService(DrariraMessagingService.class);
    private final NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

    private void receive(String... keysAndValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("to");
        for (int i = 0; i < keysAndValues.length; i += 2) b.addData(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(b.build());
    }

    private Notification posted(String tag) {
        return shadowOf(nm).getNotification(tag, tag.hashCode());
    }

    private String title(String tag) {
        return String.valueOf(posted(tag).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private String body(String tag) {
        return String.valueOf(posted(tag).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private Intent tap(String tag) {
        return shadowOf(posted(tag).contentIntent).getSavedIntent();
    }

    @Test
    public void pushIsPostedAndItsTapOpensItsUrl() {
        receive("title", "T", "body", "B", "url", "https://portal.example/x", "tag", "chat");
        assertEquals("Notifikasi", nm.getNotificationChannel("drarira_default").getName());
        Notification n = posted("chat");
        assertEquals("drarira_default", n.getChannelId());
        assertEquals("T", title("chat"));
        assertEquals("B", body("chat"));
        assertEquals(R.drawable.ic_stat_notify, n.getSmallIcon().getResId());
        assertEquals(service.getColor(R.color.ic_bg), n.color);
        Intent tap = tap("chat");
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://portal.example/x", tap.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
    }

    @Test
    public void titleFallsBackToNotificationPayloadThenAppName() {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "NT");
        b.putString("gcm.n.body", "NB");
        b.putString("body", "data body");
        b.putString("tag", "a");
        service.onMessageReceived(new RemoteMessage(b));
        receive("tag", "b");
        assertEquals("NT", title("a"));
        assertEquals("NB", body("a"));
        assertEquals("Connect", title("b"));
        assertEquals("", body("b"));
    }

    @Test
    public void otherSchemeOrHostOpensNotificationsPage() {
        for (String url : new String[]{"http://portal.example/x", "https://other.example/x"}) {
            receive("url", url, "tag", url);
            assertEquals("https://portal.example/?p=notifications&app=android", tap(url).getDataString());
        }
    }

    @Test
    public void sameTagReplacesAndUntaggedMessagesEachShow() {
        receive("title", "1", "tag", "t");
        receive("title", "2", "tag", "t");
        // Many in a row, so that some arrive within one millisecond.
        for (int i = 0; i < 20; i++) receive("title", "u" + i);
        assertEquals(21, shadowOf(nm).getAllNotifications().size());
        assertEquals("2", title("t"));
    }

    @Test
    public void nothingIsPostedWhenNotificationsAreOff() {
        shadowOf(nm).setNotificationsEnabled(false);
        receive("title", "T", "tag", "t");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsSavedAndSetAsCookie() {
        service.onNewToken("abc");
        assertEquals("abc", DrariraMessagingService.savedToken(service));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcmtok=abc", CookieManager.getInstance().getCookie("https://portal.example"));
    }

    @Test
    public void emptyOrNullTokenKeepsTheEarlierOne() {
        service.onNewToken("abc");
        service.onNewToken("");
        service.onNewToken(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abc", DrariraMessagingService.savedToken(service));
        assertEquals("fcmtok=abc", CookieManager.getInstance().getCookie("https://portal.example"));
    }
}
