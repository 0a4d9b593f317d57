/*
 * Stand-in for React Native (the host that loads the native modules; it cannot run here): the web
 * view manager, making a plain WebView.
 */
package com.facebook.react.views.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

public class ReactWebViewManager extends ViewManager<WebView> {
    @Override
    public String getName() {
        return "RCTWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        WebView webView = new WebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }
}
