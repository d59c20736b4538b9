/*
 * Fetches the SDK init config for LXSDKService.appId on a background thread. When the reply's code
 * is "1" and it carries data, it stores an ImageConfig of icon and banner URLs in the static
 * LXSDKService.imageConfig. On the main thread, onPostExecute toasts failures or starts loading
 * both images, and the callbacks write the bitmaps into that same shared config.
 */
package app.sdk;

import app.net.util.ImageLoader;
import app.net.util.JsonUtils;
import app.net.util.NetworkClient;
import app.sdk.model.ApiResponse;
import app.sdk.model.ImageConfig;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.LXSDKService;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoadTask extends AsyncTask<Void, Void, ApiResponse> {
    public final LXSDKManager manager;

    public ConfigLoadTask(LXSDKManager mgr) {
        manager = mgr;
    }

    @Override
    public ApiResponse doInBackground(Void... params) {
        ApiResponse result = new ApiResponse();
        try {
            String configStr = NetworkClient.getInstance(LXSDKManager.acontext).initSdk(LXSDKService.appId);
            // A null or empty reply becomes code -1, so onPostExecute reports a failure.
            if (configStr == null || "".equals(configStr)) {
                result.code = -1;
                result.msg = "连接服务异常";
                return result;
            }
            JSONObject retJson = new JSONObject(configStr);
            // getString throws when "code" is absent; the JSONException is caught below and the
            // task returns null.
            String code = retJson.getString("code");
            result.code = JsonUtils.isNullOrEmpty(retJson, "code") ? 0
                    : retJson.getInt("code");
            result.msg = JsonUtils.isNullOrEmpty(retJson, "msg") ? ""
                    : retJson.getString("msg");
            String data = "";
            // Only a code that reads as "1" with data present replaces imageConfig; otherwise its
            // earlier value, possibly null, stays.
            if (code != null && "1".equals(code)) {
                if (!JsonUtils.isNullOrEmpty(retJson, "data")) {
                    data = retJson.getString("data");
                    // The data value is JSON text that is parsed again; keys "a" and "b" give the
                    // icon and banner URLs, empty when missing.
                    JSONObject dataJson = new JSONObject(data);
                    ImageConfig ic = new ImageConfig();
                    ic.iconUrl = JsonUtils.isNullOrEmpty(dataJson, "a") ? "" : dataJson
                            .getString("a");
                    ic.bannerUrl = JsonUtils.isNullOrEmpty(dataJson, "b") ? "" : dataJson
                            .getString("b");
                    LXSDKService.imageConfig = ic;
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Reached only after a parse or null-pointer failure; onPostExecute turns null into the
        // connection-error toast.
        return null;
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        super.onPostExecute(result);
        // Any code but 1, such as -1 from an empty reply, is toasted with the server message.
        if (result == null || result.code != 1) {
            Toast.makeText(LXSDKManager.acontext, result == null ? "连接服务异常" : result.msg, Toast.LENGTH_SHORT).show();
        } else if (LXSDKService.imageConfig != null) {
            ImageConfig info = LXSDKService.imageConfig;
            String iconUrl = info.iconUrl;
            String bannerUrl = info.bannerUrl;
            Bitmap bitmap = null;
            // Empty URLs are skipped. A non-null bitmap returned directly by loadBitmap is stored
            // at once, and the callback also stores any bitmap it receives.
            if (iconUrl != null && !"".equals(iconUrl)) {
                bitmap = ImageLoader.loadBitmap(iconUrl, LXSDKManager.acontext,
                        new IconBitmapCallback(this));
                if (bitmap != null) {
                    LXSDKService.imageConfig.iconBitmap = bitmap;
                }
            }
            if (bannerUrl != null && !"".equals(bannerUrl)) {
                bitmap = ImageLoader.loadBitmap(bannerUrl, LXSDKManager.acontext,
                        new BannerBitmapCallback(
                                this));
                if (bitmap != null) {
                    LXSDKService.imageConfig.bannerBitmap = bitmap;
                }
            }
        }
    }
}
