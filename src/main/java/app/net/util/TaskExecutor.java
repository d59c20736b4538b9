/*
 * A lazily created singleton around one cached thread pool. execute runs each Runnable on an idle
 * thread, or on a new one, and returns no result.
 */
package app.net.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background thread pool for the SDK's fire-and-forget requests.
 */
public class TaskExecutor {

	public static TaskExecutor instance = null;
	public final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
