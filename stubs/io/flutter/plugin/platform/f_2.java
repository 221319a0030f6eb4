// Stand-in for the Flutter engine's platform plugin (system UI of the host activity).
package io.flutter.plugin.platform;

import android.app.Activity;

public final class f_2 {
    public final Activity a;
    // The system UI visibility flags to apply.
    public int e;

    public f_2(Activity activity) {
        this.a = activity;
    }

    public void b() {
        a.getWindow().getDecorView().setSystemUiVisibility(e);
    }
}
