/*
 * Shape contract: containment and intersection tests against other shapes, a center set from a
 * point or two or three ints, and an int area.
 */
package de.daltato.kom.linkedRTree;

public interface ShapeInterface {

	public boolean contains(ShapeInterface shape);
	
	public boolean intersects(ShapeInterface shape);
	
	public PointInterface getCenter();
	
	public void setCenter(PointInterface point);
	
	public void setCenter(int x, int y);
	
	public void setCenter(int x, int y, int z);
	
	public int getArea();

}
