/*
 * Sends SDK requests to an HTTP backend and turns the replies into strings or ApiResponse objects.
 * Endpoint methods pass a request string to postEncoded, which scrambles it with StringCodec,
 * gzips it and posts it. readResponse then gunzips the reply stream and unscrambles it, and the
 * ApiResponse methods load the resulting JSON. postRaw posts unchanged bytes and returns the reply
 * undecoded. One lazily created instance is shared, and its Context is held statically.
 */
package app.net.util;

import android.content.Context;
import android.util.Log;

import app.sdk.model.ApiResponse;

import com.game.lxsdk.LXSDKService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络处理单例
 */
public class NetworkClient {

	/**
	 * Static, so it is shared by all callers; the constructor sets it, and getInstance replaces it
	 * only while it is null.
	 */
	public static Context context = null;

	public static NetworkClient instance = null;

	public NetworkClient(Context mContext) {

		context = mContext;
	}

	/**
	 * Synchronized so that concurrent first calls create one instance. Later Contexts are ignored
	 * unless the stored one is null.
	 */
	public static synchronized NetworkClient getInstance(Context mContext) {
		if (instance == null) {

			instance = new NetworkClient(mContext);
		}
		if (context == null) {
			context = mContext;
		}

		return instance;
	}

	/**
	 * Posts an empty body and returns the reply stream without gzip or unscrambling; a null url or
	 * a failed request gives null. BitmapLoadTask decodes this stream as an image.
	 */
	public InputStream fetchStream(String url) {
		if (url != null) {
			return postRaw(url, "");
		}
		return null;
	}

