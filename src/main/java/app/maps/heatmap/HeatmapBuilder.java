package app.maps.heatmap;

import app.maps.style.ColorGradient;

import java.util.ArrayList;

/** Heatmap options, set through a kind-22 MultiHandler. */
public final class HeatmapBuilder {
    public int radius;
    public ColorGradient colorGradient;
    public double opacity;
    public double density;
    public ArrayList points;
}
