// Stand-in for the Flutter engine's text-input target types.
package io.flutter.plugin.editing;

public enum j_2 {
    FRAMEWORK_CLIENT,
    VIRTUAL_DISPLAY_PLATFORM_VIEW,
    PHYSICAL_DISPLAY_PLATFORM_VIEW
}
