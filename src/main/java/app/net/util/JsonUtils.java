/*
 * Reports whether a JSONObject key is missing, JSON null, the string "null" or empty, giving false
 * if reading it throws.
 */
package app.net.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static Boolean isNullOrEmpty(JSONObject param, String key) {
		Boolean b = false;
		try {
			if (param.isNull(key) || JSONObject.NULL.equals(param.getString(key)) || "null".equals(param.getString(key))
					|| "".equals(param.getString(key))) {
				b = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}
}
