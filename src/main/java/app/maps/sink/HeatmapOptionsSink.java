/*
 * Receives heatmap options one setter at a time; setCallback takes the gradient.
 */
package app.maps.sink;

import app.maps.style.ColorGradient;

import java.util.ArrayList;

public interface HeatmapOptionsSink {
    void setOpacity(double opacity);

    void setRadius(int radius);

    void setPoints(ArrayList points);

    void setDensity(double density);

    void setCallback(ColorGradient colorGradient);
}
