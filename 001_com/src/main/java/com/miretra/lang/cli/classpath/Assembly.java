package com.miretra.lang.cli.classpath;

/**
 * An assembly shown at root level of the hierarchy.
 */
public interface Assembly {

	/**
	 * The name under which the assembly shows at the root of the hierarchy.
	 */
	public String getAssemblyName();
}
