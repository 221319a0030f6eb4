/*
 * Keeps a bounding box that is shared with the caller. Each addPoint call maps a 2D point through
 * the matrix and widens the caller's extents array in place.
 */
package app.flutter.geometry;

import io.flutter.plugin.editing.k_2;

/**
 * Widens extents {minX, maxX, minY, maxY} by points transformed with a 4x4 column-major matrix.
 */
public final class ExtentsTracker {
    private final boolean affine;
    private final k_2 plugin;
    private final double[] matrix;
    private final double[] extents;

    public ExtentsTracker(boolean affine, k_2 plugin, double[] matrix, double[] extents) {
        this.affine = affine;
        this.plugin = plugin;
        this.matrix = matrix;
        this.extents = extents;
    }

    public void addPoint(double x, double y) {
        double[] m = matrix;
        // x uses column 0, y uses column 1, and m[12] and m[13] translate; z is taken as 0.
        double tx = m[0] * x + m[4] * y + m[12];
        double ty = m[1] * x + m[5] * y + m[13];
        // A non-affine matrix needs the perspective divide by w; for example, w = 2 halves both
        // coordinates.
        if (!affine) {
            double w = m[3] * x + m[7] * y + m[15];
            tx /= w;
            ty /= w;
        }
        // The caller seeds the extents; if they start at 0, the box also takes in the origin.
        extents[0] = Math.min(extents[0], tx);
        extents[1] = Math.max(extents[1], tx);
        extents[2] = Math.min(extents[2], ty);
        extents[3] = Math.max(extents[3], ty);
    }
}
