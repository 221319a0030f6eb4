package app.location.log;

import android.util.Log;

public final class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    // Logs the name of the method that called trace.
    public static void trace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // The frame after trace's own is its caller, whatever frames the runtime puts first.
        for (int i = 0; i < stack.length - 1; i++) {
            if (stack[i].getMethodName().equals("trace") && stack[i].getClassName().equals(Logger.class.getName())) {
                Log.v(stack[i + 1].getClassName(), stack[i + 1].getMethodName());
                return;
            }
        }
    }
}
