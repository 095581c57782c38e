/*
 * start packs the url, background and title into intent extras, which onCreate reads back to build
 * the screen in code. The screen is a tappable title row above a WebView that takes the rest of
 * the height. Back presses walk the page history before closing the screen, and the WebView is
 * destroyed with the activity.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

/**
 * In-app web page under a title bar with a back button; the title is replaced by the page's own
 * title once loaded. A url that is a path ("/...") is opened on the server address.
 */
public class BrowserActivity extends BaseAppCompatActivity {
    private WebView mWebView;

    public static void start(Context context, String url, boolean isWhiteBackground, String title) {
        // Without a context or a url, nothing is started.
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("white_background", isWhiteBackground);
        intent.putExtra("title", title);
        // A non-Activity context, such as the application, cannot start an activity in its own
        // task, so a new task is requested.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A missing extra means a white page with black text.
        boolean white = getIntent().getBooleanExtra("white_background", true);
        root.setBackgroundColor(white ? Color.WHITE : Color.BLACK);
        // 12dp in pixels, e.g. 24 at a density of 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        String titleText = getIntent().getStringExtra("title");
        // A null title falls back to the default label; the arrow prefix is kept in both cases.
        title.setText("〈 " + (titleText == null ? "返回" : titleText));
        title.setTextSize(17);
        title.setTextColor(white ? Color.BLACK : Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(pad, pad, pad, pad);
        // Tapping the title acts as the back key, page history included.
        title.setOnClickListener(v -> onBackPressed());
        root.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(white ? Color.WHITE : Color.BLACK);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Empty titles and titles starting with "http", such as a url, leave the current
                // label in place.
                if (pageTitle != null && !pageTitle.isEmpty() && !pageTitle.startsWith("http")) {
                    title.setText("〈 " + pageTitle);
                }
            }
        });
        // Height 0 with weight 1 lets the WebView fill the space left under the title row.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        // A path such as "/help" is prefixed with the server address; full urls load as given.
        mWebView.loadUrl(url != null && url.startsWith("/") ? NetHandler.getServerAddress() + url : url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Releases the WebView before the activity goes.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
