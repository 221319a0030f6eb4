package common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import coroutines.DispatcherContext;

/**
 * The coroutine scope of the session client, and a stand-in for the analytics service: events
 * handed over wait in {@code events} until reportNow.
 */
public final class SdkHelper {
    public static final List<Object> events = new ArrayList<>();
    private static String url;

    public static Executor createScope(DispatcherContext context) {
        return context.executor;
    }

    public static synchronized void initAnalytics(Context context, String url, String channel) {
        Log.i("HiAnalytics", "init " + url + " channel " + channel);
        SdkHelper.url = url;
    }

    public static synchronized boolean isAnalyticsInitialized() {
        return url != null;
    }

    public static synchronized void onEvent(Object event) {
        events.add(event);
    }

    public static synchronized void reportNow() {
        for (Object event : events) {
            Log.i("HiAnalytics", "report to " + url + ": " + event);
        }
        events.clear();
    }
}
