/*
 * Heatmap colors paired by index with their start points; the arrays are stored, not copied.
 */
package app.maps.style;

public final class ColorGradient {
    public final int[] colors;
    public final float[] startPoints;

    public ColorGradient(int[] colors, float[] startPoints) {
        this.colors = colors;
        this.startPoints = startPoints;
    }
}
