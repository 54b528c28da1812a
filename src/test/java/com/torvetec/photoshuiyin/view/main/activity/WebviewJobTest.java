/*
 * Opens WebviewActivity with a title and URL extra and checks the title bar, the page it loads and
 * that JavaScript is on. It also checks how its WebViewClient treats the download page, and how
 * back and the close button end the screen. The WebView is the first child of a wrapper layout,
 * and back moves through the WebView's history before finishing the activity.
 */
package com.torvetec.photoshuiyin.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewJobTest {
    private static final String PAGE = "https://example.com/help.html";
    /**
     * Same host as PAGE; this path is what makes the client open a second screen, unless the query
     * carries type=1.
     */
    private static final String DOWNLOAD = "https://example.com/xiaoguan/downloadyy.html";

    private WebviewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("title", "帮助").putExtra("url", PAGE);
        return TestSupport.launch(WebviewActivity.class, intent);
    }

    private static void back(WebviewActivity a) {
        // Sends a full down/up pair as a real back press does, then idles so a resulting finish is
        // processed.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
    }

    @Test
    public void showsPageFollowsLinksAndGoesBack() {
        WebviewActivity a = open();
        assertEquals("帮助", ((TextView) a.findViewById(R.id.tv_sign_in)).getText().toString());
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webViewWrapper)).getChildAt(0);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A type=1 link opens nothing, even to the download page.
        assertFalse(client.shouldOverrideUrlLoading(web, DOWNLOAD + "?type=1"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // The download page opens a second screen with its url and the current page's title; the
        // WebView itself still follows the link (false), which the test plays on the shadow's history.
        assertFalse(client.shouldOverrideUrlLoading(web, DOWNLOAD));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DOWNLOAD, next.getStringExtra("url"));
        // The title extra comes from the WebView's current title, not from the title this screen
        // was opened with.
        assertEquals(web.getTitle(), next.getStringExtra("title"));
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(DOWNLOAD);

        // The first back goes from DOWNLOAD to PAGE without finishing. The second, with no history
        // left, finishes the activity.
        back(a);
        assertEquals(PAGE, web.getUrl());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void closeButtonCloses() {
        WebviewActivity a = open();
        a.findViewById(R.id.imgclose).performClick();
        assertTrue(a.isFinishing());
    }
}
