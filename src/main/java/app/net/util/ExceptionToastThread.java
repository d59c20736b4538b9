/*
 * Shows a long toast on its own thread, using the context held by the given CrashHandler.
 */
package app.net.util;

import android.os.Looper;
import android.widget.Toast;

public class ExceptionToastThread extends Thread {
	public final CrashHandler exceptionHandler;

	public ExceptionToastThread(CrashHandler handler) {
		this.exceptionHandler = handler;
	}

	public void run() {
		// Toast needs a Looper on the calling thread; loop() then blocks, keeping this thread
		// alive so the toast can show.
		Looper.prepare();
		Toast.makeText(CrashHandler.getContext(this.exceptionHandler), "程序异常", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
