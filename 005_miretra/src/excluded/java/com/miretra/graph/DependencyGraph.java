package com.miretra.graph;

import com.miretra.foundation.graph.vol.DefaultLink;
import com.miretra.foundation.graph.vol.Graph;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.Link;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.foundation.graph.vol.RefreshResult;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classpath.ClassPath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.files.FileSources;
import com.miretra.util.files.SourceFile;
import com.miretra.util.files.SourceListener;
import com.miretra.util.files.SourceRoot;
import com.miretra.util.options.Options;
import com.miretra.util.pattern.PatternMatchSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A graph of the dependencies among Java classes. Contains a collection of
 * ClassNode objects, each representing a single source class.
 * 
 */
public class DependencyGraph extends Graph implements SourceListener {

	/**
	 * the sources of the data for this graph.
	 */
	private final ArrayList sourceRoots = new ArrayList();

	// ignore nodes whose full class name matches
	private final PatternMatchSet filter;

	// whether nodeFor() creates class nodes for names that are not filtered
	private final boolean filtering;

	/**
	 * This caches names that the filter matched so the pattern runs once per such name. Names that
	 * do not match are not stored and are tested again each time.
	 */
	private final Set filteredNames = new HashSet();

	/**
	 * The order matters. Sources are stashed before the roots are rescanned so that resolveState
	 * can compare old and new. Linking then runs on the resolved nodes, and the in-graph flags are
	 * set last.
	 */
	@Override
	public RefreshResult build(IRefreshMonitor mon) {
		long start = System.currentTimeMillis();
		Iterator it = allNodes();
		while (it.hasNext()) {
			ClassNode d = (ClassNode) it.next();
			// Every node drops its sources first, so a class the scan no longer finds ends with no
			// sources and resolves as deleted.
			d.stashSources();
		}
		for (int i = 0; i < sourceRoots.size(); i++) {
			try {
				SourceRoot rt = (SourceRoot) sourceRoots.get(i);
				// A failing root is logged and the other roots are still scanned, and the classes
				// under the failing root then resolve as deleted.
				rt.scan(this, true);
			} catch (Exception e) {
				HeadwayLogger.warning("ERROR scanning " + ((SourceRoot) sourceRoots.get(i)).toString());
				HeadwayLogger.logStackTrace(e);
			}
		}

		// Resolve the state of each class against its previous sources.
		it = nodes(false);
		while (it.hasNext()) {
			ClassNode d = (ClassNode) it.next();
			d.resolveState();
		}

		try {
			int progress = 0;
			// Progress is shown only above 100 nodes. Otherwise mon is set to null so that the
			// later steps skip it.
			if (mon != null && nodeCount() > 100) {
				mon.show(getSize());
			} else {
				mon = null;
			}

			// Iterate over all the current class nodes
			// and apply linkage.
			it = allNodes();
			while (it.hasNext()) {
				ClassNode d = (ClassNode) it.next();
				d.link();
				if (mon != null) {
					progress++;
					mon.setProgress(progress);
					if (mon.isCanceled()) {
						// Cancelling returns no result, but the finally block still closes the
						// monitor, and the nodes linked so far keep their links and states.
						return null;
					}
				}
			}
		} finally {
			if (mon != null) {
				mon.close();
			}
		}

		it = allNodes();
		while (it.hasNext()) {
			ClassNode d = (ClassNode) it.next();
			// A node stays in the graph if it has sources or any link, for example a class that is
			// referenced but not found in any root.
			d.setInGraph(d.hasSources() || d.getLinkCount() > 0);
			// An unlinked node gets state 1, the state resolveState uses for deleted sources, and
			// this overrides the state it just resolved.
			if (!d.isLinked()) {
				d.setState(1);
			}
		}

		RefreshResult create = super.createResult();
		// The result carries the time the build started, not the time it ended.
		create.setTimestamp(start);
		return create;
	}

	public DependencyGraph(SourceRoot sourceRoot) {
		this(sourceRoot, null, false);
	}

