package app.flutter.systemchannels;

import app.work.progress.StateHolder;

public final class InputConfiguration {
    // The autofill setting; its state is the EditState a new editable starts from.
    public StateHolder autofill;
}
