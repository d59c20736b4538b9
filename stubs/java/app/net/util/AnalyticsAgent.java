// Stand-in for the statistics service's agent (app.net.util.AnalyticsAgent).
// Here: no statistics are collected or sent; init only records the context and key and logs
// one line.
package app.net.util;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";
    private static AnalyticsAgent instance;

    private Context context;
    private String key;

    private AnalyticsAgent() {
    }

    public static synchronized AnalyticsAgent getInstance() {
        if (instance == null) {
            instance = new AnalyticsAgent();
        }
        return instance;
    }

    public synchronized void init(Context context, String key) {
        this.context = context;
        this.key = key;
        Log.i(TAG, "statistics agent initialised (stand-in, nothing is sent), key=\"" + key + "\"");
    }
}
