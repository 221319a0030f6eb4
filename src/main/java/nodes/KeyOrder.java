/*
 * Singleton comparator that orders children by ChildName alone. SortedNode recognizes this
 * instance and reuses the node's own name-ordered map.
 */
package nodes;

// Orders children by name only.
public final class KeyOrder extends NodeOrder {
    public static final KeyOrder INSTANCE = new KeyOrder();

    private KeyOrder() {
    }

    @Override
    public int compare(NamedEntry a, NamedEntry b) {
        return a.name.compareTo(b.name);
    }
}
