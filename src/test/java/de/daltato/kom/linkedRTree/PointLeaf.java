package de.daltato.kom.linkedRTree;

import de.daltato.kom.linkedRTree.Exception.PositionOutOfScope;

/**
 * A caller's element for the tests: a point that counts settle and unsettle calls and reports
 * its moves to its owner.
 */
class PointLeaf extends Point implements LinkedRTreeLeafInterface {

	LinkedRTreeNode<LinkedRTreeLeafInterface> owner;
	/**
	 * These counters let tests check that the tree settles each placed element and unsettles it
	 * once on delete.
	 */
	int settled, unsettled;

	PointLeaf(int x, int y) {
		super(x, y);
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
		settled++;
	}

	@Override
	public void unsettle() {
		unsettled++;
	}

	@Override
	public void move(PointInterface p) {
		move(p.getX(), p.getY());
	}

	@Override
	public void move(int x, int y) {
		// The center changes first, so moveData sees the new position.
		setCenter(x, y);
		try {
			getOwner().moveData(this);
		} catch (PositionOutOfScope e) {
			// The checked exception is wrapped because move cannot declare it.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void move(int x, int y, int z) {
		// The z coordinate is ignored.
		move(x, y);
	}

	@Override
	public void move(int[] pos) {
		move(pos[0], pos[1]);
	}
}
