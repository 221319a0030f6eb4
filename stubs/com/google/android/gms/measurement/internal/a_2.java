// Stand-in for Google Play services' logging and string helpers.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public final class a_2 {
    public static void x(StringBuilder sb, int value, String tag) {
        sb.append(value);
        Log.i(tag, sb.toString());
    }

    public static String o(String a, String b) {
        return a + b;
    }
}
