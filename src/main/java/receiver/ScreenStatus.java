/*
 * Reports whether the screen is on by asking PowerManager if the device is interactive.
 */
package receiver;

import android.content.Context;
import android.os.PowerManager;

import app.common.AppContext;

public final class ScreenStatus {
    public static boolean isScreenOn() {
        return ((PowerManager) AppContext.get().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
