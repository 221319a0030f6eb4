// Stand-in for the HMS location kit's transaction logger.
package com.huawei.hms.support.api.location.common;

import android.util.Log;

public class HMSLocationLog {
    public static void i(String tag, String transactionId, String msg) {
        Log.i(tag, "[" + transactionId + "]" + msg);
    }

    public static void e(String tag, String transactionId, String msg) {
        Log.e(tag, "[" + transactionId + "]" + msg);
    }
}
