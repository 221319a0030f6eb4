/*
 * Visits a value at a tree path together with an accumulator and returns an Object result.
 */
package tree;

import core.TreePath;

public interface NodeVisitor {
    Object visit(TreePath path, Object value, Object accumulator);
}
