package app.location.buffer;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest cell infos, at most capacity of them.
 */
public final class CellBuffer {
    public final int capacity;
    public List cellInfos;

    public CellBuffer(int capacity) {
        this.capacity = capacity;
    }

    // Keeps the first capacity entries of the list.
    public void set(List list) {
        cellInfos = new ArrayList(list.subList(0, Math.min(list.size(), capacity)));
    }
}
