package nodes;

import java.util.Map;

// A node seen through an order; its children are sorted in that order on first need.
public final class SortedNode {
    // Marks key order: the node's own TreeMap is already in that order.
    public static final collection.SortedEntrySet UNSORTED = new collection.SortedEntrySet(null);

    public final TreeNode node;
    public final NodeOrder index;
    public collection.SortedEntrySet sortedChildren;

    public SortedNode(TreeNode node, NodeOrder index) {
        this.node = node;
        this.index = index;
    }

    public void ensureSorted() {
        if (sortedChildren != null) {
            return;
        }
        if (index.equals(KeyOrder.INSTANCE)) {
            sortedChildren = UNSORTED;
            return;
        }
        sortedChildren = new collection.SortedEntrySet(index);
        for (Map.Entry<ChildName, TreeNode> child : node.children.entrySet()) {
            sortedChildren.entries.put(new NamedEntry(child.getKey(), child.getValue()), null);
        }
    }
}
