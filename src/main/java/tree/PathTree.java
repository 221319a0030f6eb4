package tree;

import java.util.HashMap;

import core.TreePath;

// Values kept by path.
public final class PathTree {
    public final HashMap<TreePath, Object> values = new HashMap<>();

    // The value at path, or null when there is none.
    public Object get(TreePath path) {
        return values.get(path);
    }
}
