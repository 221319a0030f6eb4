/*
 * Starts an activity from the given activity, passing the intent and its launch options bundle
 * straight through.
 */
package compat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityStarter {
    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        activity.startActivity(intent, options);
    }
}
