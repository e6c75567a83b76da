/*
 * Declares a circle shape with integer radius, centre coordinates and a bounding box.
 */
package de.daltato.kom.linkedRTree;

public interface CircleInterface extends ShapeInterface {

	int getRadius();

	void setRadius(int r);

	int getX();

	int getY();

	RectangleInterface getBoundingBox();

}
