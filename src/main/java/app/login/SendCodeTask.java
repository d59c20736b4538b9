/*
 * Requests an email verification code off the UI thread and turns the raw reply into an
 * ApiResponse. When a code 1 reply carries data, its username and session id are stored in static
 * EmailRegister fields. Back on the UI thread, a code 1 result starts the register's countdown
 * timer.
 */
package app.login;

import app.net.util.JsonUtils;
import app.net.util.NetworkClient;
import app.sdk.model.ApiResponse;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeTask extends AsyncTask<Void, Void, ApiResponse> {
    public final EmailRegister register;
    public final String requestBody;

    public SendCodeTask(EmailRegister register,String req) {
        this.register = register;
        requestBody = req;
    }

    @Override
    public ApiResponse doInBackground(Void... voids) {
        ApiResponse apiResponse = new ApiResponse();
        String response =null;
        try {
            // Uses the static EmailRegister.activity rather than anything taken from the register
            // instance.
            response = NetworkClient.getInstance(EmailRegister.activity).sendVerification(requestBody);

            if (response!=null&&!"".equals(response)){
                JSONObject data = new JSONObject(response);
                // getString throws when "code" is missing, so such a reply returns null through
                // the catch. For example, {"code":1,"msg":"sent"} gives code "1" and code1 1.
                String code = data.getString("code");
                int code1 = JsonUtils.isNullOrEmpty(data, "code") ? 0: data.getInt("code");
                String msg = JsonUtils.isNullOrEmpty(data, "msg") ? "" : data.getString("msg");
                apiResponse.code = code1;
                apiResponse.msg = msg;
                if (code != null && "1".equals(code) && ! JsonUtils.isNullOrEmpty(data, "data")) {


                    // getString returns a nested object as its JSON text, so "data" may arrive
                    // either as a string or as an object.
                    JSONObject data3 = new JSONObject(data.getString("data"));
                    String username = JsonUtils.isNullOrEmpty(data3, "username") ? "" : data3.getString("username");
                    String sessionId = JsonUtils.isNullOrEmpty(data3, "sessionid") ? "" : data3.getString("sessionid");

                    EmailRegister.codeUsername = username;
                    EmailRegister.codeSessionId = sessionId;

                }
                return apiResponse;

            }else{
                // A null or empty body becomes code -1 with the message "Error" instead of null.
                apiResponse.code = -1;
                apiResponse.msg = "Error";
                return apiResponse;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Reached only after a caught exception; onPostExecute then shows nothing.
        return null;
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        super.onPostExecute(result);
        // Only code 1 starts the countdown; any other non-null result just shows its message.
        if (result != null && result.code == 1) {
            // code=1验证码发送成功，可以启动倒计时
            register.codeTimer.start();
            Toast.makeText(EmailRegister.activity, result.msg, Toast.LENGTH_SHORT).show();

        } else if (result != null) {
            Toast.makeText(EmailRegister.activity, result.msg, Toast.LENGTH_SHORT).show();
        }

    }


}
