/*
 * Checks the geometry of points, rectangles and circles. Containment and intersection are tested
 * across pairs of shapes with right and bottom edges exclusive. Derived values are tested too:
 * area, center, edges, corners, the four-way split and the interval text. Several intersection
 * cases overlap without any corner of one shape lying inside the other.
 */
package de.daltato.kom.linkedRTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShapeTest {

	@Test
	public void pointsAnswerByCoordinatesAndBoxes() {
		Point p = new Point(1, 1);
		assertTrue(p.contains(new Point(1, 1)));
		assertTrue(p.intersects(new Point(1, 1)));
		assertFalse(p.intersects(new Point(1, 2)));
		assertFalse(p.contains(new Rectangle(0, 0, 5, 5)));
		// right and bottom borders are exclusive
		assertTrue(new Point(9, 0).intersects(new Rectangle(0, 0, 10, 10)));
		assertFalse(new Point(10, 5).intersects(new Rectangle(0, 0, 10, 10)));
		assertFalse(new Point(5, 10).intersects(new Rectangle(0, 0, 10, 10)));
		// the square around the circle counts
		assertTrue(new Point(3, 3).intersects(new Circle(0, 0, 3)));
		assertFalse(new Point(4, 0).intersects(new Circle(0, 0, 3)));
	}

	@Test
	public void rectanglesContainAndIntersect() {
		Rectangle r = new Rectangle(0, 0, 10, 10);
		// A coordinate of 10 lies on the exclusive right or bottom edge.
		assertTrue(r.containsPoint(0, 9));
		assertFalse(r.containsPoint(10, 0));
		assertTrue(r.contains(new Point(9, 9)));
		assertTrue(r.contains(new Rectangle(5, 5, 5, 5)));
		// Starting at 6 with width 5 reaches 11, one past the edge at 10.
		assertFalse(r.contains(new Rectangle(5, 6, 5, 5)));
		// Top 0 and left 90 give X from 90 to 110 and Y from 0 to 20. The radius-5 circle around
		// (100,10) fits, but radius 11 reaches x 89 and does not.
		assertTrue(new Rectangle(0, 90, 20, 20).contains(new Circle(100, 10, 5)));
		assertFalse(new Rectangle(0, 90, 20, 20).contains(new Circle(100, 10, 11)));

		assertTrue(r.intersects(new Rectangle(-5, -5, 6, 6)));
		assertTrue(r.intersects(new Rectangle(2, 2, 3, 3)));
		assertTrue(new Rectangle(2, 2, 3, 3).intersects(r));
		// The second rectangle starts exactly on the first one's exclusive edge, so they only
		// touch.
		assertFalse(r.intersects(new Rectangle(0, 10, 5, 5)));
		// crossing as a plus sign, no corner inside the other
		assertTrue(r.intersects(new Rectangle(3, -2, 14, 4)));
		// the circle holds the middle, but no corner, and no extreme point is inside
		assertTrue(new Rectangle(-8, -8, 16, 16).intersects(new Circle(0, 0, 10)));
		assertTrue(r.intersects(new Circle(12, 5, 3)));
		assertTrue(r.intersects(new Circle(12, 12, 3)));
		assertFalse(r.intersects(new Circle(13, 13, 3)));
	}

	@Test
	public void circlesContainAndIntersect() {
		Circle c = new Circle(0, 0, 10);
		assertTrue(c.contains(new Circle(3, 4, 3)));
		assertFalse(c.contains(new Circle(6, 8, 3)));
		assertFalse(new Circle(0, 0, 3).contains(c));
		// The rectangle covers X from -6 to 6 and Y from -8 to 8, so its corners lie exactly 10
		// from the center. One more unit of width moves a corner to x 7, about 10.6 away.
		assertTrue(c.contains(new Rectangle(-8, -6, 12, 16)));
		assertFalse(c.contains(new Rectangle(-8, -6, 13, 16)));
		// (10,-10) is about 14.1 from the center and still counts as contained, while (11,0) does
		// not.
		assertTrue(c.contains(new Point(10, -10)));
		assertFalse(c.contains(new Point(11, 0)));

		// (6,8) lies exactly 10 from the center and counts; (7,8) is about 10.6 away and does not.
		assertTrue(c.intersects(new Circle(6, 8, 0)));
		assertFalse(c.intersects(new Circle(7, 8, 0)));
		// X from 9 to 13 and Y from -2 to 2 cover the circle's rightmost point (10,0). The next
		// box has its corner (6,6) about 8.5 from the center; at (8,8) the corner is about 11.3
		// away.
		assertTrue(c.intersects(new Rectangle(-2, 9, 4, 4)));
		assertTrue(c.intersects(new Rectangle(6, 6, 5, 5)));
		assertFalse(c.intersects(new Rectangle(8, 8, 5, 5)));
		// a strip wider than the circle, away from its centre lines
		assertTrue(c.intersects(new Rectangle(5, -20, 40, 2)));
		assertTrue(c.intersects(new Point(-10, 10)));
	}

	@Test
	public void rectangleGeometry() {
		// The constructor takes the top first, then the left, width and height, so this covers X
		// from 20 to 25 and Y from 10 to 13.
		Rectangle r = new Rectangle(10, 20, 5, 3);
		assertEquals(15, r.getArea());
		// The center halves with integer division: 20 + 5 / 2 = 22 and 10 + 3 / 2 = 11.
		assertEquals(22, r.getCenter().getX());
		assertEquals(11, r.getCenter().getY());
		assertEquals(25, r.getRight());
		assertEquals(13, r.getBottom());
		assertEquals(25, r.getCornerPoint(RectangleInterface.BOTTOM_RIGHT_CORNER).getX());
		assertEquals(13, r.getCornerPoint(RectangleInterface.BOTTOM_RIGHT_CORNER).getY());
		assertEquals(20, r.getCornerPointX(RectangleInterface.BOTTOM_LEFT_CORNER));
		assertEquals(10, r.getCornerPointY(RectangleInterface.TOP_RIGHT_CORNER));
		// Corner indexes beyond the four constants give -1.
		assertEquals(-1, r.getCornerPointX(4));

		// The split rounds half sizes up: x divides at 20 + 3 = 23 and y at 10 + 2 = 12. Quarters
		// come top-left, top-right, bottom-left, bottom-right.
		RectangleInterface[] q = r.split();
		assertEquals("X\u03f5[20;23) and Y\u03f5[10;12)", q[0].toString());
		assertEquals("X\u03f5[23;25) and Y\u03f5[10;12)", q[1].toString());
		assertEquals("X\u03f5[20;23) and Y\u03f5[12;13)", q[2].toString());
		assertEquals("X\u03f5[23;25) and Y\u03f5[12;13)", q[3].toString());

		// Same argument order as the constructor; the center y becomes 10 + 6 / 2 = 13.
		r.setDimensions(10, 20, 5, 6);
		assertEquals("X\u03f5[20;25) and Y\u03f5[10;16)", r.toString());
		assertEquals(13, r.getCenter().getY());
		// Unlike the constructor, setTopLeft takes x before y, and the size of 5 by 6 is kept.
		r.setTopLeft(1, 2);
		assertEquals("X\u03f5[1;6) and Y\u03f5[2;8)", r.toString());
		// The new center keeps the size: left 50 - 5 / 2 = 48 and top 60 - 6 / 2 = 57.
		r.setCenter(50, 60);
		assertEquals("X\u03f5[48;53) and Y\u03f5[57;63)", r.toString());
		assertEquals(50, r.getCenter().getX());
		// The top stays at 57, so the center y becomes 57 + 10 / 2 = 62.
		r.setHeight(10);
		assertEquals(62, r.getCenter().getY());
		// The two numbers reach from the center point on each side: 5 ± 2 for x and 5 ± 3 for y.
		assertEquals("X\u03f5[3;7) and Y\u03f5[2;8)", new Rectangle(new Point(5, 5), 2, 3).toString());
	}

	@Test
	public void circleGeometry() {
		Circle c = new Circle(100, 10, 5);
		assertEquals("X\u03f5[95;105) and Y\u03f5[5;15)", c.getBoundingBox().toString());
		// The area is pi times 25, about 78.5, cut to 78; after the change, pi times 4, about
		// 12.6, gives 12.
		assertEquals(78, c.getArea());
		c.setCenter(7, 8);
		c.setRadius(2);
		assertEquals(7, c.getCenter().getX());
		assertEquals(12, c.getArea());
		assertEquals("X\u03f5[5;9) and Y\u03f5[6;10)", c.getBoundingBox().toString());
	}
}
