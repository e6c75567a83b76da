package de.daltato.kom.linkedRTree;

/**
 * True or false decides whether the object passes the filter.
 */
public interface FilterInterface {
	/**
	 * Filtert ein Objekt
	 */
	public boolean filter(Object object);
}