	/**
	 * Never returns null. With no reply, or a reply that is not JSON, the ApiResponse is returned
	 * as constructed. A reply lacking the scramble markers becomes "" in readResponse, and new
	 * JSONObject("") throws, so that case ends here too.
	 */
	public ApiResponse login(String request) {
		InputStream result = postEncoded("http://sdk.gameservice.example/login.php", request);
		ApiResponse response = new ApiResponse();
		try {
			String jsonStr = readResponse(result);

			if (jsonStr != null) {
				JSONObject object = new JSONObject(jsonStr);
				response.reloadFromJson(object);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Same flow as login, against the email registration endpoint.
	 */
	public ApiResponse emailRegister(String request) {

		InputStream result = postEncoded("http://sdk.gameservice.example/emailregister.php", request);
		ApiResponse response = new ApiResponse();
		try {
			String jsonStr = readResponse(result);
			if (jsonStr != null) {
				JSONObject object = new JSONObject(jsonStr);
				response.reloadFromJson(object);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Sends the JSON object's text form; FacebookLoginTask calls this off the main thread and
	 * reads code and data from the result.
	 */
	public ApiResponse facebookLogin(JSONObject param) {

		InputStream result = postEncoded("http://sdk.gameservice.example/facebooklogin.php", param.toString());
		ApiResponse response = new ApiResponse();
		try {
			String jsonStr = readResponse(result);
			if (jsonStr != null) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				response.reloadFromJson(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Same flow as facebookLogin, against the Google login endpoint.
	 */
	public ApiResponse googleLogin(JSONObject param) {

		InputStream result = postEncoded("http://sdk.gameservice.example/googlelogin.php", param.toString());
		ApiResponse response = new ApiResponse();
		try {
			String jsonStr = readResponse(result);
			if (jsonStr != null) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				response.reloadFromJson(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Same flow as login, against the registernew endpoint.
	 */
	public ApiResponse registerNew(String request) {

		InputStream result = postEncoded("http://sdk.gameservice.example/registernew.php", request);
		ApiResponse response = new ApiResponse();
		try {
			String jsonStr = readResponse(result);

			if (jsonStr != null) {
				JSONObject object = new JSONObject(jsonStr);
				response.reloadFromJson(object);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Same flow as login, against the logout endpoint.
	 */
	public ApiResponse logout(String request) {

		InputStream result = postEncoded("http://sdk.gameservice.example/logout.php", request);
		ApiResponse response = new ApiResponse();
		try {
			String jsonStr = readResponse(result);
			if (jsonStr != null) {
				JSONObject object = new JSONObject(jsonStr);
				response.reloadFromJson(object);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 初始化
	 */
	public String initSdk(String appid) {
		// Puts the app id under key a and returns the decoded reply text unparsed; no reply, or
		// any exception, gives null.
		try {
			Logger.log("初始化");
			JSONObject param = new JSONObject();
			param.put("a", appid);

			InputStream result = postEncoded("http://sdk.gameservice.example/init.php", param.toString());
			String jsonStr = readResponse(result);
			if (jsonStr != null) {
				return jsonStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as initSdk, but sends the mail address under key a to the send endpoint.
	 */
	public String sendVerification(String mail) {
		try {
			Logger.log("初始化");
			JSONObject param = new JSONObject();
			param.put("a", mail);

			InputStream result = postEncoded("http://sdk.gameservice.example/send.php", param.toString());
			String jsonStr = readResponse(result);
			if (jsonStr != null) {
				return jsonStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same flow as login, against the tourist registration endpoint.
	 */
	public ApiResponse registerTourist(String request) {

		InputStream result = postEncoded("http://sdk.gameservice.example/regtourist.php", request);
		ApiResponse response = new ApiResponse();
		try {
			String jsonStr = readResponse(result);

			if (jsonStr != null) {
				JSONObject object = new JSONObject(jsonStr);
				response.reloadFromJson(object);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return response;
	}

	/**
	 * GooglePlay充值
	 */
	public ApiResponse submitGooglePay(String payType, double money, String username,
			String roleId, String serverId, String appId, String orderId, String deviceId,
			String gameId, String channelId, String productName,
			String productDesc, String callbackUrl, String attach, String roleName, String serverName) {
		// Unlike the other ApiResponse methods, this returns null when there is no reply text or
		// the reply is not JSON, because the response is only created after parsing succeeds. It
		// is filled with fillFromJson.
		ApiResponse response = null;
		String url = "http://sdk.gameservice.example/googlepay/googlenew.php";
		try {
			// Each argument goes under its own single-letter key: money as a JSON number, the rest
			// as strings. A null string argument removes its key rather than storing null.
			JSONObject param = new JSONObject();
			param.put("a", payType);
			param.put("b", money);
			param.put("c", username);
			param.put("d", roleId);
			param.put("e", serverId);
			param.put("f", appId);
			param.put("g", orderId);
			param.put("h", deviceId);

			param.put("j", gameId);
			param.put("k", channelId);
			param.put("l", productName);

			param.put("n", attach);

			param.put("x", roleName);
			param.put("y", serverName);

			InputStream result = postEncoded(url, param.toString());
			String jsonStr = readResponse(result);
			if (jsonStr != null) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				response = new ApiResponse();
				response.fillFromJson(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * The reply is read only to drain and close it; its content and any error are discarded.
	 */
	public void notifyGooglePay(JSONObject param) {
		try {
			String url = "http://sdk.gameservice.example/googlepay/notify_url.php";
			InputStream result = postEncoded(url, param.toString());
			readResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a prior login, since FacebookLoginTask sets LXSDKService.loginRequest on success.
	 * While it is null, the NullPointerException is caught below and nothing is sent.
	 */
	public void uploadExtInfo(int type, JSONObject ext) {
		try {
			Logger.log("调用游戏扩展信息");
			JSONObject param = new JSONObject();
			param.put("a", LXSDKService.loginRequest.username);
			param.put("b", LXSDKService.appId);
			param.put("c", type);
			param.put("d", ext.toString());
			InputStream result = postEncoded("http://sdk.gameservice.example/newinfo.php", param.toString());
			readResponse(result);
			Logger.log("结束游戏扩展信息==");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 加密发送
	 */
	public InputStream postEncoded(String url, String request) {
		try {
			URL _url = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) _url.openConnection();

			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-javascript; charset=UTF-8");

			OutputStream os = null;

			// Order matters: the text is scrambled first, then its bytes in the platform default
			// charset are gzipped; readResponse undoes these steps in reverse for the reply.
			request = StringCodec.scramble(request);
			os = conn.getOutputStream();
			os.write(compress(request.getBytes()));
			os.flush();

			// A non-200 status is logged and followed by a 3-second sleep that blocks the calling
			// thread. After two such statuses the loop ends and null is returned, as for a bad URL
			// or an I/O error.
			int tryTimes = 2;
			int triedTimes = 0;

			while (triedTimes < tryTimes) {
				if (os == null) {
					os = conn.getOutputStream();
					os.write(compress(request.getBytes()));
					os.flush();

				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					return conn.getInputStream();
				} else {
					Logger.log("code:" + conn.getResponseCode() + " msg:服务端异常,链接失败");
					triedTimes++;
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						Logger.log("网络连接异常");
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same request and retry flow as postEncoded, but the body is written as is and the reply is
	 * returned undecoded.
	 */
	public InputStream postRaw(String url, String request) {
		try {
			URL _url = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) _url.openConnection();

			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-javascript; charset=UTF-8");
			OutputStream os = null;
			os = conn.getOutputStream();
			os.write(request.getBytes());
			os.flush();

			int tryTimes = 2;
			int triedTimes = 0;

			while (triedTimes < tryTimes) {
				if (os == null) {
					os = conn.getOutputStream();
					os.write(request.getBytes());
					os.flush();
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					return conn.getInputStream();
				} else {
					Logger.log("code:" + conn.getResponseCode() + " msg:服务端异常,链接失败");
					triedTimes++;
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						Logger.log("网络连接异常");
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gzips content in memory and returns the compressed bytes, or null if compression throws; the
	 * array is taken before the streams are closed.
	 */
	public static byte[] compress(byte[] content) {
		ByteArrayInputStream instream = null;
		ByteArrayOutputStream outstream = null;
		try {
			instream = new ByteArrayInputStream(content);
			outstream = new ByteArrayOutputStream();
			gzipCopy(instream, outstream);
			byte[] resultOut = outstream.toByteArray();
			outstream.flush();
			outstream.close();
			instream.close();
			return resultOut;
		} catch (Exception e) {
			Logger.log("数据压缩异常！");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies through a GZIPOutputStream in 1024-byte chunks. finish() writes the gzip trailer,
	 * without which the data is incomplete, and closing gos also closes outstream. Any throwable,
	 * checked or not, propagates unchanged through rethrow.
	 */
	public static void gzipCopy(InputStream instream, OutputStream outstream) {
		GZIPOutputStream gos;
		try {
			gos = new GZIPOutputStream(outstream);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = instream.read(buffer, 0, buffer.length)) != -1) {
				gos.write(buffer, 0, len);
			}
			gos.finish();
			gos.close();
		} catch (Throwable th) {
			throw rethrow(th);
		}

	}

	/**
	 * 读取数据返回String
	 */
	public static String readResponse(InputStream resultStream) {
		if (resultStream == null) {
			return null;
		}
		try {
			Log.i("dm", "文件解压中1。。。");
			// The reply must be gzip data; otherwise the constructor throws IOException, which is
			// handled below.
			GZIPInputStream gziStream = new GZIPInputStream(new BufferedInputStream(resultStream));
			Log.i("dm", "文件解压中1。。。");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] byteArray = new byte[1024];
			int uncompressedLength;
			while ((uncompressedLength = gziStream.read(byteArray)) > 0) {
				baos.write(byteArray, 0, uncompressedLength);
			}
			gziStream.close();
			baos.close();
			// Bytes become text in the default charset before unscrambling; a reply without its s
			// and k markers becomes an empty string here.
			String unscramble = StringCodec.unscramble(new String(baos.toByteArray()));
			try {
				// This parse only logs non-JSON text; the text is returned either way.
				@SuppressWarnings("unused")
				JSONObject jsonObject = new JSONObject(unscramble);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return unscramble;
		} catch (IOException e) {
			Logger.log("解压文件异常:" + e.getMessage());
			e.printStackTrace();
			// On success, closing gziStream already closed the underlying stream; this path closes
			// it after a failure.
			try {
				resultStream.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}

		return null;
	}

	// Rethrows any throwable without wrapping, bypassing checked-exception declarations
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged. The
		// RuntimeException return type lets callers write throw rethrow(th), and no value is ever
		// returned.
		throw (T) thrown;
	}
}
