package tile;

/**
 * The position the tile store last saw and the folder (ending with a separator) it keeps its
 * files in.
 */
public final class TileStoreManager {
    public static double longitude;
    public static double latitude;
    public static String storeDir;
}
