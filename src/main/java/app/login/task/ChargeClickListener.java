/*
 * Routes clicks on the charge screen. The back arrow and the title pop the current view, and the
 * Google Pay button starts a purchase with the activity's stored SKU details. Popping the last
 * view without a completed payment reports a cancel-style error to the game.
 */
package app.login.task;

import android.view.View;

import app.login.PayView;
import com.game.lxsdk.domain.PaymentErrorMsg;
import com.game.lxsdk.ui.ChargeActivity;
import com.game.lxsdk.util.MResource;

public class ChargeClickListener implements View.OnClickListener {
    public final ChargeActivity chargeActivity;

    public ChargeClickListener(ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(chargeActivity, "id", "tv_back")
                || v.getId() == MResource.getIdByName(chargeActivity, "id", "tv_charge_title")
                ) {
            // When other views remain on the stack, the pop just returns to the previous one. At
            // the top level the flow ends, so the listener must hear an outcome unless
            // PayView.paid shows a purchase already succeeded.
            if (!chargeActivity.isTop()) {
                chargeActivity.popViewFromStack();
            } else {
                chargeActivity.popViewFromStack();
                if (!PayView.paid) {
                    PaymentErrorMsg chargeError = new PaymentErrorMsg();
                    chargeError.code = 2;
                    chargeError.msg = "支付返回";
                    chargeError.money = 0;
                    ChargeActivity.paymentListener.paymentError(chargeError);
                }
            }
        } else if (v.getId() == MResource.getIdByName(chargeActivity, "id", "btn_google_pay")) {
            chargeActivity.launchPurchase(chargeActivity, ChargeActivity.getSkuDetails(chargeActivity));
        }
    }
}
