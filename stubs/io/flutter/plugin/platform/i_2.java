// Stand-in for the Flutter engine's platform-view render target.
package io.flutter.plugin.platform;

import android.view.Surface;

public interface i_2 {
    long a();

    void g(int width, int height);

    int getWidth();

    int getHeight();

    Surface getSurface();

    void scheduleFrame();

    void release();
}
