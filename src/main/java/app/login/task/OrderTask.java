/*
 * Creates a Google Play order on the server before payment. In the background it builds the
 * request from the charge activity's purchase details and the shared LXSDKService login and device
 * data, then sends it through NetworkClient.submitGooglePay. On success the returned order id is
 * stored on the activity and a PayView for it is pushed onto the view stack. On failure the game
 * gets an order error and the activity closes.
 */
package app.login.task;

import android.os.AsyncTask;

import app.login.PayView;
import app.net.util.DialogUtil;
import app.net.util.NetworkClient;
import app.sdk.model.ApiResponse;
import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.PaymentErrorMsg;
import com.game.lxsdk.ui.ChargeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTask extends AsyncTask<Void, Void, ApiResponse> {
    public final ChargeActivity chargeActivity;

    public OrderTask(ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public ApiResponse doInBackground(Void... voids) {
        NetworkClient client = NetworkClient.getInstance(chargeActivity);
        // LXSDKService.loginRequest must be set before this runs, because its username is read
        // here; the literal "orderid" fills the order id slot.
        ApiResponse apiResponse = client.submitGooglePay("googleplay", ChargeActivity.getMoney(chargeActivity),
                LXSDKService.loginRequest.username, ChargeActivity.getRoleId(chargeActivity),
                ChargeActivity.getServerId(chargeActivity),
                LXSDKService.appId, "orderid", LXSDKService.deviceInfo.deviceId, LXSDKService.gameId,
                LXSDKService.channelId, ChargeActivity.getProductName(chargeActivity),
                ChargeActivity.getProductDesc(chargeActivity),
                ChargeActivity.getCallbackUrl(chargeActivity), ChargeActivity.getAttach(chargeActivity),
                ChargeActivity.getRoleName(chargeActivity), ChargeActivity.getServerName(chargeActivity)
        );
        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        try {
            // The progress dialog is dismissed first, with any exception swallowed, so a failed
            // dismiss cannot block handling of the result.
            DialogUtil.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (apiResponse != null && apiResponse.code == 1) {
            try {
                JSONObject data = new JSONObject(apiResponse.data);
                // If the body is not JSON or lacks "a", the exception is only printed, and the
                // PayView is still built with whatever order id the activity already holds.
                ChargeActivity.setOrderId(chargeActivity, data.getString("a"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ChargeActivity.setPayView(chargeActivity, new PayView(chargeActivity, ChargeActivity.chargeCallback, ChargeActivity.getOrderId(chargeActivity)));
            ChargeActivity.getPayView(chargeActivity).setClickListener(ChargeActivity.getClickListener(chargeActivity));
            chargeActivity.pushView2Stack(ChargeActivity.getPayView(chargeActivity).getView());
        } else {
            PaymentErrorMsg chargeError = new PaymentErrorMsg();
            chargeError.code = 2;
            chargeError.msg = "下单失败";
            chargeError.money = 0;
            ChargeActivity.paymentListener.paymentError(chargeError);
            chargeActivity.finish();
        }
    }
}
