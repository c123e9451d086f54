package com.miretra.lang.java.graph2;

import com.miretra.foundation.graph.vol.GraphFactory;
import com.miretra.lang.java.ClassKey;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.location.Location;
import com.miretra.util.properties.PropertyMap;

import java.io.IOException;

/*
 * Class node used by JarAwareModel. Its display name is built with the
 * model's project pattern set, and its location is looked up on the model's
 * classpath.
 */

class ClassNode extends com.miretra.lang.java.graph.ClassNode implements Locatable {
	
	final JarAwareModel owner;

	ClassNode(JarAwareModel owner, ClassKey classKey) {
		super(owner, classKey);
		this.owner = owner;
	}

	/** Reconstitute from persisted snapshot */
	ClassNode(JarAwareModel owner, GraphFactory factory,
			PropertyMap properties) {
		super(owner, properties);
		this.owner = owner;
	}

	@Override
	public String toString() {

		/* Get the name from the superclass first */
		String className = super.toString();

		/*
		 * if there is a project set, substitute its patterns in the node name
		 */
		if (owner.project != null) {

			/*
			 * Cache the replaced name for this class, so that the toString
			 * method is efficient.
			 */
			String key = className;
			// The cache is keyed by the superclass name and shared by all nodes of the owner, so
			// two nodes with the same base name share one display name.
			String value = (String) owner.cache.get(key);
			if (value == null) {
				// The node itself is passed so the pattern set can resolve per-node values such as
				// the containing jar.
				value = owner.project.replaceAll(className, 
						this).toString();

				owner.cache.put(key, value);
			}
			className = value;
		}

		return className;

	}

	/*
	 * location of the class file, looked up on the classpath
	 */
	@Override
	public Location getCodeLocation() {

		Location loc = null;

		if (owner.classpath != null) {
			// Nested classes live in the outer class's file, so the name is reduced first; for
			// example a.b.Outer$Inner becomes a/b/Outer.class.
			String outerClass = classKey.toString();

			/*
			 * reduce the class name to its outer class before building the
			 * resource path
			 */
			outerClass = ClassKey.NAMING.outerClassName(outerClass);
			outerClass = outerClass.replace('.', '/');
			outerClass += ".class";
			try {
				loc = owner.classpath.findLocation(outerClass);
			} catch (IOException io) {
				HeadwayLogger
						.warning("IOException while trying to retrieve location for "
								+ classKey + "!");
				// An IOException is logged and reported as no location, never thrown to the
				// caller.
				loc = null;
			}
		} else {
			// A null classpath gives a warning on every call and a null location.
			HeadwayLogger
					.warning("Cannot determine location for "
							+ classKey
							+ " because the classpath is not set!");
		}
		return loc;

	}

}
