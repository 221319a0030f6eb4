/*
 * Clipboard formats; plain text is the only one.
 */
package app.flutter.systemchannels;

public enum ClipboardFormat {
    PLAIN_TEXT
}
