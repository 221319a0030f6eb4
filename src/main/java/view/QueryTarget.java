package view;

// The query that events and tracked queries belong to.
public final class QueryTarget {
}
