package com.jalsaria.paysdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import stub.pay.PaymentProvider;

/**
 * The payment object a web page calls as window.<type>.pay(tradeId, order): it asks the channel's
 * payment provider and reports the answer.
 */
public class CommonPay extends BasePay {

    public CommonPay(Activity activity, String type, PayCallBack callback) {
        super(activity, type, callback);
    }

    @JavascriptInterface
    public void pay(String tradeId, String order) {
        PaymentProvider.Answer answer = PaymentProvider.pay(activity, type, tradeId, order);
        if (answer.paid) {
            callback.onPaySuccess(type, tradeId);
        } else {
            callback.onPayFailed(type, answer.status, tradeId, answer.message);
        }
    }
}
