package core;

import java.util.ArrayList;
import java.util.List;

// A path of segments split on "/" (empty segments dropped, so "/a/b" equals "a/b").
public final class TreePath {
    public final List<String> segments = new ArrayList<>();

    public TreePath(String path) {
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TreePath && segments.equals(((TreePath) o).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }
}
