// Stand-in for a Flutter engine map helper.
package io.flutter.view;

import java.util.Map;

public final class e_2 {
    public static void q(int a, Map m, String keyA, int b, String keyB) {
        m.put(keyA, a);
        m.put(keyB, b);
    }
}
