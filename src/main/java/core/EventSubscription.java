package core;

import view.NodeChange;
import view.QueryTarget;

// Listens for the given event types and makes an event for each change it is handed.
public final class EventSubscription {
    private final int[] eventTypes;

    public EventSubscription(int... eventTypes) {
        this.eventTypes = eventTypes;
    }

    public boolean respondsTo(int eventType) {
        for (int type : eventTypes) {
            if (enums.Ordinals.matches(type, eventType)) {
                return true;
            }
        }
        return false;
    }

    public Event createEvent(NodeChange change, QueryTarget query) {
        return new Event(this, change, query);
    }

    public record Event(EventSubscription subscription, NodeChange change, QueryTarget query) {
    }
}
