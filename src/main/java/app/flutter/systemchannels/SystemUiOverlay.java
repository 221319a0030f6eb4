/*
 * System UI overlay groups, top and bottom.
 */
package app.flutter.systemchannels;

public enum SystemUiOverlay {
    TOP_OVERLAYS,
    BOTTOM_OVERLAYS
}
