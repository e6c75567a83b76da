/*
 * Adds an int-coordinate rectangle to the shape contract: top, left, width and height accessors,
 * right and bottom getters only, corner lookup by code, splitting into an array of rectangles and
 * a point test.
 */
package de.daltato.kom.linkedRTree;

public interface RectangleInterface extends ShapeInterface {

	/**
	 * The four corner constants are distinct codes 0 to 3, for the cornerPosCode parameter of the
	 * corner methods below.
	 */
	public static final int TOP_LEFT_CORNER = 0;
	public static final int TOP_RIGHT_CORNER = 1;
	public static final int BOTTOM_LEFT_CORNER = 2;
	public static final int BOTTOM_RIGHT_CORNER = 3;

	public int getTop();

	public void setTop(int top);

	public int getLeft();

	public void setLeft(int left);

	public int getWidth();
	
	public void setWidth(int width);
	
	public int getHeight();
	
	public void setHeight(int height);

	public int getRight();

	public int getBottom();

	public void setTopLeft(int x, int y);

	public void setDimensions(int top, int left, int width, int height);

	public RectangleInterface[] split();

	public PointInterface getCornerPoint(int cornerPosCode);

	public int getCornerPointX(int cornerPosCode);

	public int getCornerPointY(int cornerPosCode);
	
	public boolean containsPoint(int x, int y);

}
