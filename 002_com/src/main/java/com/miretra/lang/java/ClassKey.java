package com.miretra.lang.java;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.keys.InternPool;

/**
 * Canonical representation of a java class name. Obtained by {@link #forDottedName(java.lang.String)}, {@link #forName(java.lang.String)}.
 * Objects returned by these factories are interned - no two instances will
 * exist that return the same value for {@link #getName}.
 * 
 */
public class ClassKey {

	/**
	 * This table is also used by FieldDescriptor.parse and MethodDescriptor.parse, so it holds all
	 * three kinds of object, matched by their equals.
	 */
	public static final InternPool internCache = new InternPool(true);

	public static final NameMap nameMap = new NameMap();

	/**
	 * Return a ClassKey for the given dotted name
	 */
	public static ClassKey forDottedName(String dotted) {
		return forName(dotted.replace('.', '/'));
	}

	/**
	 * Return a ClassKey for the given class name, eg
	 * java/lang/System
	 */
	public static ClassKey forName(String javaname) {
		// The name map is applied first, so the interned key holds the mapped name. A null name
		// throws NullPointerException and an empty one throws StringIndexOutOfBoundsException.
		String name = nameMap.map(javaname);
		// Names in descriptor form, ending in ';', or still in dotted form are only logged and are
		// interned anyway.
		if (name.charAt(name.length() - 1) == ';') {
			HeadwayLogger.warning(" Bad classname " + name);
		} else if (name.indexOf('.') != -1) {
			HeadwayLogger.warning(" Bad classname " + name);
		}
		// A fresh ClassKey is built on every call. The cast depends on the table returning an
		// object equal to it.
		return (ClassKey) internCache.intern(new ClassKey(name));
	}

	public static ClassKey[] forNames(String[] names, boolean dotted) {
		// A null array gives an empty result. A null element still throws.
		if (names == null) {
			return new ClassKey[0];
		}
		ClassKey[] keys = new ClassKey[names.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = dotted ? forDottedName(names[i]) : forName(names[i]);
		}
		return keys;
	}

	/**
	 * The canonical classname string, eg javax/swing/JFrame
	 */
	private final String name;

	private Integer hashCache = null;

	private ClassKey(String name) {
		this.name = normalize(name);
	}

	/**
	 * Replaces a dollar sign at the start or the end of the simple name with '&'.
	 */
	private static String normalize(String name) {
		// Examples: "a/$Proxy" becomes "a/&Proxy" and "a/B$" becomes "a/B&". A '$' inside the
		// simple name, as in "a/B$C", is left alone.
		if (name.indexOf('$') == -1) {
			return name;
		}

		char chars[] = name.toCharArray();
		int i = name.lastIndexOf('/');
		if (i != -1) {
			i++;
		} else {
			i = 0;
		}
		if (chars[i] != '$' && chars[chars.length - 1] != '$') {
			return name;
		}
		if (chars[i] == '$') {
			chars[i] = '&';
		}
		if (chars[chars.length - 1] == '$') {
			chars[chars.length - 1] = '&';
		}
		return new String(chars);
	}

	public int hashCode() {
		if (hashCache == null) {
			hashCache = name.hashCode();
		}
		return hashCache;
	}

	/**
	 * Equality compares names only, which matches hashCode.
	 */
	public boolean equals(Object o) {
		return (o == null || !(o instanceof ClassKey)) ? false : toString()
				.equals(o.toString());
	}

	public String toString() {
		return name;
	}

	/**
	 * The classname, eg
	 * java/lang/String or java/util/Map$Entry
	 */
	public String getName() {
		return name;
	}

	/**
	 * The classname in dot notation, eg java.lang.String or
	 * java.util.Map$Entry
	 */
	public String getDottedName() {
		return name.replace('/', '.');
	}

	/**
	 * Returns the simple name: the part after the last dollar sign if this is a
	 * nested class, otherwise the part after the package.
	 */
	public String getSimpleName() {
		// Examples: "java/util/Map$Entry" gives "Entry" and "a/B" gives "B". A name normalized to
		// "a/&X" gives "&X".
		int separator = name.lastIndexOf('$');
		if (separator == -1) {
			separator = name.lastIndexOf('/');
		}
		return separator == -1 ? name : name.substring(separator + 1);
	}

	/**
	 * True if this is a nested class, eg javax/swing/JFrame$Foo
	 */
	public boolean isNested() {
		return (name.indexOf('$') != -1);
	}

	/**
	 * if this is a nested class or interface, eg
	 * java/util/Map$Entry, return the class that declared
	 * this one, eg java/util/Map
	 * 
	 */
	public ClassKey getOuter() {

		int dollar = name.lastIndexOf('$');

		// Because normalize never leaves '$' as the first character of the simple name, the
		// backward scan below stays inside the string. For example, "a/B$$C" gives outer "a/B".
		if (dollar == -1) {
			return null;
		} else {
			// skip any further dollar signs directly before this one so
			// they don't stay in the outer name
			while (name.charAt(dollar - 1) == '$') {
				dollar--;
			}
		}

		// The outer name goes back through forName, so the name map is applied to it again.
		return forName(name.substring(0, dollar));
	}

	/**
	 * If this is a nested class, eg
	 * java/util/Map$Entry, return the top level class,
	 * eg java/util/Map
	 * 
	 */
	public ClassKey getTopLevel() {
		ClassKey topLevel = this;
		// Each outer name is shorter than the one before, so the loop ends.
		while (topLevel.isNested()) {
			topLevel = topLevel.getOuter();
		}
		return topLevel;
	}

	/**
	 * The package name for this class, or null if it's in the default package
	 */
	public String getPackageName() {
		int slash = name.lastIndexOf('/');
		if (slash == -1) {
			return null;
		}
		return name.substring(0, slash);
	}

	/**
	 * The java source file corresponding to this class - ie foo.java. This you
	 * can guess from the class name only for top level classes, if it's a nested
	 * class the call is deferred to the instance for the top level class.
	 */

	public String getSourceFile() {

		if (isNested()) {
			return getTopLevel().getSourceFile();
		} else {
			// Turns '&' back into '$', so the stored name "a/&Foo" gives "a/$Foo.java". The
			// slashes are kept.
			return name.replace('&', '$') + ".java";
		}
	}

	/**
	 * True if the simple name starts with a digit, as for anonymous and local
	 * classes.
	 */
	public boolean isAnonymous() {
		String simple = getSimpleName();
		// Example: "a/B$1" has simple name "1", so this returns true.
		return Character.isDigit(simple.charAt(0));
	}

	private boolean flag = false;

	public void setFlag(boolean b) {
		flag = b;
	}

}
