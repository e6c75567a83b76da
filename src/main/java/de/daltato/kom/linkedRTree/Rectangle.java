package de.daltato.kom.linkedRTree;

/**
 * An axis-aligned rectangle given by its top-left corner, width and height.
 * Right and bottom borders are exclusive.
 */
public class Rectangle implements RectangleInterface {

	
	/* Attributes for simplified access */
	private int height, top, width, left;
	/**
	 * Derived from the other fields; setters recompute it, except setCenter.
	 */
	PointInterface center;
	
	/**
	 * Insert the height and width for a rectangle and its exact top-left 
	 * position. The center point is calculated from them.
	 * @param top The y-coordinate of the topleft-corner.
	 * @param left The x-coordinate of the topleft-corner.
	 * @param width The x-dimension of the rectangle.
	 * @param height The y-dimension of the rectangle.
	 */
	public Rectangle (int top, int left, int width, int height) {
		this.height = height;
		this.top = top;
		this.left = left;
		this.width = width;	
		calcCenter();
	}
	
	/**
	 * Creates a rectangle around the given center point.
	 * @param center The point which defines the middle of the rectangle. 
	 * @param radiusX The radius of the area to be covered on the x-axis.
	 * @param radiusY The radius of the area to be covered on the y-axis.
	 */
	public Rectangle (PointInterface center, int radiusX, int radiusY) {
		left = center.getX() - radiusX;
		top = center.getY() - radiusY;
		// Both extents are doubled, so rect(center (5,5), 2, 3) covers x in [3,7) and y in [2,8).
		width = 2*radiusX;
		height = 2*radiusY;
		calcCenter();
		
	}
	
	/**
	 * This method calculates the current center.
	 */
	private void calcCenter() {
		// Integer division rounds toward zero: left 0, width 5 gives center x 2.
		center = new Point(left + width/2, top + height/2);
	}
	
	/* @see RectangleInterface#getCenter() */
	@Override
	public PointInterface getCenter() {
		return center;
	}
	
	@Override
	public boolean contains(ShapeInterface s) {
		if(s instanceof PointInterface) {
			if (containsPoint(((PointInterface)s).getX(), ((PointInterface)s).getY())) return true;
			else return false;
		} else if(s instanceof RectangleInterface) {
			return containsRectangle((RectangleInterface)s);
		} else if(s instanceof CircleInterface) {
			return containsRectangle(((CircleInterface)s).getBoundingBox());
		}
		return false;
	}
	
	/**
	 * This method checks if the given rectangle is contained in this object.
	 * @param r The rectangle which should be contained in this object.
	 * @return True if the rectangle lies completely inside.
	 */
	private boolean containsRectangle(RectangleInterface r) {
		// Comparing the exclusive right and bottom borders with <= lets a rectangle end exactly on
		// this one's border.
		if (r.getLeft() >= this.left 
				&& r.getRight() <= this.getRight()
				&& r.getTop() >= this.top
				&& r.getBottom() <= this.getBottom()) {
			return true;
		} else return false;
	}
	
	@Override
	public boolean intersects(ShapeInterface s) {
		if(s instanceof PointInterface) {
			if (containsPoint(((PointInterface)s).getX(), ((PointInterface)s).getY())) return true;
		} else if(s instanceof RectangleInterface) {
			RectangleInterface r = (RectangleInterface)s;
			// The eight tests check corners of each rectangle inside the other; the last test
			// catches shapes that cross only as a plus sign, with no corner inside.
			if (this.containsPoint(r.getLeft(), r.getTop())) return true;
			if (r.getLeft() >= this.left
					&& r.getLeft() < this.getRight()
					&& r.getBottom() > this.top
					&& r.getBottom() <= this.getBottom()) return true;
			if (r.getRight() > this.left 
					&& r.getRight() <= this.getRight() 
					&& r.getTop() >= this.top 
					&& r.getTop() < this.getBottom()) return true;
			if (r.getRight() > this.left
					&& r.getRight() <= this.getRight() 
					&& r.getBottom() > this.top 
					&& r.getBottom() <= this.getBottom()) return true;
			
			if (this.getLeft() >= r.getLeft()
					&& this.getLeft() < r.getRight()
					&& this.getTop() >= r.getTop()
					&& this.getTop() < r.getBottom()) return true;
			if (this.getLeft() >= r.getLeft()
					&& this.getLeft() < r.getRight()
					&& this.getBottom() > r.getTop()
					&& this.getBottom() <= r.getBottom()) return true; 
			if (this.getRight() > r.getLeft() 
					&& this.getRight() <= r.getRight() 
					&& this.getTop() >= r.getTop() 
					&& this.getTop() < r.getBottom()) return true;
			if (this.getRight() > r.getLeft() 
					&& this.getRight() <= r.getRight() 
					&& this.getBottom() > r.getTop()
					&& this.getBottom() <= r.getBottom()) return true;
			if (r.getLeft() < this.getRight()
					&& r.getRight() > this.left
					&& r.getTop() < this.getBottom()
					&& r.getBottom() > this.top) return true;
		} else if(s instanceof CircleInterface) {
			return intersectsCircle((CircleInterface)s);
		}
		return false;
	}
	
