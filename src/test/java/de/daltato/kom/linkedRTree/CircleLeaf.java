/*
 * Adapts the circle shape to the tree's leaf interface for the tests: it stores the node handed to
 * setOwner, but settle, unsettle and every move variant do nothing. A test that relocates it must
 * change its center and call moveData on the owner itself.
 */
package de.daltato.kom.linkedRTree;

/**
 * A caller's element for the tests: a circle that stays where it was added.
 */
class CircleLeaf extends Circle implements LinkedRTreeLeafInterface {

	LinkedRTreeNode<LinkedRTreeLeafInterface> owner;

	CircleLeaf(int x, int y, int r) {
		super(x, y, r);
	}

	@Override
	public void setOwner(LinkedRTreeNode<LinkedRTreeLeafInterface> owner) {
		this.owner = owner;
	}

	@Override
	public LinkedRTreeNode<LinkedRTreeLeafInterface> getOwner() {
		return owner;
	}

	@Override
	public void settle() {
	}

	@Override
	public void unsettle() {
	}

	@Override
	public void move(PointInterface p) {
	}

	@Override
	public void move(int x, int y) {
	}

	@Override
	public void move(int x, int y, int z) {
	}

	@Override
	public void move(int[] pos) {
	}
}