	/**
	 * createFiltered decides whether nodeFor creates nodes, and filter may be null to accept every
	 * name.
	 */
	public DependencyGraph(SourceRoot sourceRoot, PatternMatchSet filter, boolean createFiltered) {
		if (sourceRoot != null)
			sourceRoots.add(sourceRoot);
		this.filter = filter;
		this.filtering = createFiltered;
	}

	public void addClassFile(SourceFile sourceFile) {
		String rel = sourceFile.getRelativePath();
		// strip off the extension
		if (rel.endsWith(".class")) {
			// 6 is the length of ".class", so "a/b/C$D.class" becomes "a/b/C$D".
			String rel2 = rel.substring(0, rel.length() - 6);

			// we have to strip off any inner class portion to get the name
			// of the class file
			ClassName classname = ClassName.fromInternalName(rel2);
			// Nested classes share the node of their outermost class, so the file for "a/b/C$D" is
			// added to the node for "a/b/C".
			classname = classname.getOutermostClass();
			if (!isFiltered(classname)) {
				ClassNode node = (ClassNode) findNode(classname);
				if (node == null) {
					node = createClassNode(classname);
					addNode(node);
				}
				ClassSourceSet sources = node.getOrCreateSources(true);
				sources.addFile(sourceFile);
			}
		}
	}

	/**
	 * The filter is tested against dotted names, so "a/b/C" is matched as "a.b.C".
	 */
	private boolean isFiltered(ClassName classname) {

		// if filter is to apply
		if (filter != null) {
			// check if it has already been interpreted
			if (filteredNames.contains(classname)) {
				return true;
			} else {
				// check the pattern
				if (filter.matches(classname.toString().replace('/', '.'))) {
					// its a match. Dont add the node.
					// add to the filteredNames list so we only compute once
					filteredNames.add(classname);
					return true;
				}
			}
		}
		// if we get here then its not filtered
		return false;
	}

	public ClassNode createClassNode(ClassName className) {
		return new ClassNode(this, className);
	}

	@Override
	public Node createNodeFromXml(Options options) {
		return new ClassNode(this, options);
	}

	@Override
	public Link createLink(Node from, Node to) {
		return new DefaultLink(from, to);
	}

	@Override
	public Link createLinkFromXml(Node from, Node to, Options options) {
		return new DefaultLink(from, to, options);
	}

	@Override
	public Link buildLink(Options options, HashMap refmap) {
		// Links name their end nodes by the numeric ids in "fr" and "to", and a link with either
		// end missing from refmap is dropped by returning null.
		Node from = (Node) refmap.get(new Long(options.getString("fr")));

		Node to = (Node) refmap.get(new Long(options.getString("to")));

		if (from != null && to != null) {
			Link decode = from.decodeLink(to, options);
			return decode;
		}

		return null;
	}

	@Override
	public final Node nodeFor(Object desc) {
		// Without filtering, no node is created for a referenced name. With filtering, any name
		// the filter does not match gets a new node, and desc must then be a ClassName.
		if (filtering) {
			ClassName classname = (ClassName) desc;
			if (isFiltered(classname)) {
				return null;
			} else {
				return createClassNode(classname);
			}
		} else {
			return null;
		}
	}

	public void addClasspath(ClassPath cp) throws Exception {
        // Entries missing from disk are skipped, and so is anything that is not a directory,
        // including JAR files.
        for(int j=0;j< cp.size();j++){
			File f = cp.get(j).getFile();
			if (!f.exists())
				continue;

			if (f.isDirectory()) {
				addSourceRoot(FileSources.forDirectory(f));

                // don't support JAR files in a classpath yet

			}
		}
	}

	public void addSourceRoot(SourceRoot p) {
		// A null root is ignored, and so is a root already in the list as judged by its equals
		// method.
		if ((p != null) && (!sourceRoots.contains(p))) {
			sourceRoots.add(p);
		}
	}

	

}
