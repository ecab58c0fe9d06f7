/*
 * Checked exception that carries only a message string.
 */
package ux.codegen;

public class LayoutGeneratorException extends Exception {
	
	public LayoutGeneratorException(String message) {
		super(message);
	}

}
