package nodes;

import java.util.Comparator;

// Orders children by their node's value (null first), then by name.
public class NodeOrder implements Comparator<NamedEntry> {
    private static final Comparator<Comparable> VALUES = Comparator.nullsFirst(Comparator.naturalOrder());

    @Override
    public int compare(NamedEntry a, NamedEntry b) {
        int c = VALUES.compare((Comparable) a.node.value, (Comparable) b.node.value);
        return c != 0 ? c : a.name.compareTo(b.name);
    }
}
