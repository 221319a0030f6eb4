package nodes;

// The name of a child in a TreeNode; names order by their key.
public final class ChildName implements Comparable<ChildName> {
    public final String key;

    public ChildName(String key) {
        this.key = key;
    }

    @Override
    public int compareTo(ChildName other) {
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChildName && key.equals(((ChildName) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
