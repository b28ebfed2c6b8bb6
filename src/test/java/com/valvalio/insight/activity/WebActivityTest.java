/*
 * Opens a WebActivity from Main and checks two things. The web content starts exactly at the
 * bottom edge of the action bar. When the page's WebViewClient reports a network error, the view
 * loads the network_warning.htm asset, whose text is then read from the assets to confirm the
 * failure message.
 */
package com.valvalio.insight.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;

import org.junit.Test;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppHarness {

    /**
     * A web page starts right below the action bar; a load that fails on the network shows the
     * notice page of the assets instead.
     */
    @Test
    public void pageStartsBelowTheBarAndAFailedLoadShowsTheNotice() throws Exception {
        firstRunDone();
        Main home = (Main) launch();
        // The URL's load is not awaited. The failure is delivered below by calling onReceivedError
        // directly.
        WebActivity.open(home, "帮助", "http://127.0.0.1:1/help.jsp");
        Activity page = next(home);
        WebView web = (WebView) page.findViewById(R.id.webView);
        View bar = page.findViewById(R.id.action_bar_container);
        int[] barAt = new int[2];
        bar.getLocationOnScreen(barAt);
        int[] webAt = new int[2];
        page.findViewById(R.id.content).getLocationOnScreen(webAt);
        // The content's top must equal the bar's top plus its height: no gap and no overlap.
        assertEquals(barAt[1] + bar.getHeight(), webAt[1]);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling the registered client directly acts out what the WebView reports when a
        // connection is refused.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1:1/help.jsp");
        String notice = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/network_warning.htm", notice);
        InputStream in = page.getAssets().open(notice.substring("file:///android_asset/".length()));
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one string.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html, html.contains("网络连接失败"));
    }
}
