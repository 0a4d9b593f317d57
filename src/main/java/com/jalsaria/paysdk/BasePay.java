/*
 * Holds what every channel subclass needs: the host activity, the channel type it passes back in
 * each callback, and the callback itself.
 */
package com.jalsaria.paysdk;

import android.app.Activity;

/**
 * A payment channel (such as "alipay" or "weixin") that reports each payment's outcome.
 */
public abstract class BasePay {

    /**
     * Every method receives the channel type, so one callback can serve several channels.
     */
    public interface PayCallBack {
        void onPaySuccess(String type, String tradeId);

        void onPayFailed(String type, String status, String tradeId, String msg);

        void onPayConfirming(String type, String tradeId);
    }

    protected final Activity activity;
    protected final String type;
    protected final PayCallBack callback;

    protected BasePay(Activity activity, String type, PayCallBack callback) {
        this.activity = activity;
        this.type = type;
        this.callback = callback;
    }
}
