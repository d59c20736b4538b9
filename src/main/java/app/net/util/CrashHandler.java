/*
 * A lazily made singleton that init installs as the default uncaught-exception handler. It keeps
 * the application context, which the toast thread reads through getContext, and the handler it
 * displaced.
 */
package app.net.util;

import android.content.Context;

/**
 * Catches uncaught exceptions: shows the toast "程序异常" (ExceptionToastThread), then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static CrashHandler instance = null;
	public Context context;
	public Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		// Without this check a second init would save this handler as its own predecessor, and a
		// crash would then call uncaughtException over and over.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.log("程序异常:" + ex);
		new ExceptionToastThread(this).start();
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public static Context getContext(CrashHandler handler) {
		return handler.context;
	}
}
