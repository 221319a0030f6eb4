package app.location.store;

import java.util.List;

/**
 * The latest wifi scan results.
 */
public final class WifiBuffer {
    public List results;
}
