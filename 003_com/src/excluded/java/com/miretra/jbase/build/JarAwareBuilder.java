package com.miretra.jbase.build;

import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.GraphEdge;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.StateGraph;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.jbase.bytecode.classpath.ClassPath;
import com.miretra.util.Equality;
import com.miretra.util.io.Location;
import com.miretra.util.settings.Settings;
import com.miretra.util.wildcard.WildcardFilter;
import com.miretra.util.wildcard.WildcardSet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A dependency graph whose nodes can report their location on the class path
 * and whose names can be mapped through a wildcard set.
 */
public class JarAwareBuilder extends com.miretra.bytecode.dependency.DependencyGraph {

	/**
	 * Static, so shared by every builder; when false, refresh keeps the cached names.
	 */
	public static boolean useCache = true;

	private WildcardSet classFilter = null;
	private ClassPath classPath = null;
	private final Map nameCache = new HashMap(); // cache created names to keep things quicker

	private boolean hasJarEntries = false; // true when the class filter has a {jar} rule, the only case where names depend on the class path

	public JarAwareBuilder(WildcardFilter includeFilter, boolean lazy) {
		super(null, includeFilter, lazy);
	}

	public WildcardSet getClassFilter() {
		return classFilter;
	}

	/**
	 * Replacing the filter invalidates every cached name. The scan stops at the first rule
	 * containing {jar}.
	 */
	public void addDirectories(WildcardSet classFilter) {
		this.classFilter = classFilter;
		nameCache.clear();
		hasJarEntries = false;
		if (classFilter != null) {
			for (int i = 0; i < classFilter.size(); i++) {
				if (classFilter.get(i).toString().indexOf("{jar}") != -1) {
					hasJarEntries = true;
					return;
				}
			}
		}
	}

	public ClassPath getClassPath() {
		return classPath;
	}

	public void setClassPath(ClassPath classPath) {
		if (hasJarEntries && !Equality.equal(this.classPath, classPath)) {
			// the cached names will be incorrect if we are creating a new dependency graph (use of same builder) on a different classpath and they have jar names in them.
			nameCache.clear();
		}
		this.classPath = classPath;
	}

	/**
	 * Refreshes with the class path opened, clearing cached names first.
	 */
	@Override
	public Delta refresh(IRefreshMonitor monitor) {
		// The class path is opened around the parent refresh only when names depend on it. Open
		// and close failures are swallowed, so the refresh still runs.
		if (hasJarEntries && classPath != null) {
			if (useCache)
				nameCache.clear();
			try {
				classPath.open();
			} catch (Exception e) {
				// nada
			}
			Delta delta = super.refresh(monitor);
			try {
				classPath.close();
			} catch (Exception e) {
				// nada
			}
			return delta;
		} else {
			return super.refresh(monitor);
		}
	}

	@Override
	public com.miretra.bytecode.dependency.TypeNode createTypeNode(ClassDescriptor t) {
		return new LocatedNode(t);
	}

	@Override
	public GraphNode createNode(Settings pref) {
		return new LocatedNode(this, pref);
	}

	@Override
	public GraphEdge createEdge(GraphNode from, GraphNode to) {
		return new DependencyEdge(from, to);
	}

	@Override
	public GraphEdge createEdge(GraphNode source, GraphNode target, Settings settings) {
		return new DependencyEdge(source, target, settings);
	}

	/**
	 * A dependency graph TypeNode that can return its location on the class path
	 */
	private class LocatedNode extends com.miretra.bytecode.dependency.TypeNode implements LocationProvider {

		LocatedNode(ClassDescriptor type) {
			super(JarAwareBuilder.this, type);
		}

		/**
		 * The graph argument is not used; the node always belongs to the enclosing builder.
		 */
		LocatedNode(StateGraph g, Settings pref) {
			super(JarAwareBuilder.this, pref);
		}

		@Override
		public String toString() {
			String name = super.toString();
			// Without a class filter the plain name is returned and the cache is never touched.
			return classFilter == null ? name : applyWildcard();
		}

		private String applyWildcard() {
			String name = super.toString();
			// Keyed by the plain name. Entries are dropped only when the filter changes, on a
			// class path change with {jar} rules, or on refresh while useCache is set.
			String found = (String) nameCache.get(name);
			if (found == null) {
				found = classFilter.apply(name, this).toString();
				nameCache.put(name, found);
			}
			return found;
		}

		/**
		 * Returns the location of this type in the ClassPath
		 */
		public Location getLocation() {
			if (classPath != null) {
				// A dotted name becomes a resource path, e.g. a.b.C gives a/b/C.class.
				String path = type.toString().replace('.', '/') + ".class";
				try {
					return classPath.findLocation(path);
				} catch (IOException e) {
					System.err.println("IOException while trying to retrieve location for " + type + "!");
				}
			} else {
				System.err.println("Cannot determine location for " + type + " because the classpath is not set!");
			}
			// Null both when no class path is set and when the lookup throws an IOException.
			return null;
		}

	}

}
