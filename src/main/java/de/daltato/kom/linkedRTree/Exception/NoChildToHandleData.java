/*
 * Checked exception with no members beyond those inherited from Exception.
 */
package de.daltato.kom.linkedRTree.Exception;

public class NoChildToHandleData extends Exception {
	
	
	
	
}
