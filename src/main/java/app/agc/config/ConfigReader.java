/*
 * Looks up a string setting by path, and takes the caller's default when the setting is missing.
 */
package app.agc.config;

public interface ConfigReader {
    String getString(String path, String def);
}
