package com.drarira.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String loadedUrl(Intent intent) {
        ViewGroup content = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void opensDeepLinkOrHomeAndRestoresTokenCookie() {
        // Saved as the service saves it, but with no cookie.
        RuntimeEnvironment.getApplication().getSharedPreferences("push", 0).edit().putString("token", "t1").commit();
        Uri link = Uri.parse("https://portal.example/x");
        assertEquals(link.toString(), loadedUrl(new Intent(Intent.ACTION_VIEW, link)));
        assertEquals("https://portal.example/?app=android", loadedUrl(new Intent()));
        assertEquals("fcmtok=t1", CookieManager.getInstance().getCookie("https://portal.example"));
    }
}
