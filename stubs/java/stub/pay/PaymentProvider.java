/*
 * Stand-in for the payment providers behind CommonPay (Alipay and WeChat Pay: billing services
 * that cannot be reached from here). It answers every payment unpaid, with a status and a message.
 */
package stub.pay;

import android.app.Activity;

public class PaymentProvider {

    /** A provider's answer to one payment. */
    public static final class Answer {
        public final boolean paid;
        public final String status;
        public final String message;

        Answer(boolean paid, String status, String message) {
            this.paid = paid;
            this.status = status;
            this.message = message;
        }
    }

    public static Answer pay(Activity activity, String channel, String tradeId, String order) {
        return new Answer(false, "unpaid", channel + " 支付不可用，订单 " + tradeId + " 未支付");
    }
}
