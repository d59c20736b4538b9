/*
 * Shows payment results from the SDK as long toasts. Failures show the error code, message and
 * intended amount; successes show the amount and message.
 */
package app.sdk;

import android.widget.Toast;

import com.game.lxsdk.LXSDKActivity;
import com.game.lxsdk.domain.OnPaymentListener;
import com.game.lxsdk.domain.PaymentCallbackInfo;
import com.game.lxsdk.domain.PaymentErrorMsg;

public class PaymentListener implements OnPaymentListener {
    public final LXSDKActivity activity;

    public PaymentListener(LXSDKActivity act) {
        activity = act;
    }

    @Override
    public void paymentError(PaymentErrorMsg msg) {
        // The money field here is the amount the user tried to pay, reported even though the
        // payment failed.
        Toast.makeText(activity.getApplication(),
                "充值失败：code:" + msg.code + "  ErrorMsg:" + msg.msg + "  预充值的金额："
                        + msg.money, Toast.LENGTH_LONG).show();
    }

    @Override
    public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
        Toast.makeText(activity.getApplication(),
                "充值金额数：" + callbackInfo.money + " 消息提示：" + callbackInfo.msg,
                Toast.LENGTH_LONG).show();
    }
}
