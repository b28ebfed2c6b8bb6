/*
 * Shows either a supplied HTML string or a URL in a WebView, titled from the "name" extra.
 * handleIntent reads the extras on creation and on each new intent and calls initWebview, which
 * installs the clients, configures the settings and loads the content. A progress callback hides
 * the bar and stops the swipe-refresh spinner once loading reaches 100. Pull-to-refresh reloads
 * the page, and the overflow menu shares or opens the stored URL.
 */
package com.valvalio.insight.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.utils.InsightUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.framework.core.Base;
import com.cocosw.framework.core.SystemBarTintManager;

public class WebActivity extends Base<Void> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These four view fields are assigned by WebActivity$$ViewInjector.inject; init already uses
     * mContent, so they must be bound before it runs.
     */
    ProgressBar mProgressBar;

    SwipeRefreshLayout mContent;

    WebView webView;

    FrameLayout mFrame;
    /**
     * Copied from the extras by handleIntent and replaced on each new intent; baseurl also feeds
     * the share and browser actions.
     */
    private String baseurl;
    private String name;
    private String html;

    @Override
    public int layoutId() {
        return R.layout.ui_webview;
    }

    @Override
    protected void init(Bundle bundle) throws Exception {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));

        webView = (WebView) findViewById(R.id.webView);

        handleIntent(getIntent());
        getTintManager().setNavigationBarTintResource(R.color.black);
        mContent.setOnRefreshListener(this);

        getTintManager().setStatusBarTintDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));
    }

    @Override
    protected void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
        super.onInsetsChanged(insets);
        // Only the top inset is applied, as top padding on mFrame.
        mFrame.setPadding(0, insets.getPixelInsetTop(true), 0, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so later getIntent() calls see this intent; the content is then
        // reloaded from its extras.
        setIntent(intent);
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu_main items go into a submenu whose own item carries the overflow icon and is
        // always shown; true is returned whatever super reports.
        SubMenu sub = menu.addSubMenu(R.string.more);
        getMenuInflater().inflate(R.menu.menu_main, sub);
        MenuItem subItem = sub.getItem();
        subItem.setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        MenuItemCompat.setShowAsAction(subItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both actions use baseurl, not the loaded HTML.
            case R.id.action_share:
                InsightUtils.getShareActions(this, baseurl).show();
                break;
            case R.id.action_browser:
                IntentUtil.openUrl(baseurl, this);
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(String contentType) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        webView.setWebViewClient(new MyWebClient());

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                // Only a full 100 ends loading: the bar is hidden and any pull-to-refresh spinner
                // stops.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mContent.setRefreshing(false);
                }
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings ws = webView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setJavaScriptEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setLoadWithOverviewMode(true);

        if ("url".equals(contentType)) {
            webView.loadUrl(baseurl);
        } else {
            // Any type other than "url" loads the html field, with a null base URL rather than
            // baseurl.
            webView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "UTF-8", null);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                name = bundle.getString("name");
                setTitle(name);

                html = bundle.getString("html");
                baseurl = bundle.getString("url");
                // html takes precedence: openHtml passes both html and url, so the HTML is shown
                // while url still serves share and browser; with neither extra nothing is loaded.
                if (html != null) {
                    initWebview("html");
                } else if (baseurl != null) {
                    initWebview("url");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The view is destroyed and nulled before super.onDestroy(); the null check covers a view
        // that was never bound.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }

    class MyWebClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // On a load error the view switches to the bundled warning page and the back/forward
            // history is cleared.
            view.loadUrl("file:///android_asset/network_warning.htm");
            webView.clearHistory();
        }

    }

    public static void open(Activity act, String name, String url) {
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the launching activity from receiving onUserLeaveHint
        // for this switch.
        act.startActivity(new Intent(act, WebActivity.class).putExtra("name", name).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
    }

    public static void openHtml(Activity act, String name, String html, String url) {
        // Same as open, plus the html extra, which handleIntent prefers over url.
        act.startActivity(new Intent(act, WebActivity.class).putExtra("name", name).putExtra("html", html).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
    }
}
