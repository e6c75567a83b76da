package de.daltato.kom.linkedRTree;

import de.daltato.kom.linkedRTree.Exception.NoChildToHandleData;
import de.daltato.kom.linkedRTree.Exception.PositionOutOfScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A dynamic quad-tree in which each node represents a rectangle and has
 * direct access to its four neighboring nodes.<br>
 * 
 * An end node holds at most {@value #CAPACITY} elements. When this is exceeded and the
 * node is not atomar, the node splits in four quarters. This leads to problems if many
 * elements are accumulated on exactly the same location.<br>
 * 
 * The number of created nodes can be read from {@link LinkedRTreeNode#elementCount}
 * and the depth of the tree from {@link LinkedRTreeNode#maxLevel}.
 *
 * @param <E> Elements that contain the information (data in leaf).
 */
public class LinkedRTreeNode<E extends LinkedRTreeLeafInterface> {
		
	/** The number of tree nodes created so far. **/
	public static int elementCount = 0;
	
	/** The deepest level reached by any tree node. **/
	public static int maxLevel = 0;
	
	/** The number of nodes created on {@link #maxLevel}. **/
	public static int numNodesOnMaxLevel = 0;
	
	/**
	 * The first node created, which becomes the root of the tree.
	 */
	public static LinkedRTreeNode<LinkedRTreeLeafInterface> root = null;
	
	/**
	 * Data type for {@link #getData(boolean, int, Collection)} to collect only direct data.
	 */
	public static final int DIRECT_DATA = 0;
	
	/**
	 * Data type for {@link #getData(boolean, int, Collection)} to collect only
	 * intersection (registered) data.
	 */
	public static final int INTERSECTION_DATA = 1;
	
	/**
	 * Data type for {@link #getData(boolean, int, Collection)} to collect all data.
	 */
	public static final int ALL_DATA = 2;

	/**
	 * The maximum capacity of a node.<br>
	 * If the size becomes larger, then a node is split in four
	 * quartets.<br>
	 */
	public static final int CAPACITY = 50;
	
	/**
	 * Nodes with a coverage area below this value are atomar and are never split.
	 */
	public static final int MIN_SIZE = 9;
	
	/**
	 * This is an internal flag for the intersection query methods.
	 */
	private static final boolean COUNT_QUERYS = true;
	
	/**
	 * This is an internal counting field for the intersection queries.
	 */
	public static int intersectionQuerys =0;
	
	/** Neighbor access in four directions.  **/
	private LinkedRTreeNode<E> leftNeighbor, topNeighbor, rightNeighbor, bottomNeighbor;

	/** The children of this node. After a split there are four of them. **/
	private List<LinkedRTreeNode<E>> children;
	/** Elements which are completely inside the area of the current node.**/
	private Set<E> leaves;
	/** Elements which intersect the area of the current node. **/
	private Set<E> intersectingLeaves;
	
	/** The area this node represents.**/
	private RectangleInterface coverage;
	/** Determines if leaves are provided by the node, or 
	 * intersectingLeaves and children.**/
	private volatile boolean endNode;
	/** Indicates if the node is too small to be split
	 * (its area is below MIN_SIZE). **/
	private volatile boolean atomar;
	
	/** 
	 * Indicates the level
	 * of the current tree node within the hierarchical structure.
	 **/
	private int level;
	
	/**
	 * Lock that guards the data fields of this node.
	 */
	private Object lock;

	
	//constructors
	public LinkedRTreeNode(RectangleInterface coverage) {
		// Public nodes start at level 1; only split children get deeper levels through the private
		// constructor.
		init(coverage, 1);
	}
	
	private LinkedRTreeNode(RectangleInterface coverage, int level) {
		init(coverage, level);
	}
	
	/**
	 * Registers the node in the static counters, so every construction, including split children,
	 * changes elementCount, maxLevel and numNodesOnMaxLevel.
	 */
	private void init(RectangleInterface coverage, int level) {
		leaves = new HashSet<E>();
		intersectingLeaves = new HashSet<E>();
		children = new ArrayList<LinkedRTreeNode<E>>(4);
		endNode = true;
		this.coverage = coverage;
		// Area is width times height, so a 3 by 3 node has area 9 and can still split, while 2 by
		// 4 (area 8) is atomar.
		this.atomar = coverage.getArea() < MIN_SIZE;
		// Nodes of different trees or branches can be built at once, so the shared counters are
		// changed under the class lock.
		synchronized (LinkedRTreeNode.class) {
			elementCount++;
			this.level = level;
			// Only the first node ever built becomes root; later trees in the same JVM keep the
			// earlier root because the field is static and never reset.
			if (root == null) root = (LinkedRTreeNode<LinkedRTreeLeafInterface>)this;
			// A new deeper level restarts the count at 1; another node on the current deepest level
			// adds one.
			if (this.level > maxLevel) {
				maxLevel = level;
				numNodesOnMaxLevel = 1;
			} else if (maxLevel == level) {
				numNodesOnMaxLevel++;
			}
		}
		this.lock = new Object();
	}

	/*****************************************************************
	 * Adding data
	 *****************************************************************/
		
	/**
	 * Forwards an object whose center lies outside this node's coverage
	 * to the neighbor in the direction of the center.
	 */	
	private void forwardToNeighbors(E data) throws PositionOutOfScope {
		// Checks run left, right, top, bottom in that order, so a center outside both horizontally
		// and vertically goes sideways first. Right and bottom use >= because those borders are
		// exclusive.
		if (data.getCenter().getX() < coverage.getLeft() && leftNeighbor != null) {
			leftNeighbor.addData(data);
		} else if (data.getCenter().getX() >= coverage.getRight() && rightNeighbor != null) {
			rightNeighbor.addData(data);
		} else if (data.getCenter().getY() < coverage.getTop() && topNeighbor != null) {
			topNeighbor.addData(data);
		} else if (data.getCenter().getY() >= coverage.getBottom() && bottomNeighbor != null) {
			bottomNeighbor.addData(data);
		} else {
			System.out.println(data.getCenter());
			throw new PositionOutOfScope();
		}
	}
	
	/**
	 * This method is used by non-endNode regions and hands the data
	 * to the child that covers its center.
	 */
	private void forwardToChildren(E data) throws PositionOutOfScope, NoChildToHandleData {
		// Children are disjoint quarters, so at most one covers the center.
		for (LinkedRTreeNode<E> child : children) {
			if (child.contains(data.getCenter())) {
				child.addData(data);
				return;
			}
		}
		// Thrown when no child covers the center.
		throw new NoChildToHandleData();
	}
	
	/**
	 * Adds data to the end node covering its center. If an end node exceeds
	 * {@link #CAPACITY} and is not atomar, it is split in four children and its
	 * leaves are handed to them. Changes to an end node run synchronized.
	 */
	public void addData(E data) throws PositionOutOfScope {
		// Placement is decided by the center point only; the rest of the shape may stick out of
		// this node.
		if (coverage.contains(data.getCenter())) {
			if (endNode) {
				synchronized(lock) {
					// A concurrent split may have ended this end node since endNode was read;
					// the data then goes on to the children.
					if (!endNode) {
						addData(data);
						return;
					}
					leaves.add(data);
					data.setOwner((LinkedRTreeNode<LinkedRTreeLeafInterface>)this);
					data.settle();	
					// The split happens on the 51st element (size > 50). Atomar nodes grow without
					// bound.
					if (!atomar && leaves.size() > CAPACITY) {
						RectangleInterface[] rectangles = coverage.split();
						// Children are built on the quarters returned by split(), ordered
						// top-left, top-right, bottom-left, bottom-right; the neighbor wiring
						// below depends on that order.
						children.clear();
						for (int i=0; i<rectangles.length; i++) {
							LinkedRTreeNode<E> child = new LinkedRTreeNode<E>(rectangles[i], level+1);
							children.add(i, child);
						}
						//establish neighbors
						children.get(0).setTopNeighbor(topNeighbor);
						children.get(0).setRightNeighbor(children.get(1));
						children.get(0).setBottomNeighbor(children.get(2));
						children.get(0).setLeftNeighbor(leftNeighbor);
						
						children.get(1).setTopNeighbor(topNeighbor);
						children.get(1).setRightNeighbor(rightNeighbor);
						children.get(1).setBottomNeighbor(children.get(3));
						children.get(1).setLeftNeighbor(children.get(0));
						
						children.get(2).setTopNeighbor(children.get(0));
						children.get(2).setRightNeighbor(children.get(3));
						children.get(2).setBottomNeighbor(bottomNeighbor);
						children.get(2).setLeftNeighbor(leftNeighbor);
						
						children.get(3).setTopNeighbor(children.get(1));
						children.get(3).setRightNeighbor(rightNeighbor);
						children.get(3).setBottomNeighbor(bottomNeighbor);
						children.get(3).setLeftNeighbor(children.get(2));
											
						// Set before redistributing so that children, not this node, count as the
						// end nodes from now on.
						endNode = false;
						//now forward every leaf to a child
						try {
							for (E leaf : leaves) {
								forwardToChildren(leaf);
							}
						} catch (NoChildToHandleData e) {
							e.printStackTrace();
						} catch (PositionOutOfScope e) {
							throw e;
						}
						// After a split, leaves of a non-end node stay empty.
						leaves.clear();						
					} 
				}
			} 
			else {
				// This path holds no lock on this node.
				try {
					forwardToChildren(data);
				} catch (NoChildToHandleData e) {
					e.printStackTrace();
					// Ends the whole JVM with status 0 when no child covers the center.
					System.exit(0);
				}
			}
		} else {
			// Out-of-coverage data is passed along sideways; the target neighbor adds it again,
			// which may forward it further.
			forwardToNeighbors(data);
		}
	}

	
	/*****************************************************************
	 * Registering data
	 *****************************************************************/
	
	/**
	 * Adds the element to the set of intersecting elements of this node.
	 * Runs synchronized.
	 */
	public void registerIntersectionData(E data) {
		synchronized(lock) {
			intersectingLeaves.add(data);
		}		
	}
	
	/**
	 * Removes the element from the set of intersecting elements of this node.
	 * @return true if the element was removed.
	 */
	public boolean unRegisterIntersectionData(E data) {
		boolean remove;
		synchronized(lock) {
			remove = intersectingLeaves.remove(data);
		}
		return remove;
	}
	
	
	/*****************************************************************
	 * Delete data
	 *****************************************************************/

	/**
	 * Deletes data from the end nodes it intersects and unsettles it if it
	 * was removed. Intersecting leaves are not checked.
	 * Changes to an end node run synchronized.
	 */
	public void deleteData(E data) {
		// Deletion follows every intersecting end node, so one element can be removed in several
		// branches; unsettle runs once per actual removal.
		if (coverage.intersects(data)) {
			if (endNode) {
				synchronized(lock) {
					if (leaves.remove(data)) {
						data.unsettle();
					}
				}
			} 
			else {
				for (int i=0; i<children.size();i++) {
					children.get(i).deleteData(data);
				}	
			}
		}
	}
	
	
	/*****************************************************************
	 * Move data
	 *****************************************************************/
	
	/**
	 * If the data is no longer contained in this node, it is removed from
	 * the leaves and forwarded to the neighbors.<br>
	 * The method does not merge nodes whose size falls below a threshold.
	 */
	public void moveData(E data) throws PositionOutOfScope {
		// This only removes from this node's own leaves, so it is meant to be called on the owner
		// end node. Like addData it decides by the center. The forward happens outside the lock.
		if(!coverage.contains(data.getCenter())) {
			synchronized(lock) {
				leaves.remove(data);				
			}
			forwardToNeighbors(data);
		}
	}
	
	/**
	 * @return This node if it contains the given shape, otherwise null.
	 */
	@Deprecated
	public LinkedRTreeNode<E> findChildren(ShapeInterface s) {
		if (contains(s)) {
			return this;
		}
		return null;
	}
	
	
	/*****************************************************************
	 * Query for data
	 *****************************************************************/
	/**
	 * Collects all data objects from all underlying nodes.<br>
	 * 
	 * Runs synchronized.
	 * @param container collection which is to be filled with data.
	 */
	public void getData(Collection<E> container) {
		getData(true, ALL_DATA, container);
	}
	
	/**
	 * Collects all data objects from all underlying nodes or 
	 * only direct data or only registered data.<br>
	 * 
	 * Runs synchronized.
	 * @param dataType can be DIRECT_DATA, INTERSECTION_DATA or ALL_DATA
	 * @param container collection which is to be filled with data.
	 */
	public void getData(int dataType, Collection<E> container) {
		getData(true, dataType, container);
	}
	
	/**
	 * Collects all data objects from all underlying nodes or 
	 * only direct data or only registered data.<br>
	 * 
	 * Runs synchronized.
	 * @param deep if true the children are also reviewed, if false
	 * 	only the data of an end node is added.
	 * @param dataType can be DIRECT_DATA, INTERSECTION_DATA or ALL_DATA
	 * @param container collection which is to be filled with data.
	 */
	public void getData(boolean deep, int dataType, Collection<E> container) {
		// The lock of each node is held while its children are searched, so locks are taken parent
		// before child.
		synchronized(lock) {
			if (endNode) {
				// ALL_DATA passes both tests and adds both sets.
				if (dataType != INTERSECTION_DATA) container.addAll(leaves);
				if (dataType != DIRECT_DATA) container.addAll(intersectingLeaves);
			} else {
				if (deep) {
					for (LinkedRTreeNode<E> child : children) child.getData(true, dataType, container);
				}
			}
		}		
	}
	
	/**
	 * Collects the data objects of one child
	 * (topleft=0, topright=1, bottomleft=2, bottomright=3).
	 * 
	 * @param deep if false only data of the child itself is returned.
	 * @param dataType can be DIRECT_DATA, INTERSECTION_DATA or ALL_DATA
	 * @param container collection which is to be filled with data.
	 */
	public void getChild(boolean deep, int dataType, Collection<E> container, int childIndex) {
		// Throws IndexOutOfBoundsException on an end node, since children is empty until the first
		// split.
		children.get(childIndex).getData(deep, dataType, container);
	}

	/**
	 * Collects all data of the intersected end nodes that intersects the given shape.<br>
	 * 
	 * Access to an end node runs synchronized.
	 * @param shape The shape that queried data is supposed to intersect.
	 * @param container Should be a set, otherwise same data is 
	 * possibly counted multiple times.
	 */
	public void intersectionQuery(ShapeInterface shape, Set<E> container) {
		// Non-end nodes are descended without locking; only end-node sets are read under the lock.
		if (COUNT_QUERYS) intersectionQuerys++;
		if(coverage.intersects(shape)) {
			if (endNode) {
				synchronized(lock) {
					for (E leaf : leaves) {
						if (COUNT_QUERYS) intersectionQuerys++;
						if(leaf.intersects(shape)) container.add(leaf);
					}
					for (E leaf : intersectingLeaves) {
						if (COUNT_QUERYS) intersectionQuerys++;
						if(leaf.intersects(shape)) container.add(leaf);
					}
				}
			} else {
				for (int i=0; i<children.size();i++) {
					children.get(i).intersectionQuery(shape, container);
				}
			}
		}
	}
	
	/**
	 * Collects all data of the intersected end nodes that intersects the given shape
	 * and passes the filter.<br>
	 * 
	 * Access to an end node runs synchronized.
	 * @param shape The shape that queried data is supposed to intersect.
	 * @param container Should be a set, otherwise same data is 
	 * possibly counted multiple times.
	 */
	public void intersectionQuery(ShapeInterface shape, Set<E> container, FilterInterface filter) {
		if (COUNT_QUERYS) intersectionQuerys++;
		if(coverage.intersects(shape)) {
			if (endNode) {
				synchronized(lock) {
					for (E leaf : leaves) {
						if (COUNT_QUERYS) intersectionQuerys++;
						if(leaf.intersects(shape))
							if (filter.filter(leaf)) container.add(leaf);
					}
					for (E leaf : intersectingLeaves) {
						if (COUNT_QUERYS) intersectionQuerys++;
						if(leaf.intersects(shape))
							if (filter.filter(leaf)) container.add(leaf);
					}
				}
			} else {
				for (int i=0; i<children.size();i++) {
					children.get(i).intersectionQuery(shape, container, filter);
				}
			}
		}
	}
	
	/**
	 * Collects the end nodes intersecting the given shape, starting from the
	 * neighbors of this node.<br>
	 * 
	 * @param shape The exact query radius to search.
	 * @param container The end nodes that intersect the given shape.
	 */
	public void intersectingNodesQuery(ShapeInterface shape, Set<LinkedRTreeNode<E>> container) {
		// Starts by marking this node visited and then spreads only through neighbors, so this
		// node's own data or children are never added.
		Set<LinkedRTreeNode<E>> exclude = new HashSet<LinkedRTreeNode<E>>();
		exclude.add(this);
		callIntersNodesQueryOnNeighbors(shape, container,exclude);
	}
	
	/**
	 * Collects the end nodes intersecting the given shape by descending into
	 * children and spreading to neighbors.<br>
	 * 
	 * Nodes in the excludeFromQuery set are skipped; visited nodes are added to it.
	 * @param shape The exact query radius to search.
	 * @param container The end nodes that intersect the given shape.
	 */
	public void intersectingNodesQuery(ShapeInterface shape, Set<LinkedRTreeNode<E>> container, 
			Set<LinkedRTreeNode<E>> excludeFromQuery) {
		// Marks the node before any recursion, so cyclic neighbor links cannot loop.
		excludeFromQuery.add(this);
		
		// A non-intersecting node is still marked visited and is not explored again.
		if(coverage.intersects(shape)) {
			if (!endNode) {
				for (int i=0; i<children.size();i++) {
					//the exclusion set keeps nodes from being visited twice
					if (!excludeFromQuery.contains(children.get(i)))
						children.get(i).intersectingNodesQuery(shape, container, excludeFromQuery);
				}
			} else {
				container.add(this);
				
				// Spreading only continues from intersecting end nodes, so the search is a flood
				// fill limited to connected intersecting area.
				callIntersNodesQueryOnNeighbors(shape, container,excludeFromQuery);
			}
		}
	}
	
	
	private void callIntersNodesQueryOnNeighbors(ShapeInterface shape, Set<LinkedRTreeNode<E>> container,
			Set<LinkedRTreeNode<E>> excludeFromQuery) {
		// recursive call to all neighbors,
		if (hasTopNeighbor() && !excludeFromQuery.contains(getTopNeighbor()))
			getTopNeighbor().intersectingNodesQuery(shape, container, excludeFromQuery);
		if (hasRightNeighbor() && !excludeFromQuery.contains(getRightNeighbor()))
			getRightNeighbor().intersectingNodesQuery(shape, container, excludeFromQuery);
		if (hasBottomNeighbor() && !excludeFromQuery.contains(getBottomNeighbor()))
			getBottomNeighbor().intersectingNodesQuery(shape, container, excludeFromQuery);
		if (hasLeftNeighbor() && !excludeFromQuery.contains(getLeftNeighbor()))
			getLeftNeighbor().intersectingNodesQuery(shape, container, excludeFromQuery);
	}

	/**
	 * Collects the data intersecting the given shape from this node and
	 * spreads the query to children and neighbors.<br>
	 * 
	 * Nodes in the excluded set are skipped; visited nodes are added to it.
	 * @param shape The exact query radius to search.
	 * @param container The data intersecting the given shape.
	 */
	public void neighborQuery(ShapeInterface shape, Set<E> container, 
			Set<LinkedRTreeNode<E>> excluded) {
		excluded.add(this);
		if (COUNT_QUERYS) intersectionQuerys++;
		if(coverage.intersects(shape)) {
			if (endNode) {
				// As in intersectionQuery, the sets are read under the lock; neighbors are called
				// after it is released.
				synchronized(lock) {
					Iterator<E> it = leaves.iterator();
					while (it.hasNext()) {
						E leaf = it.next();
						if (COUNT_QUERYS) intersectionQuerys++;
						if(leaf.intersects(shape)) container.add(leaf);
					}
					it = intersectingLeaves.iterator();
					while (it.hasNext()) {
						E leaf = it.next();
						if (COUNT_QUERYS) intersectionQuerys++;
						if(leaf.intersects(shape)) container.add(leaf);
					}
				}
				// Neighbors can be coarser nodes that were split later; such a node then descends
				// into its children.
				if (topNeighbor != null && !excluded.contains(topNeighbor)) 
					topNeighbor.neighborQuery(shape, container, excluded);
				if (rightNeighbor != null && !excluded.contains(rightNeighbor)) 
					rightNeighbor.neighborQuery(shape, container, excluded);
				if (bottomNeighbor != null && !excluded.contains(bottomNeighbor)) 
					bottomNeighbor.neighborQuery(shape, container, excluded);
				if (leftNeighbor != null && !excluded.contains(leftNeighbor)) 
					leftNeighbor.neighborQuery(shape, container, excluded);
			} else {
					for (LinkedRTreeNode<E> child : children) {
						if (!excluded.contains(child)) {
							child.neighborQuery(shape, container, excluded);
						}
					}
			}
		}
	}
	
	/**
	 * @param s The shape that should fit into this node
	 * @return True if the shape is contained in the coverage of this node.
	 */
	public boolean contains(ShapeInterface s) {
		// Point is contained only when it lies inside; rectangles must lie wholly within, borders
		// included.
		return coverage.contains(s);
	}
	
	@Override
	public String toString() {
		StringBuilder msg = new StringBuilder("Coverage: ").append(coverage.toString());
		
		if (endNode) {
			msg.append("\n\tContains: ").append(leaves.toString()).append("\n");
		} else {
			msg.append("\n\tChildren: ").append(children.toString()).append("\n");
		}
		return msg.toString();
	}

	/**
	 * @return True if there is a neighbor accessible to the left.
	 */
	private boolean hasLeftNeighbor() {
		if (leftNeighbor != null) return true;
		else return false;
	}
	
	/**
	 * @return The Neighbor to the left.
	 */
	public LinkedRTreeNode<E> getLeftNeighbor() {
		return leftNeighbor;
	}

	/**
	 * Sets the neighbor to the left for easy access.
	 */
	public void setLeftNeighbor(LinkedRTreeNode<E> leftNeighbor) {
		this.leftNeighbor = leftNeighbor;
	}

	/**
	 * @return True if there is a neighbor accessible to the top.
	 */
	private boolean hasTopNeighbor() {
		if (topNeighbor != null) return true;
		else return false;
	}
	/**
	 * @return The Neighbor to the top.
	 */
	public LinkedRTreeNode<E> getTopNeighbor() {
		return topNeighbor;
	}

	/**
	 * Sets the neighbor to the top for easy access.
	 */
	public void setTopNeighbor(LinkedRTreeNode<E> topNeighbor) {
		this.topNeighbor = topNeighbor;
	}

	/**
	 * @return True if there is a neighbor accessible to the right.
	 */
	private boolean hasRightNeighbor() {
		if (rightNeighbor != null) return true;
		else return false;		
	}
	
	/**
	 * @return The Neighbor to the right.
	 */
	public LinkedRTreeNode<E> getRightNeighbor() {
		return rightNeighbor;
	}

	/**
	 * Sets the neighbor to the right for easy access.
	 */
	public void setRightNeighbor(LinkedRTreeNode<E> rightNeighbor) {
		this.rightNeighbor = rightNeighbor;
	}

	/**
	 * @return True if there is a neighbor accessible to the bottom.
	 */
	private boolean hasBottomNeighbor() {
		if (bottomNeighbor != null) return true;
		else return false;
	}
	/**
	 * @return The Neighbor to the bottom.
	 */
	public LinkedRTreeNode<E> getBottomNeighbor() {
		return bottomNeighbor;
	}

	/**
	 * Sets the neighbor to the bottom for easy access.
	 */
	public void setBottomNeighbor(LinkedRTreeNode<E> bottomNeighbor) {
		this.bottomNeighbor = bottomNeighbor;
	}

	/**
	 * @return True if that node cannot be subdivided any further.
	 */
	public boolean isAtomar() {
		return atomar;
	}

	/**
	 * Setting atomar to false lets a small node split; setting it true stops further splits but
	 * keeps its current data.
	 */
	public void setAtomar(boolean atomar) {
		this.atomar = atomar;
	}

	/**
	 * @return True if this node has no children, and is an end node.
	 */
	public boolean isEndNode() {
		return endNode;
	}
}
