/*
 * Checks CrossProcessLock turning node changes into sorted events with preceding child names,
 * PathTree visits that count paths without a value, MultiHandler completing incomplete tracked
 * queries, and MultiHandler serialization through EncoderConfig encoders. The helpers share one
 * parent node, one NodeOrder and one query.
 */
package test;

import static org.junit.Assert.*;

import app.db.cache.*;
import app.dispatch.MultiHandler;
import app.encoding.EncoderConfig;
import app.work.progress.CrossProcessLock;
import core.EventSubscription;
import core.EventSubscription.Event;
import core.TreePath;
import java.io.StringWriter;
import java.util.*;
import java.util.concurrent.TimeUnit;
import nodes.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tree.PathTree;
import view.NodeChange;
import view.QueryTarget;

@RunWith(RobolectricTestRunner.class)
public class DatabaseEventsTest {
    final NodeOrder order = new NodeOrder();
    final QueryTarget query = new QueryTarget();
    final CrossProcessLock lock = new CrossProcessLock(query, order);
    final TreeNode parent = new TreeNode(null);

    ChildName child(String name, int value) {
        // The returned name is a new object equal to the key, so ChildName must compare by value
        // for the lookup in change to find the node.
        parent.children.put(new ChildName(name), new TreeNode(value));
        return new ChildName(name);
    }

    NodeChange change(int type, ChildName name, ChildName prev) {
        return new NodeChange(type, new SortedNode(parent.children.get(name), order), name, prev, null);
    }

    ArrayList<Event> events(int type, NodeOrder targetOrder, NodeChange... changes) {
        ArrayList events = new ArrayList();
        // Each call subscribes once to the given type and once to type 5, and passes the changes
        // as a mutable copy.
        lock.filterAndAddNodes(events, type, new ArrayList<>(Arrays.asList(changes)),
                List.of(new EventSubscription(type), new EventSubscription(5)), new SortedNode(parent, targetOrder));
        return events;
    }

    @Test
    public void filterAndAddNodesMakesSortedEventsWithPrecedingNames() {
        ChildName a = child("a", 3), b = child("b", 1), c = child("c", 2);
        ArrayList events = new ArrayList();
        // Worked case: b is type 1 and is dropped, leaving a and c, and three subscriptions
        // (indexes 0, 2 and 3) match type 2, so 2 × 3 = 6 events come out grouped per change.
        List subs = List.of(new EventSubscription(2), new EventSubscription(5), new EventSubscription(2, 4), new EventSubscription(2));
        lock.filterAndAddNodes(events, 2, new ArrayList<>(List.of(change(2, a, null), change(1, b, null), change(2, c, null))),
                subs, new SortedNode(parent, order));
        assertEquals(6, events.size());
        // Sorted by value: c (2) before a (3); preceding children in value order are b and c.
        for (int i = 0; i < 6; i++) {
            Event e = (Event) events.get(i);
            assertEquals(i < 3 ? c : a, e.change().childName);
            assertEquals(i < 3 ? b : c, e.change().prevName);
            assertSame(query, e.query());
            // i % 3 == 0 maps to subscription 0 and the rest to 2 and 3, so the type 5
            // subscription at index 1 gets nothing.
            assertSame(subs.get(i % 3 == 0 ? 0 : i % 3 + 1), e.subscription());
        }
    }

    @Test
    public void precedingNameRules() {
        ChildName a = child("a", 3), b = child("b", 1);
        // First in the lock's order, and first in key order, give null.
        assertNull(events(2, order, change(2, b, a)).get(0).change().prevName);
        assertNull(events(4, KeyOrder.INSTANCE, change(4, a, b)).get(0).change().prevName);
        // b follows a in key order, so a replaces the null that b came with.
        assertEquals(a, events(3, KeyOrder.INSTANCE, change(3, b, null)).get(0).change().prevName);
        // Removals and values keep the name they came with.
        assertEquals(b, events(1, order, change(1, a, b)).get(0).change().prevName);
        assertEquals(b, events(5, new NodeOrder(), change(5, a, b)).get(1).change().prevName);
        // A type 2 change against a target sorted by a different NodeOrder instance throws.
        assertThrows(IllegalArgumentException.class, () -> events(2, new NodeOrder(), change(2, a, null)));
    }

    @Test
    public void visitCountsPathsWithoutValue() {
        PathTree tree = new PathTree();
        tree.values.put(new TreePath("a/b"), "x");
        CrossProcessLock visitor = new CrossProcessLock(tree, null);
        // Both slash forms name the stored path a/b, so the count stays 3, while a has no value
        // and raises it to 4.
        assertEquals(3, visitor.visit(new TreePath("/a/b/"), null, 3));
        assertEquals(4, visitor.visit(new TreePath("a"), null, 3));
    }

    @Test
    public void processMessageMapCompletesIncompleteQueries() {
        TrackedQueryManager manager = new TrackedQueryManager();
        Map<Long, TrackedQuery> byId = Map.of(1L, new TrackedQuery(1, query, 50, false, true),
                2L, new TrackedQuery(2, query, 60, true, false));
        // Query 1 is incomplete and active, query 2 complete and inactive; only query 1 reaches
        // the manager, marked complete and keeping its id, last use and query.
        assertNull(new MultiHandler(manager, 8).processMessageMap(new TreePath("q"), byId, 0));
        assertEquals(Set.of(1L), manager.queries.keySet());
        TrackedQuery q = manager.queries.get(1L);
        assertTrue(q.complete && q.active);
        assertEquals(1, q.id);
        assertEquals(50, q.lastUse);
        assertSame(query, q.query);
    }

    @Test
    public void serializeWritesValuesAndEncodedObjects() throws Exception {
        EncoderConfig config = new EncoderConfig();
        // Map entries become objects with fields k and v, StringBuilder values become their
        // length, and anything else goes to the fallback as its class name.
        config.objectEncoders.put(AbstractMap.SimpleEntry.class, (o, w) -> {
            w.add("k", ((Map.Entry) o).getKey());
            w.add("v", ((Map.Entry) o).getValue());
        });
        config.valueEncoders.put(StringBuilder.class, (o, w) -> w.add(o.toString().length()));
        config.fallbackEncoder = (o, w) -> w.add("type", o.getClass().getSimpleName());
        // Nulls are dropped from maps and encoded objects (none, and the entry's v) but kept
        // inside the list.
        config.ignoreNullValues = true;
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("list", Arrays.asList(1, "x", true, null, 2.5));
        value.put("arr", new int[][] {{1, 2}, {}});
        value.put("entry", new AbstractMap.SimpleEntry<>("n", null));
        value.put("sb", new StringBuilder("abc"));
        // Enum values are written by name.
        value.put("unit", TimeUnit.SECONDS);
        value.put("none", null);
        value.put("other", new Object());
        MultiHandler handler = new MultiHandler(config, 2);
        assertEquals("{\"list\":[1,\"x\",true,null,2.5],\"arr\":[[1,2],[]],\"entry\":{\"k\":\"n\"},\"sb\":3,"
                + "\"unit\":\"SECONDS\",\"other\":{\"type\":\"Object\"}}", handler.serializeToString(value));
        assertEquals("\"s\"", handler.serializeToString("s"));
        // The handler reads the config on every call, so this change takes effect without building
        // a new handler.
        config.ignoreNullValues = false;
        StringWriter out = new StringWriter();
        handler.writeValue(Map.of("k", new AbstractMap.SimpleEntry<>("n", null)), out);
        assertEquals("{\"k\":{\"k\":\"n\",\"v\":null}}", out.toString());
    }
}
