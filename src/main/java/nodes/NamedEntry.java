/*
 * Pairs a child's name with its node so comparators can order children.
 */
package nodes;

public final class NamedEntry {
    public final ChildName name;
    public final TreeNode node;

    public NamedEntry(ChildName name, TreeNode node) {
        this.name = name;
        this.node = node;
    }
}
