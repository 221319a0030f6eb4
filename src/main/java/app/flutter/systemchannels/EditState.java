package app.flutter.systemchannels;

/**
 * A text-editing state sent by the framework: the text and its composing region (-1 when none).
 */
public final class EditState {
    public String text;
    public int composingStart;
    public int composingEnd;

    public EditState(String text, int composingStart, int composingEnd) {
        this.text = text;
        this.composingStart = composingStart;
        this.composingEnd = composingEnd;
    }
}
