package app.db.cache;

import java.util.HashMap;

// Keeps the tracked queries by id; saving a query replaces the one with its id.
public final class TrackedQueryManager {
    public final HashMap<Long, TrackedQuery> queries = new HashMap<>();

    public void save(TrackedQuery query) {
        queries.put(query.id, query);
    }
}
