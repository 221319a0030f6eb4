package telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class MccUtil {
    // The mobile country code: the first three digits of the network operator, or "".
    public static String getMcc(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }
}
