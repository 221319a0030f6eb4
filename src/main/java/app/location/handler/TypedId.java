package app.location.handler;

/**
 * An id with the type it belongs to, such as a text-input target.
 */
public final class TypedId {
    public final Object type;
    public final int id;

    public TypedId(Object type, int id) {
        this.type = type;
        this.id = id;
    }
}
