package collection;

import java.util.Comparator;
import java.util.TreeMap;

import nodes.NamedEntry;

// A set of named children kept in the given order (the map's values are unused).
public final class SortedEntrySet {
    public final TreeMap<NamedEntry, Void> entries;

    public SortedEntrySet(Comparator<NamedEntry> order) {
        this.entries = new TreeMap<>(order);
    }
}
