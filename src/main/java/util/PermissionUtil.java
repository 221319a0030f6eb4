/*
 * Holds one public static int, mode, that any code can read or change.
 */
package util;

public final class PermissionUtil {
    public static int mode;
}
