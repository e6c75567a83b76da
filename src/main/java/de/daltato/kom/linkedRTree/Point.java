/*
 * Holds a mutable integer position in x, y and z, and tests it against other shapes. A point is
 * its own center, so what getCenter returns shares state with it, and every setter moves that
 * center too. Tests against another point compare all three coordinates, while rectangle and
 * circle tests use only x and y.
 */
package de.daltato.kom.linkedRTree;

/**
 * A point with x, y and z coordinates.
 */
public class Point implements PointInterface {
	
	int X,Y,Z;
	
	public Point(int x, int y, int z) {
		X = x;
		Y = y;
		Z = z;
	}
	
	public Point(int x, int y) {
		X = x;
		Y = y;
		Z = 0;
	}
	
	public Point(PointInterface p) {
		X = p.getX();
		Y = p.getY();
		Z = p.getZ();
	}
	
	@Override
	public PointInterface getCenter() {
		return this;
	}

	@Override
	public boolean contains(ShapeInterface s) {
		if (s instanceof PointInterface) {
			return this.equals((PointInterface)s);
		}
		return false;
	}
	
	@Override
	public boolean intersects(ShapeInterface s) {
		if (s instanceof PointInterface) {
			return this.equals((PointInterface)s);
		} else if (s instanceof RectangleInterface) {
			// Bounds are half-open: left and top are inclusive, right and bottom exclusive, as in
			// Rectangle.containsPoint; for left 0 and width 10, x 10 misses.
			if (((RectangleInterface)s).getLeft() <= X && ((RectangleInterface)s).getRight() > X) {
				if (((RectangleInterface)s).getTop() <= Y && ((RectangleInterface)s).getBottom() > Y) {
				return true;
				}
			}
			return false;
		} else if (s instanceof CircleInterface) {
			// Each axis is checked against the radius on its own, so the whole square around the
			// center passes; for center (0,0) and radius 5, point (4,4) passes at about 5.66 away.
			if (Math.abs(((CircleInterface)s).getX() - X) <= ((CircleInterface)s).getRadius()) {
				if (Math.abs(((CircleInterface)s).getY() - Y) <= ((CircleInterface)s).getRadius()) {
				return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * True if the given point has the same coordinates.
	 */
	public boolean equals(PointInterface p) {
		// Z counts too, so (1,2,0) and (1,2,3) neither match nor intersect.
		return X == p.getX() && Y == p.getY() && Z == p.getZ();
	}

	@Override
	public int getX() {
		return X;
	}

	@Override
	public void setX(int X) {
		this.X = X;
	}

	@Override
	public int getY() {
		return Y;
	}

	@Override
	public void setY(int Y) {
		this.Y = Y;
	}

	@Override
	public int getZ() {
		return Z;
	}

	@Override
	public void setZ(int z) {
		Z = z;
	}

	public void setPos(PointInterface p) {
		X = p.getX();
		Y = p.getY();
		Z = p.getZ();
	}

	@Override
	public void setCenter(PointInterface c) {
		X = c.getX();
		Y = c.getY();
		Z = c.getZ();
	}

	@Override
	public void setCenter(int x, int y, int z) {
		X = x;
		Y = y;
		Z = z;
	}
	
	@Override
	public void setCenter(int x, int y) {
		// Z keeps its old value.
		X = x;
		Y = y;
	}

	@Override
	public int getArea() {
		return 0;
	}

}
