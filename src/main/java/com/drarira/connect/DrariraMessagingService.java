package com.drarira.connect;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows incoming pushes in the system tray, using the optional {@code tag} as the
 * notification tag, and stores the FCM token both in preferences and as a web cookie.
 */
public class DrariraMessagingService extends FirebaseMessagingService {

    static final String CHANNEL = "drarira_default";
    private static final String PREFS = "push";
    /** Only https deep links pointing at this host are honoured. */
    static final String HOST = "portal.example";
    /** FCM hands messages to the service one at a time, so a plain field suffices. */
    private static int lastReqId;

    @Override
    public void onNewToken(String token) {
        storeToken(this, token);
    }

    static void storeToken(Context ctx, String token) {
        if (token == null || token.isEmpty()) return;
        ctx.getApplicationContext().getSharedPreferences(PREFS, MODE_PRIVATE)
                .edit().putString("token", token).apply();
        // FCM calls this off the main thread, so the cookie write is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> writeCookie(token));
    }

    static String savedToken(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, MODE_PRIVATE).getString("token", null);
    }

    /** Stores the FCM token as a cookie on the web host. */
    static void writeCookie(String token) {
        // Any cookie failure is swallowed. The preference copy is already stored.
        try {
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            // Max-Age 31536000 s is 365 days.
            cm.setCookie("https://" + HOST, "fcmtok=" + token + "; Max-Age=31536000; Path=/; Secure; SameSite=Lax");
            cm.flush();
        } catch (Throwable ignored) {}
    }

    @Override
    public void onMessageReceived(RemoteMessage m) {
        Map<String, String> d = m.getData();
        String title = d.get("title"), body = d.get("body");
        // The notification payload is used only when the data title is missing, and then its body
        // replaces the data body.
        if ((title == null || title.isEmpty()) && m.getNotification() != null) {
            title = m.getNotification().getTitle();
            body = m.getNotification().getBody();
        }
        if (title == null || title.isEmpty()) title = getString(R.string.app_name);
        if (body == null) body = "";
        String url = d.get("url");

        Uri dest = null;
        if (url != null) {
            Uri u = Uri.parse(url);
            // Any other scheme or host falls back to the notifications page.
            if ("https".equalsIgnoreCase(u.getScheme()) && HOST.equalsIgnoreCase(u.getHost())) dest = u;
        }
        if (dest == null) dest = Uri.parse("https://" + HOST + "/?p=notifications&app=android");

        ensureChannel(this);
        Intent intent = new Intent(Intent.ACTION_VIEW, dest, this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Masking the sign bit keeps the request code non-negative. A distinct code per message
        // stops FLAG_UPDATE_CURRENT from rewriting an earlier notification's pending intent;
        // a message in the same millisecond as the last takes the next code.
        int reqId = lastReqId = Math.max(lastReqId + 1, (int) (System.currentTimeMillis() & 0x7FFFFFFF));
        PendingIntent pi = PendingIntent.getActivity(this, reqId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String tag = d.get("tag");
        // Messages sharing a tag get the same id and replace each other. Untagged messages get a
        // fresh id each time.
        int id = tag != null ? tag.hashCode() : reqId;

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setColor(getResources().getColor(R.color.ic_bg))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pi);
        try {
            // When notifications are off, or permission is refused, the message is dropped.
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                NotificationManagerCompat.from(this).notify(tag, id, b.build());
            }
        } catch (SecurityException ignored) {}
    }

    static void ensureChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
            // The channel is only created once, so later edits to its name or importance do not
            // reach existing installs.
            if (nm != null && nm.getNotificationChannel(CHANNEL) == null) {
                NotificationChannel ch = new NotificationChannel(CHANNEL, "Notifikasi",
                        NotificationManager.IMPORTANCE_DEFAULT);
                ch.setDescription("Aktivitas, pesan, dan pembaruan Nexa HUB");
                nm.createNotificationChannel(ch);
            }
        }
    }
}
