/*
 * Takes a tree path, the value there and an accumulator, and returns an object.
 */
package app.db.util;

import core.TreePath;

public interface NodeVisitor {
    Object processMessageMap(TreePath path, Object value, Object accumulator);
}
