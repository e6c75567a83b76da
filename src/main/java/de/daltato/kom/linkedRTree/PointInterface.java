package de.daltato.kom.linkedRTree;

/**
 * A shape that is a single point.<br>
 * 
 * Here the x,y,z - coordinates are defined. 
 * @see ShapeInterface
 *
 */

public interface PointInterface extends ShapeInterface { 
		
	/**
	 * Get the x coordinate.
	 */
	int getX();
	
	/**
	 * Set the x coordinate.
	 */
	void setX(int x);
	
	/**
	 * Get the y coordinate.
	 */
	int getY();
	
	/**
	 * Set the y coordinate.
	 */
	void setY(int y);
	
	/**
	 * Get the z coordinate.
	 */
	int getZ();
	
	/**
	 * Set the z coordinate.
	 */
	void setZ(int zPos);
}
