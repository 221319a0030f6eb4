/*
 * An immutable record of one tracked query: its id, its target, when it was last used, and whether
 * it is complete and active.
 */
package app.db.cache;

import view.QueryTarget;

public final class TrackedQuery {
    public final long id;
    public final QueryTarget query;
    public final long lastUse;
    public final boolean complete;
    public final boolean active;

    public TrackedQuery(long id, QueryTarget query, long lastUse, boolean complete, boolean active) {
        this.id = id;
        this.query = query;
        this.lastUse = lastUse;
        this.complete = complete;
        this.active = active;
    }
}