	private boolean intersectsCircle(CircleInterface c) {
		// Tests the four extreme points of the circle, then the four corners against the
		// radius, then the point of the rectangle nearest to the centre.
		if (this.containsPoint(c.getX(), c.getY()+c.getRadius()) 
				|| this.containsPoint(c.getX(), c.getY()-c.getRadius())
				|| this.containsPoint(c.getX()+c.getRadius(), c.getY()) 
				|| this.containsPoint(c.getX()-c.getRadius(), c.getY())) return true;
		
		// The corner points use the exclusive right and bottom borders.
		for (int i=0; i < 4; i++) {
			if (Math.pow(c.getX()-this.getCornerPointX(i),2) + Math.pow(c.getY()-this.getCornerPointY(i), 2)
					<= Math.pow(c.getRadius(), 2)) return true;
		}
		int nearX = Math.max(this.left, Math.min(c.getX(), this.getRight()));
		int nearY = Math.max(this.top, Math.min(c.getY(), this.getBottom()));
		return Math.pow(c.getX()-nearX, 2) + Math.pow(c.getY()-nearY, 2) <= Math.pow(c.getRadius(), 2);
	}
	
	@Override
	public boolean containsPoint(int x, int y) {
		if (x >= this.left && x < this.getRight() && y >= this.top && y < this.getBottom()) return true;
		else return false;
	}
	
	@Override
	public RectangleInterface[] split() {
		// Odd sizes give the extra unit to the left and top halves: width 5 splits into 3 and 2,
		// so the quarters tile the parent without gaps.
		Rectangle[] squares = new Rectangle[4];
		squares[0] = new Rectangle(this.top,
				this.left,
				(int)Math.ceil(width/2.0),
				(int)Math.ceil(height/2.0));
		squares[1] = new Rectangle(this.top,
				this.left + (int)Math.ceil(width/2.0),
				(int)Math.floor(width/2.0),
				(int)Math.ceil(height/2.0));
		squares[2] = new Rectangle(this.top + (int)Math.ceil(height/2.0),
				this.left,
				(int)Math.ceil(width/2.0),
				(int)Math.floor(height/2.0));
		squares[3] = new Rectangle(this.top + (int)Math.ceil(height/2.0),
				this.left + (int)Math.ceil(width/2.0),
				(int)Math.floor(width/2.0),
				(int)Math.floor(height/2.0));
		return squares;
	}

	@Override
	public int getTop() {
		return top;
	}

	@Override
	public void setTop(int top) {
		this.top = top;
		calcCenter();
	}

	@Override
	public int getLeft() {
		return left;
	}

	@Override
	public void setLeft(int left) {
		this.left = left;
		calcCenter();
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
		calcCenter();
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
		calcCenter();
	}

	@Override
	public int getRight() {
		return this.left + width;
	}
	
	@Override
	public int getBottom() {
		return this.top + height;
	}
	

	@Override
	public void setTopLeft(int left, int top) {
		this.left = left;
		this.top = top;
		calcCenter();
	}
	
	@Override
	public void setDimensions(int top, int left, int width, int height) {
		this.left = left;
		this.top = top;
		this.height = height;
		this.width = width;
		calcCenter();
	}

	@Override
	public void setCenter(PointInterface c) {
		this.left = c.getX() - width / 2;
		this.top = c.getY() - height / 2;
		// Copies the point, so later changes to the caller's object do not move this center.
		this.center = new Point(c);
	}

	@Override
	public void setCenter(int x, int y) {
		this.left = x - width / 2;
		this.top = y - height / 2;
		// Changes the shared center object in place; anyone holding that point from getCenter sees
		// the change.
		this.center.setCenter(x, y);		
	}
	
	@Override
	public void setCenter(int x, int y, int z) {
		this.left = x - width / 2;
		this.top = y - height / 2;
		this.center.setCenter(x, y, z);
		
	}
	
	@Override
	public PointInterface getCornerPoint(int cornerPosCode) {
		return new Point(this.getCornerPointX(cornerPosCode), this.getCornerPointY(cornerPosCode));
	}
	
	@Override 
	public int getCornerPointX(int cornerPosCode) {
		switch (cornerPosCode) {
		case TOP_LEFT_CORNER: 
		case BOTTOM_LEFT_CORNER: return this.left;
		case TOP_RIGHT_CORNER:
		case BOTTOM_RIGHT_CORNER: return this.left + this.width;
		// Any code other than 0 to 3 returns -1.
		default: return -1;
		}
	}
	
	@Override 
	public int getCornerPointY(int cornerPosCode) {
		switch (cornerPosCode) {
		case TOP_LEFT_CORNER:
		case TOP_RIGHT_CORNER: return this.top;
		case BOTTOM_LEFT_CORNER:
		case BOTTOM_RIGHT_CORNER: return this.top + this.height;
		default: return -1;
		}
	}
	
	@Override
	public int getArea() {
		// Plain int product, which can overflow for very large sizes.
		return width*height;
	}
	
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("X\u03f5[");
		s.append(this.left).append(";").append(this.left+this.width).append(") ");
		s.append("and Y\u03f5[").append(this.top).append(";").append(this.top+this.height).append(")");
		return s.toString();
	}
}
