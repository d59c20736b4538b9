/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package app.net.util;

import android.util.Log;

public class Logger {

	public static void log(String msg) {
		Log.i("game_sdk", msg);
	}
}
