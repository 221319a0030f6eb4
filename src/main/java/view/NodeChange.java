package view;

import nodes.ChildName;
import nodes.SortedNode;

// A change of eventType (see enums.Ordinals) to the child childName, whose node is snapshot.
public final class NodeChange {
    public final int eventType;
    public final SortedNode snapshot;
    public final ChildName childName;
    public final ChildName prevName;
    public final SortedNode oldSnapshot;

    public NodeChange(int eventType, SortedNode snapshot, ChildName childName, ChildName prevName, SortedNode oldSnapshot) {
        this.eventType = eventType;
        this.snapshot = snapshot;
        this.childName = childName;
        this.prevName = prevName;
        this.oldSnapshot = oldSnapshot;
    }
}
