/*
 * Models a circle with an integer centre and radius, and tests containment and intersection
 * against points, rectangles and other circles. Both contains and intersects pick a private helper
 * by the shape's interface type and return false for any other shape. Most helpers compare squared
 * distances computed with Math.pow, so no square root is taken.
 */
package de.daltato.kom.linkedRTree;

public class Circle implements CircleInterface {

	PointInterface center;
	int r;
	
	public Circle(int x, int y, int r){
		this.center = new Point(x,y,0);
		this.r = r;
	}
	
	/**
	 * Stores a new Point built from the given one rather than the argument itself, unlike
	 * setCenter(PointInterface).
	 */
	public Circle(PointInterface point, int r){
		this.center = new Point(point);
		this.r = r;
	}
	
	@Override
	public int getRadius() {
		return this.r;
	}

	@Override
	public void setRadius(int r) {
		this.r = r;
	}

	@Override
	public boolean contains(ShapeInterface shape) {
		if(shape instanceof PointInterface){
			return  containsPoint(((PointInterface)shape).getX(),((PointInterface)shape).getY());
		}else if (shape instanceof RectangleInterface){
			return containsRectangle((RectangleInterface) shape);
		}else if (shape instanceof CircleInterface){
			return containsCircle((CircleInterface)shape);
		}else{
			return false;
		}
	}


	
	private boolean containsCircle(CircleInterface circle) {
		if(this.r >= circle.getRadius()){
			// The other circle fits when the centre distance is at most the difference of the
			// radii: radius 10 holding radius 4 at distance 6 gives 36 <= 36, true.
			if( Math.pow(Math.abs(circle.getX()-this.center.getX()),2) +  Math.pow(Math.abs(circle.getY()-this.center.getY()),2) <= Math.pow(this.r - circle.getRadius(),2)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}

	private boolean containsRectangle(RectangleInterface rectangle) {

		// A circle is convex, so the rectangle lies inside once all four corners are within r of
		// the centre.
		for (int i = 0; i < 4; i++) {
			if(Math.pow(center.getX() - rectangle.getCornerPointX(i),2) +  Math.pow(center.getY()-rectangle.getCornerPointY(i),2) > Math.pow(this.r,2)){
				return false;
			}
		}
		return true;
	}
	

	private boolean containsPoint(int x, int y) {
		// Checks the square of side 2r around the centre, not the disc: with centre (0,0) and r
		// 10, point (10,10) passes though it lies about 14.1 away.
		if(Math.abs(x-this.center.getX()) <= this.r && Math.abs(y-this.center.getY()) <= this.r){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean intersects(ShapeInterface shape) {
		if(shape instanceof PointInterface){
			return containsPoint(((PointInterface)shape).getX(),((PointInterface)shape).getY());
		}else if (shape instanceof RectangleInterface){
			return intersectsRectangle((RectangleInterface) shape);
		}else if (shape instanceof CircleInterface){
			return intersectsCircle((CircleInterface)shape);
		}else{
			return false;
		}
	}


	/**
	 * First checks whether the rectangle holds the circle's top, bottom, right or left extreme
	 * point, then whether a corner lies inside the circle, then the point of the rectangle
	 * nearest to the centre.
	 */
	private boolean intersectsRectangle(RectangleInterface rectangle) {		
		if(rectangle.containsPoint(this.center.getX(), this.center.getY()+this.r))
			return true;
		if(rectangle.containsPoint(this.center.getX(), this.center.getY()-this.r))
			return true;
		if(rectangle.containsPoint(this.center.getX()+this.r, this.center.getY()))
			return true;
		if(rectangle.containsPoint(this.center.getX()-this.r, this.center.getY()))
			return true;
		
		for (int i = 0; i < 4; i++) {
			if(Math.pow(center.getX() - rectangle.getCornerPointX(i),2) +  Math.pow(center.getY()-rectangle.getCornerPointY(i),2) <= Math.pow(this.r,2)) {
				return true;
			}
		}
		// Clamping the centre into the rectangle gives its nearest point: centre (5,20) with left
		// 0, right 10, top 0 and bottom 10 gives (5,10), distance 10.
		int nearX = Math.max(rectangle.getLeft(), Math.min(center.getX(), rectangle.getRight()));
		int nearY = Math.max(rectangle.getTop(), Math.min(center.getY(), rectangle.getBottom()));
		return Math.pow(center.getX() - nearX,2) +  Math.pow(center.getY() - nearY,2) <= Math.pow(this.r,2);
	}

	private boolean intersectsCircle(CircleInterface circle) {
		// Circles meet when the centre distance is at most the sum of the radii, so touching
		// circles count.
		if(Math.pow(Math.abs(circle.getX()-this.center.getX()),2) +  Math.pow(Math.abs(circle.getY()-this.center.getY()),2) <= Math.pow(this.r + circle.getRadius(),2)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public PointInterface getCenter() {
		return this.center;
	}

	@Override
	public void setCenter(PointInterface p) {
		// Keeps the given object itself, so later changes to p move this circle too.
		this.center = p;
	}

	@Override
	public void setCenter(int x, int y) {
		// Writes into the current centre object, which getCenter hands out to callers.
		this.center.setY(y);
		this.center.setX(x);
	}

	@Override
	public void setCenter(int x, int y, int z) {
		this.center.setY(y);
		this.center.setX(x);
		this.center.setZ(z);
	}

	@Override
	public int getX() {
		return this.center.getX();
	}

	@Override
	public int getY() {
		return this.center.getY();
	}

	@Override
	public RectangleInterface getBoundingBox() {
		return new Rectangle(this.center.getY()-this.r, this.center.getX()-this.r, 2*r, 2*r);
	}

	@Override
	public int getArea() {
		// The product is truncated toward zero: r 10 gives 314.
		return (int) (Math.PI*Math.pow(this.r, 2));
	}

	

}
