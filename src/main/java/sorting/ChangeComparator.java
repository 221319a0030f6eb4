package sorting;

import java.util.Comparator;

import app.work.progress.CrossProcessLock;
import nodes.NamedEntry;
import nodes.NodeOrder;
import view.NodeChange;

// Kind 1 (the only kind): orders NodeChanges by the lock's NodeOrder (its resource) over their children.
public final class ChangeComparator implements Comparator<Object> {
    public final CrossProcessLock lock;
    public final int kind;

    public ChangeComparator(CrossProcessLock lock, int kind) {
        this.lock = lock;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return ((NodeOrder) lock.resource).compare(entry((NodeChange) a), entry((NodeChange) b));
    }

    private static NamedEntry entry(NodeChange change) {
        return new NamedEntry(change.childName, change.snapshot.node);
    }
}
