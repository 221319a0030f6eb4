package nodes;

import java.util.TreeMap;

// A node with a value and its children kept in name order.
public final class TreeNode {
    public final TreeMap<ChildName, TreeNode> children = new TreeMap<>();
    public Object value;

    public TreeNode(Object value) {
        this.value = value;
    }

    // The next lower child name, or null when name comes first.
    public ChildName previousChildName(ChildName name) {
        return children.lowerKey(name);
    }
}
