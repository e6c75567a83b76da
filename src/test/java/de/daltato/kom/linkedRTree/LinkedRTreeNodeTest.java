/*
 * Exercises the linked node tree over a 100x100 root through point and circle leaves. The tests
 * cover splitting past capacity into four quarters wired as neighbors, collecting data by kind and
 * depth, intersection queries from the root and neighbor walks from an owner node, and
 * registering, deleting and moving data. They also cover concurrent adds and atomar nodes. The
 * points list mirrors each point added through fill or add, so expected answers come from a
 * brute-force pass with the leaves' own intersects rule. Static counters on the node class are
 * shared by all tests, so a test that checks them resets them or compares against a snapshot.
 */
package de.daltato.kom.linkedRTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.daltato.kom.linkedRTree.Exception.PositionOutOfScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class LinkedRTreeNodeTest {

	/**
	 * Covers x and y from 0 up to 100, with right and bottom edges exclusive. JUnit builds a new
	 * test instance per method, so each test starts from an empty root unless it reassigns this
	 * field.
	 */
	private LinkedRTreeNode<LinkedRTreeLeafInterface> tree = new LinkedRTreeNode<LinkedRTreeLeafInterface>(new Rectangle(0, 0, 100, 100));
	/**
	 * Holds only points added through fill or add; leaves passed straight to tree.addData are left
	 * out of brute-force expectations.
	 */
	private List<PointLeaf> points = new ArrayList<PointLeaf>();

	/** Adds count points at seeded random positions of the 100x100 tree. */
	private void fill(int count) throws PositionOutOfScope {
		// A fixed seed gives the same positions on every run, so the splits and the non-empty
		// query results the tests assert are repeatable.
		Random rand = new Random(42);
		for (int i = 0; i < count; i++) {
			PointLeaf p = new PointLeaf(rand.nextInt(100), rand.nextInt(100));
			tree.addData(p);
			points.add(p);
		}
	}

	/** The leaves that intersect the shape, by the leaves' own rule. */
	private Set<LinkedRTreeLeafInterface> intersecting(ShapeInterface shape) {
		Set<LinkedRTreeLeafInterface> expected = new HashSet<LinkedRTreeLeafInterface>();
		// Brute force over all tracked points, which the tree's own queries must match exactly.
		for (PointLeaf p : points) if (p.intersects(shape)) expected.add(p);
		return expected;
	}

	private PointLeaf add(int x, int y) throws PositionOutOfScope {
		PointLeaf p = new PointLeaf(x, y);
		tree.addData(p);
		points.add(p);
		return p;
	}

	/** Splits the tree and registers the element in the end node that holds (10,10). */
	private LinkedRTreeNode<LinkedRTreeLeafInterface> registerInSplitTree(PointLeaf registered) throws PositionOutOfScope {
		// The tests built on this helper expect sixty points to have split the root, so the root
		// holds no data of its own afterwards.
		fill(60);
		LinkedRTreeNode<LinkedRTreeLeafInterface> owner = add(10, 10).getOwner();
		// Registered data is kept apart from the node's own data, so getData can return the two
		// kinds separately.
		owner.registerIntersectionData(registered);
		return owner;
	}

	@Test
	public void addDataSplitsPastCapacityIntoWiredQuarters() throws Exception {
		// maxLevel is static, so it is zeroed first; building a fresh root must then raise it to
		// 1.
		LinkedRTreeNode.maxLevel = 0;
		// elementCount is static and shared, so only its rise from this snapshot is checked.
		int nodes = LinkedRTreeNode.elementCount;
		tree = new LinkedRTreeNode<LinkedRTreeLeafInterface>(new Rectangle(0, 0, 100, 100));
		assertEquals(nodes + 1, LinkedRTreeNode.elementCount);
		assertEquals(1, LinkedRTreeNode.maxLevel);
		// CAPACITY - 4 random points plus the four placed below fill the root exactly to capacity,
		// which must not split it yet.
		fill(LinkedRTreeNode.CAPACITY - 4);
		// One point per quarter, with 50 as the split line on both axes, so each later quarter has
		// a known member.
		PointLeaf topLeft = add(10, 10), topRight = add(60, 10), bottomLeft = add(10, 60), bottomRight = add(60, 60);
		assertTrue(tree.isEndNode());
		assertSame(tree, topLeft.getOwner());

		// This add pushes the root one past capacity. (30,30) lies in the top-left quarter, so it
		// must land in the same child as (10,10).
		PointLeaf last = add(30, 30);
		assertFalse(tree.isEndNode());
		// The split adds four nodes, so elementCount rises by 5 in all: 1 for the root and 4 for
		// the quarters. Level 2 appears with 4 nodes on it.
		assertEquals(nodes + 5, LinkedRTreeNode.elementCount);
		assertEquals(2, LinkedRTreeNode.maxLevel);
		assertEquals(4, LinkedRTreeNode.numNodesOnMaxLevel);
		// After the split, each point sits in an end node that contains it, and settle has been
		// called on it at least once.
		for (PointLeaf p : points) {
			assertTrue(p.getOwner().isEndNode());
			assertTrue(p.getOwner().contains(p));
			assertTrue(p.settled > 0);
		}
		assertSame(topLeft.getOwner(), last.getOwner());
		// Quarters taken from the four placed points: q0 top-left, q1 top-right, q2 bottom-left,
		// q3 bottom-right. Each shared edge is linked both ways, and q0's top and left, on the
		// tree's border, are null.
		LinkedRTreeNode<LinkedRTreeLeafInterface> q0 = topLeft.getOwner(), q1 = topRight.getOwner(),
				q2 = bottomLeft.getOwner(), q3 = bottomRight.getOwner();
		assertSame(q1, q0.getRightNeighbor());
		assertSame(q2, q0.getBottomNeighbor());
		assertNull(q0.getTopNeighbor());
		assertNull(q0.getLeftNeighbor());
		assertSame(q0, q1.getLeftNeighbor());
		assertSame(q3, q1.getBottomNeighbor());
		assertSame(q0, q2.getTopNeighbor());
		assertSame(q3, q2.getRightNeighbor());
		assertSame(q1, q3.getTopNeighbor());
		assertSame(q2, q3.getLeftNeighbor());

		// outside q0: passed right to q1, then down to q3
		PointLeaf far = new PointLeaf(70, 80);
		q0.addData(far);
		assertSame(q3, far.getOwner());
		// (150,50) lies right of the root's coverage, so adding it through the root must throw
		// instead of dropping the point.
		try {
			tree.addData(new PointLeaf(150, 50));
			fail("no node covers (150,50)");
		} catch (PositionOutOfScope expected) {
		}
	}

	@Test
	public void leavesWithExtentArePlacedByTheirCenter() throws Exception {
		Random rand = new Random(7);
		List<CircleLeaf> circles = new ArrayList<CircleLeaf>();
		// Centered on both split lines, so its shape spans all four quarters once the root splits.
		CircleLeaf acrossBorder = new CircleLeaf(50, 50, 3);
		for (int i = 0; i < 120; i++) {
			// Radius-3 circles with centers from 3 to 96 keep their extent inside the 100x100
			// root. The eleventh circle added is the one across the border.
			CircleLeaf c = i == 10 ? acrossBorder : new CircleLeaf(3 + rand.nextInt(94), 3 + rand.nextInt(94), 3);
			tree.addData(c);
			circles.add(c);
		}
		assertFalse(tree.isEndNode());
		Set<LinkedRTreeLeafInterface> all = new HashSet<LinkedRTreeLeafInterface>();
		tree.getData(all);
		assertEquals(new HashSet<LinkedRTreeLeafInterface>(circles), all);
		for (CircleLeaf c : circles) {
			assertTrue(c.getOwner().isEndNode());
			// Only the center is required to be inside the owner, not the whole circle.
			assertTrue(c.getOwner().contains(c.getCenter()));
		}
		Set<LinkedRTreeLeafInterface> found = new HashSet<LinkedRTreeLeafInterface>();
		// The box covers x and y from 48 to 50 and touches the bordering circle. The circle must
		// still be found, though its owner holds only its center.
		tree.intersectionQuery(new Rectangle(48, 48, 3, 3), found);
		assertTrue(found.contains(acrossBorder));
	}

	@Test
	public void intersectionQueryFindsTheIntersectingData() throws Exception {
		fill(300);
		Circle query = new Circle(40, 55, 12);
		Set<LinkedRTreeLeafInterface> found = new HashSet<LinkedRTreeLeafInterface>();
		tree.intersectionQuery(query, found);
		assertEquals(intersecting(query), found);
		assertFalse(found.isEmpty());
		// The constructor takes the top first, so this covers Y from 52 to 55 and X from -10 to
		// 110. It crosses the whole tree and sticks out on both sides.
		Rectangle strip = new Rectangle(52, -10, 120, 3);
		Set<LinkedRTreeLeafInterface> inStrip = new HashSet<LinkedRTreeLeafInterface>();
		tree.intersectionQuery(strip, inStrip);
		assertEquals(intersecting(strip), inStrip);
		assertFalse(inStrip.isEmpty());

		Set<LinkedRTreeLeafInterface> filtered = new HashSet<LinkedRTreeLeafInterface>();
		// The filter keeps only leaves left of x 40. The result must equal the unfiltered hits cut
		// by the same rule, and must be strictly smaller than them.
		tree.intersectionQuery(query, filtered, new FilterInterface() {
			public boolean filter(Object object) {
				return ((PointInterface)object).getX() < 40;
			}
		});
		Set<LinkedRTreeLeafInterface> expected = new HashSet<LinkedRTreeLeafInterface>();
		for (LinkedRTreeLeafInterface leaf : found) if (leaf.getCenter().getX() < 40) expected.add(leaf);
		assertEquals(expected, filtered);
		assertTrue(filtered.size() < found.size());
	}

	@Test
	public void queriesCountEachIntersectionTest() throws Exception {
		fill(3);
		Circle query = new Circle(50, 50, 10);
		// The counter is static and counts every intersection test, so it is zeroed before each
		// query. Both query forms must make the same four tests here.
		LinkedRTreeNode.intersectionQuerys = 0;
		tree.intersectionQuery(query, new HashSet<LinkedRTreeLeafInterface>());
		assertEquals(4, LinkedRTreeNode.intersectionQuerys);
		LinkedRTreeNode.intersectionQuerys = 0;
		tree.neighborQuery(query, new HashSet<LinkedRTreeLeafInterface>(), new HashSet<LinkedRTreeNode<LinkedRTreeLeafInterface>>());
		assertEquals(4, LinkedRTreeNode.intersectionQuerys);
	}

	@Test
	public void neighborQueryFromTheOwnerFindsTheSameData() throws Exception {
		fill(300);
		PointLeaf start = points.get(0);
		Circle query = new Circle(start.getCenter(), 20);
		Set<LinkedRTreeLeafInterface> found = new HashSet<LinkedRTreeLeafInterface>();
		// Starts from the node that owns the first point and walks neighbors, with an empty set of
		// visited nodes. It must still reach every point inside the radius-20 circle.
		start.getOwner().neighborQuery(query, found, new HashSet<LinkedRTreeNode<LinkedRTreeLeafInterface>>());
		assertEquals(intersecting(query), found);

		Set<LinkedRTreeNode<LinkedRTreeLeafInterface>> nodes = new HashSet<LinkedRTreeNode<LinkedRTreeLeafInterface>>();
		// The node form collects nodes instead of leaves. Every owner of a found leaf must be
		// among them, and only end nodes may appear.
		start.getOwner().intersectingNodesQuery(query, nodes, new HashSet<LinkedRTreeNode<LinkedRTreeLeafInterface>>());
		for (LinkedRTreeLeafInterface leaf : found) assertTrue(nodes.contains(leaf.getOwner()));
		for (LinkedRTreeNode<LinkedRTreeLeafInterface> node : nodes) assertTrue(node.isEndNode());
		// the two-argument form starts from the neighbors and leaves the start node out
		Set<LinkedRTreeNode<LinkedRTreeLeafInterface>> fromNeighbors = new HashSet<LinkedRTreeNode<LinkedRTreeLeafInterface>>();
		start.getOwner().intersectingNodesQuery(query, fromNeighbors);
		// Without the start node, the three-argument result must equal the two-argument one.
		nodes.remove(start.getOwner());
		assertEquals(nodes, fromNeighbors);
	}

	@Test
	public void getDataCollectsByKindAndDepth() throws Exception {
		PointLeaf registered = new PointLeaf(20, 20);
		registerInSplitTree(registered);

		Set<LinkedRTreeLeafInterface> data = new HashSet<LinkedRTreeLeafInterface>();
		// Recursive by default: direct data across all descendants is exactly the tracked points,
		// which include the 60 random ones and (10,10).
		tree.getData(LinkedRTreeNode.DIRECT_DATA, data);
		assertEquals(new HashSet<LinkedRTreeLeafInterface>(points), data);
		data.clear();
		tree.getData(LinkedRTreeNode.INTERSECTION_DATA, data);
		assertEquals(1, data.size());
		assertTrue(data.contains(registered));
		data.clear();
		tree.getData(data);
		assertEquals(points.size() + 1, data.size());
		data.clear();
		// Non-recursive on the split root, which keeps no direct data itself, so nothing comes
		// back.
		tree.getData(false, LinkedRTreeNode.ALL_DATA, data);
		assertTrue(data.isEmpty());

		// Child index 3 is the bottom-right quarter, so its direct data is exactly the points with
		// x and y of at least 50. The set was left empty by the previous call.
		tree.getChild(true, LinkedRTreeNode.DIRECT_DATA, data, 3);
		Set<LinkedRTreeLeafInterface> bottomRight = new HashSet<LinkedRTreeLeafInterface>();
		for (PointLeaf p : points) if (p.getX() >= 50 && p.getY() >= 50) bottomRight.add(p);
		assertEquals(bottomRight, data);
	}

	@Test
	public void registeredDataIsKeptAndTakenOut() throws Exception {
		PointLeaf registered = new PointLeaf(20, 20);
		LinkedRTreeNode<LinkedRTreeLeafInterface> owner = registerInSplitTree(registered);
		Set<LinkedRTreeLeafInterface> found = new HashSet<LinkedRTreeLeafInterface>();
		// A registered element is reported by intersection queries like direct data.
		tree.intersectionQuery(new Point(20, 20), found);
		assertTrue(found.contains(registered));

		// Unregistering reports whether anything was removed, so a second call on the same element
		// returns false.
		assertTrue(owner.unRegisterIntersectionData(registered));
		assertFalse(owner.unRegisterIntersectionData(registered));
		found.clear();
		tree.intersectionQuery(new Point(20, 20), found);
		assertFalse(found.contains(registered));
	}

	@Test
	public void deleteDataRemovesAndUnsettles() throws Exception {
		fill(60);
		PointLeaf gone = points.get(5);
		tree.deleteData(gone);
		Set<LinkedRTreeLeafInterface> data = new HashSet<LinkedRTreeLeafInterface>();
		tree.getData(data);
		assertFalse(data.contains(gone));
		assertEquals(points.size() - 1, data.size());
		// Deleting calls unsettle once. A second delete of data already gone leaves the count at
		// 1, so it does not reach the leaf again.
		assertEquals(1, gone.unsettled);
		tree.deleteData(gone);
		assertEquals(1, gone.unsettled);
	}

	@Test
	public void movedDataIsFoundInItsNewNode() throws Exception {
		fill(60);
		PointLeaf mover = add(10, 10);
		LinkedRTreeNode<LinkedRTreeLeafInterface> before = mover.getOwner();
		// PointLeaf.move sets the new center and then asks its current owner to move it. The point
		// must leave its old node's direct data and become findable at (85,90).
		mover.move(85, 90);
		assertFalse(before == mover.getOwner());
		assertTrue(mover.getOwner().contains(mover));
		Set<LinkedRTreeLeafInterface> data = new HashSet<LinkedRTreeLeafInterface>();
		before.getData(false, LinkedRTreeNode.DIRECT_DATA, data);
		assertFalse(data.contains(mover));
		data.clear();
		tree.intersectionQuery(new Point(85, 90), data);
		assertTrue(data.contains(mover));

		// the center stays in its node, the shape sticks out of the tree
		CircleLeaf sticksOut = new CircleLeaf(60, 60, 3);
		tree.addData(sticksOut);
		// CircleLeaf.move does nothing, so the center is changed directly and moveData is called
		// by hand. With radius 3 at x 98, the circle reaches x 101, past the tree's edge, yet it
		// must stay in the tree.
		sticksOut.setCenter(98, 60);
		sticksOut.getOwner().moveData(sticksOut);
		data.clear();
		tree.getData(data);
		assertTrue(data.contains(sticksOut));
	}

	@Test
	public void concurrentAddsAndNeighborQueriesKeepAllData() throws Exception {
		// Exceptions thrown in worker threads do not fail the test by themselves, so they are
		// collected and compared with an empty list. Any failure then shows in the assertion
		// message.
		final List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			// Each thread has its own seeded Random, so no generator is shared between threads.
			final Random rand = new Random(t);
			threads[t] = new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 5000; i++) {
							PointLeaf p = new PointLeaf(rand.nextInt(100), rand.nextInt(100));
							tree.addData(p);
							p.getOwner().neighborQuery(new Circle(p.getCenter(), 5), new HashSet<LinkedRTreeLeafInterface>(),
									new HashSet<LinkedRTreeNode<LinkedRTreeLeafInterface>>());
						}
					} catch (Throwable e) {
						failures.add(e);
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) thread.join();
		assertEquals(new ArrayList<Throwable>(), failures);
		Set<LinkedRTreeLeafInterface> all = new HashSet<LinkedRTreeLeafInterface>();
		tree.getData(all);
		// 4 threads times 5000 adds gives 20000 leaves over only 10000 integer positions. Points
		// at repeated positions must each still be kept.
		assertEquals(threads.length * 5000, all.size());
	}

	@Test
	public void atomarNodesOnlySplitWhenAllowed() throws Exception {
		// Top 0, left 0, width 2, height 4 gives X from 0 to 2 and Y from 0 to 4, and a root this
		// size reports itself atomar.
		tree = new LinkedRTreeNode<LinkedRTreeLeafInterface>(new Rectangle(0, 0, 2, 4));
		assertTrue(tree.isAtomar());
		assertTrue(tree.contains(new Point(1, 3)));
		// x 2 lies on the exclusive right edge.
		assertFalse(tree.contains(new Point(2, 0)));
		// CAPACITY + 1 points at positions (i % 2, i % 4) go one past capacity, but an atomar node
		// must not split.
		for (int i = 0; i <= LinkedRTreeNode.CAPACITY; i++) tree.addData(new PointLeaf(i % 2, i % 4));
		assertTrue(tree.isEndNode());
		assertTrue(tree.toString().startsWith("Coverage: X\u03f5[0;2) and Y\u03f5[0;4)\n\tContains: ["));

		// Once splitting is allowed, the next add past capacity splits the root, and toString then
		// lists children instead of contents.
		tree.setAtomar(false);
		tree.addData(new PointLeaf(1, 1));
		assertFalse(tree.isEndNode());
		assertTrue(tree.toString().contains("\n\tChildren: [Coverage: "));
	}
}
