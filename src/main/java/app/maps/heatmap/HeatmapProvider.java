/*
 * Holds the default two-color heatmap gradient; each color is paired with the start point at the
 * same index.
 */
package app.maps.heatmap;

import android.graphics.Color;

import app.maps.style.ColorGradient;

public final class HeatmapProvider {
    // Green at 0.2 to red at 1.0.
    public static final ColorGradient DEFAULT_GRADIENT = new ColorGradient(
            new int[] {Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)}, new float[] {0.2f, 1.0f});
}
