package com.torvetec.photoshuiyin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Holds one WebView with JavaScript on. Each link the user follows is reported to the listener
 * with the current page's title, and the WebView still follows it.
 */
public class WebViewWrapper extends FrameLayout {
    private WebView webView;
    private OnItemClickListeners onItemClickListeners;

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (onItemClickListeners != null) {
                    onItemClickListeners.onClicURL(url, view.getTitle());
                }
                return false;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setOnItemClickListeners(OnItemClickListeners onItemClickListeners) {
        this.onItemClickListeners = onItemClickListeners;
    }

    /**
     * Goes back a page when the WebView can, and says whether it did.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }

    public interface OnItemClickListeners {
        void onClicURL(String url, String title);
    }
}
