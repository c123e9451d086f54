package com.miretra.lang.java.graph2;

import com.miretra.foundation.graph.vol.Edge;
import com.miretra.foundation.graph.vol.Graph;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.graph.VolumeBuilder;
import com.miretra.util.Equality;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.properties.PropertyMap;

import java.util.HashMap;
import java.util.Map;

/**
 * This extension of {@link VolumeBuilder} builds class nodes whose display
 * names come from the project pattern set and whose locations are found by
 * querying the classpath, so that classes contained in jar files can be
 * located.
 */

public class JarAwareModel extends VolumeBuilder {

	public static boolean clearOnRefresh = true;

	ReplacementSet project = null;

	ClassCollection classpath = null;

	final Map cache = new HashMap(); // class name to display name

	private boolean jarOnClasspath = false; // true if there is a {jar} member
											// in the project

	public JarAwareModel(PatternSet classFilter, boolean removeSingletons) {
		// The location source is passed as null here; class locations come from the classpath set
		// through setClasspath instead.
		super(null, classFilter, removeSingletons);
	}

	public void setProject(ReplacementSet project) {
		this.project = project;
		cache.clear();
		this.jarOnClasspath = false;
		// A project containing a {jar} pattern makes display names depend on the classpath, so
		// only then is a classpath change worth clearing the cache for.
		if (project != null) {
			for (int i = 0; i < project.size(); i++)
				if (project.get(i).toString().indexOf("{jar}") != -1) {
					jarOnClasspath = true;
					break;
				}
		}
	}

	public ClassCollection getClasspath() {
		return classpath;
	}

	public void setClasspath(ClassCollection classpath) {
		// Clears only when {jar} patterns exist and the classpath really changed, so unrelated
		// resets keep the cached names.
		if (this.jarOnClasspath
				&& (!Equality.equal(this.classpath, classpath))) // make sure
																	// the name
																	// cache is
																	// refreshed
																	// if the
																	// classpath
																	// changes
			this.cache.clear();

		this.classpath = classpath;
	}

	@Override
	public Graph build(IRefreshMonitor monitor) {

		// clear the cache
		if (jarOnClasspath && classpath != null) {

			// With clearOnRefresh false, names cached before a refresh survive it even if the jar
			// contents changed.
			if (clearOnRefresh) {
				cache.clear();
			}

			try {
				// Open and close failures are ignored so that a missing or broken classpath still
				// yields a graph; lookups then fail per node instead.
				classpath.open(); 
			} catch (Exception noMatter) {
			}
			Graph graph = super.build(monitor);

			try {
				classpath.close();
			} catch (Exception noMatter) {
			}
			return graph;
		} else {
			return super.build(monitor);
		}
	}

	/** Single point of node instantiation */
	@Override
	public com.miretra.lang.java.graph.ClassNode createClassNode(ClassKey classKey) {
		// Every class node is a graph2 ClassNode so toString and getCodeLocation use this model's
		// project and classpath.
		return new ClassNode(this, classKey);
	}

	/** A method for reconstituting nodes from stored properties */
	@Override
	public Node createNode(PropertyMap properties) {
		return new ClassNode(this, this, properties);
	}

	@Override
	public Edge createEdge(Node head, Node tail) {
		return new ClassEdge(head, tail);
	}

	@Override
	public Edge createEdge(Node head, Node tail, PropertyMap p) {
		return new ClassEdge(head, tail, p);
	}
}
