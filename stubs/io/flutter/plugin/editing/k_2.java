// Stand-in for the Flutter engine's text-input plugin.
package io.flutter.plugin.editing;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.flutter.systemchannels.EditState;
import app.flutter.systemchannels.InputConfiguration;
import app.location.handler.TypedId;

public final class k_2 {
    public final View a;
    public final InputMethodManager b;
    // The current input target (type j_2) and client id.
    public TypedId e;
    public InputConfiguration f;
    public g_2 h;
    // Input must restart before the next edit.
    public boolean i;
    // The autofill setting of the current client.
    public Object j;
    // The editable's last rectangle, in pixels.
    public Rect l;
    // The last editing state the framework sent.
    public EditState n;
    public boolean o;

    public k_2(View view) {
        a = view;
        b = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        h = new g_2(view, null);
    }

    // Forgets the previous client's target, configuration, autofill, state and rectangle.
    public void d() {
        e = null;
        f = null;
        j = null;
        n = null;
        l = null;
    }

    public void e(InputConfiguration configuration) {
        j = configuration.autofill;
    }
}
