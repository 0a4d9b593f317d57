/*
 * Registers a React Native web view named TRIReactWebView that exposes two CommonPay objects to
 * page scripts as window.alipay and window.weixin, and sends their payment results back into the
 * page. createViewInstance builds the view through the superclass, attaches both interfaces, and
 * stores the view in a field that the callback reads. onDropViewInstance clears that field. The
 * callback switches to the UI thread and runs window.<type>.onSuccess or onFail in the page, with
 * the string arguments escaped.
 */
package com.facebook.react.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import com.jalsaria.paysdk.BasePay;
import com.jalsaria.paysdk.CommonPay;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.webview.ReactWebViewManager;

public class TRIReactWebViewManager extends ReactWebViewManager {

    /**
     * Holds only the view most recently returned by createViewInstance, so while several views are
     * alive, results reach the newest one. Null means there is no page to notify and results are
     * dropped.
     */
    private WebView webView = null;
    private final BasePay.PayCallBack paycallback = new BasePay.PayCallBack() {
        @Override
        public void onPaySuccess(final String type, final String tradeId) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // type goes into the script unescaped as a property name, so it has to
                        // equal an interface name such as alipay. A null tradeId passes through
                        // escapeJs as null and arrives as the quoted text 'null'.
                        webView.loadUrl("javascript:window." + type + ".onSuccess('" + escapeJs(tradeId) + "')");
                    }
                }
            });
        }

        @Override
        public void onPayFailed(final String type, final String status, final String tradeId, final String msg) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window." + type + ".onFail('" + escapeJs(tradeId) + "','" + escapeJs(status) + "','" + escapeJs(msg) + "')");
                    }
                }
            });
        }

        // A pending or confirming result produces no page call. Only final success or failure
        // reaches the script.
        @Override
        public void onPayConfirming(String type, String tradeId) {
            // Do Nothing
        }
    };

    public TRIReactWebViewManager() {
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @Override
    public String getName() {
        return "TRIReactWebView";
    }

    @SuppressLint("addJavascriptInterface")
    @Override
    protected WebView createViewInstance(final ThemedReactContext reactContext) {
        WebView webView = super.createViewInstance(reactContext);

        Activity activity = reactContext.getCurrentActivity();

        // Below API 17 no interfaces are attached, so page scripts see neither window.alipay nor
        // window.weixin, and paycallback never fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new CommonPay(activity, "alipay", paycallback),"alipay");
            webView.addJavascriptInterface(new CommonPay(activity, "weixin", paycallback),"weixin");
        }

        // Must come after the interfaces are attached and before the return, so that a later
        // payment result targets this view.
        this.webView = webView;

        return webView;
    }

    @Override
    public void onDropViewInstance(WebView view) {
        super.onDropViewInstance(view);
        // A closed page gets no later payment results.
        if (webView == view) {
            webView = null;
        }
    }
}
