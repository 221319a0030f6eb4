// Stand-in for the Flutter engine's listenable editing state (the editable of the text input).
package io.flutter.plugin.editing;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import app.flutter.systemchannels.EditState;

import java.util.ArrayList;

public final class g_2 extends SpannableStringBuilder {
    // The text-input plugins told of edits.
    public final ArrayList<k_2> listeners = new ArrayList<>();

    public g_2(View view, EditState state) {
        if (state != null) {
            f(state);
        }
    }

    public void a(k_2 listener) {
        listeners.add(listener);
    }

    public void e(k_2 listener) {
        listeners.remove(listener);
    }

    // Takes the state's text and marks its composing region (none when the region is empty).
    public void f(EditState state) {
        replace(0, length(), state.text);
        if (state.composingStart >= 0 && state.composingEnd > state.composingStart) {
            BaseInputConnection.setComposingSpans(this, state.composingStart, state.composingEnd);
        } else {
            BaseInputConnection.removeComposingSpans(this);
        }
    }
}
