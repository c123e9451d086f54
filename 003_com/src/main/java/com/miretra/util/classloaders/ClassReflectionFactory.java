/*
 * Resolves classes by name through one static class loader shared by all callers; until
 * setClassLoader gives a non-null loader, getClass falls back to plain Class.forName.
 */
package com.miretra.util.classloaders;

public class ClassReflectionFactory {

	private static ClassLoader classLoader;
	
	private ClassReflectionFactory() {
		super();
	}
	
	public static void setClassLoader(ClassLoader classLoader) {
		
		ClassReflectionFactory.classLoader = classLoader;
	}
	
	public static Class<?> getClass(String className) throws ClassNotFoundException {
		
		if (classLoader == null) {
		
			return Class.forName(className);
		} else {
			
			// The true argument makes the loaded class initialise.
			return Class.forName(className, true, classLoader);
		}
	}
	
}
