/*
 * Posts a failed-consume purchase report, built by ConsumeResponseHandler with flag "0", to the
 * server through NetworkClient.notifyGooglePay. It runs on the shared TaskExecutor, off the main
 * thread.
 */
package app.login.task;

import app.net.util.NetworkClient;
import org.json.JSONObject;

public class ReportFailureTask implements Runnable {
    public final ConsumeResponseHandler owner;
    public final JSONObject data;

    public ReportFailureTask(ConsumeResponseHandler owner, JSONObject data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        NetworkClient.getInstance(owner.purchaseListener.chargeActivity).notifyGooglePay(data);
    }
}
