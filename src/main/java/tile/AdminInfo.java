/*
 * The longitude and latitude that TileUpdateTask serializes to JSON.
 */
package tile;

public final class AdminInfo {
    public double longitude;
    public double latitude;
}
