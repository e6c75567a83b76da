/*
 * Declares a shape held in a LinkedRTreeNode that records its owning node, from which a
 * neighborQuery can start, and declares move, settle and unsettle operations.
 */
package de.daltato.kom.linkedRTree;

public interface LinkedRTreeLeafInterface extends ShapeInterface {
	public void setOwner(LinkedRTreeNode<LinkedRTreeLeafInterface> owner);

	public LinkedRTreeNode<LinkedRTreeLeafInterface> getOwner();

	public void settle();

	public void unsettle();

	public void move(PointInterface p);

	public void move(int x, int y);
	public void move(int x,int y,int z);

	public void move(int[] pos);
}
