package app.dispatch;

/**
 * The placeholder strategy for an unknown geo_position_type; it only keeps its kind.
 */
public final class SimpleHandler {
    public final int kind;

    public SimpleHandler(int kind) {
        this.kind = kind;
    }
}
