package com.miretra.lang.java;

/**
 * Superinterface for method and field descriptors, and descriptions thereof:
 * eg, 
 * <code>([ZLjava/lang/String;FD)V</code>
 * and
 * <code>(boolean, java.lang.String, float, double):void</code>
 */
public interface Descriptor {

	/**
	 * Returns the type in source notation, as in the second example above.
	 */
	public abstract String describe();

}
