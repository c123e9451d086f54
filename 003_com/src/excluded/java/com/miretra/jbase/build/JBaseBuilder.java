/*
 * Configures graph building for Java classes. It holds a class path, lazy and member-tracking
 * switches, and optional include and exclude filters. It hands itself to a GraphContext to produce
 * the result. It also offers a helper that finds, or creates, the class node that owns a given
 * node.
 */
package com.miretra.jbase.build;

import com.miretra.foundation.graph.Node;
import com.miretra.jbase.bytecode.ClassDescriptor;

/**
 * Builds graphs of Java classes from a class path.
 */
public class JBaseBuilder implements com.miretra.foundation.xbase.GraphBuilder {

	private final boolean lazy;
	private final boolean trackMembers;
	private final com.miretra.util.wildcard.WildcardFilter includeFilter;
	private final com.miretra.util.wildcard.WildcardSet excludeFilter;
	private final com.miretra.jbase.bytecode.classpath.ClassPath classPath;

	public JBaseBuilder(com.miretra.jbase.bytecode.classpath.ClassPath classPath, boolean lazy, boolean trackMembers, com.miretra.util.wildcard.WildcardFilter includeFilter,
			com.miretra.util.wildcard.WildcardSet excludeFilter) {
		super();
		this.classPath = classPath;
		this.lazy = lazy;
		this.trackMembers = trackMembers;
		// Empty filters are stored as null, so callers can test for null alone to mean no
		// filtering; ClassGraphPruner skips its include and exclude caches when the include filter
		// is null.
		this.includeFilter = (includeFilter == null || includeFilter.size() == 0) ? null : includeFilter;
		this.excludeFilter = (excludeFilter == null || excludeFilter.size() == 0) ? null : excludeFilter;
	}
	public String getLanguage() {
		return "java";
	}

	public com.miretra.jbase.bytecode.classpath.ClassPath getClassPath() {
		return this.classPath;
	}

	public boolean isTrackingMembers() {
		return trackMembers;
	}

	public boolean isLazy() {
		return lazy;
	}
	public boolean isEager() {
		return !isLazy();
	}

	public boolean isCacheable() {
		return true;
	}

	@Override
	public String toString() {
		return "JBaseBuilder [" + classPath + "]";
	}

	public com.miretra.util.wildcard.WildcardFilter getIncludeFilter() {
		return includeFilter;
	}
	public com.miretra.util.wildcard.WildcardSet getExcludeFilter() {
		return excludeFilter;
	}

	/**
	 * Builds the graph for the given context.
	 */
	public com.miretra.foundation.xbase.XBase buildGraph(com.miretra.util.monitor.TaskContext context) throws Exception {
		try {
			// All the building happens inside the GraphContext constructor, and the finished graph
			// is then read from its result field.
			GraphContext graphContext = new GraphContext(this, context);
			return graphContext.result;
		} finally {
		}
	}

	/**
	 * Returns the node of the class that owns the given node, or null if there is none in the graph.
	 */
	public static Node graphFor(Node node) {
		return resolveOrBuild(node, false);
	}

	/**
	 * For a member, the owner is its declaring class; for a nested class, it is the outer class. A
	 * top-level class has no owner, so null is returned. For example, a member of a nested class
	 * resolves to that class, and a second call on the result resolves to its outer class.
	 */
	static Node resolveOrBuild(Node node, boolean createIfMissing) {
		Node ref = null;
		DescriptorHolder source = (DescriptorHolder) node.value;
		ClassDescriptor type = null;
		if (source instanceof MemberNode) {
			type = source.getClassId();
		} else if (source.getClassId().isNested()) {
			type = source.getClassId().getOuter();
		}
		if (type != null) {
			ref = node.graph.getNodeByKey(type);
			if (ref == null && createIfMissing) {
				ClassNode classNode = new ClassNode(type);
				// An owner whose descriptor is not resolved is added as a stub, with state 1.
				if (!type.isResolved())
					classNode.setState((byte) 1); // mark as stub node
				ref = node.graph.addNode(classNode);
				// The recursion adds the whole chain of outer classes up to a top-level class,
				// whose own call adds nothing and returns null.
				resolveOrBuild(ref, true); // resolve the owner of the new node as well
			}
		}
		return ref;
	}
}
