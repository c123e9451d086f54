package com.miretra.jbase.build;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.NodeContent;
import com.miretra.foundation.xbase.XBase;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.jbase.bytecode.MemberRef;
import com.miretra.util.wildcard.WildcardFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClassGraphPruner {

	protected final GraphContext builder;
	protected final Graph graph;
	private final WildcardFilter filter;
	private final Set included;
	private final Set excluded;

	public ClassGraphPruner(GraphContext gc) {
		this.builder = gc;
		this.graph = gc.graph;
		this.filter = builder.graphBuilder.getIncludeFilter();
		// The memo sets exist only with a filter; accepts returns before touching them when the
		// filter is null.
		this.included = (this.filter == null) ? null : new HashSet();
		this.excluded = (this.filter == null) ? null : new HashSet();
	}

	public boolean shouldSkip() {
		return false;
	}

	/**
	 * True makes resolveNode skip the class unless allowAll is set. Never true for a class already
	 * loaded, always true when members are not tracked, otherwise true only on a filter match,
	 * memoised per descriptor.
	 */
	public final boolean accepts(ClassDescriptor classSignature) {
		if (builder.loadedClasses.containsKey(classSignature)) {
			return false;
		}
		if (!builder.graphBuilder.isTrackingMembers()) {
			return true;
		}
		if (filter == null) {
			return false;
		}
		if (excluded.contains(classSignature)) {
			return false;
		}
		if (included.contains(classSignature)) {
			return true;
		}
		boolean matches = matches(classSignature);
		if (matches) {
			included.add(classSignature);
		} else {
			excluded.add(classSignature);
		}
		return matches;
	}

	/**
	 * Returns the graph node for the given content, adding it if needed, or null when it is skipped
	 */
	protected Node resolveNode(DescriptorHolder type, boolean allowAll) {

		Node newNode = null;
		
		// A node added without allowAll is marked as a stub; with allowAll a new or existing node
		// is set back to state 0, so a later full reference upgrades an earlier stub.
		if (allowAll || !accepts(type.getClassId())) {

			newNode = graph.getNodeByKey(type.asContent().getKey());

			if (newNode == null) {
				newNode = graph.addNode(type.asContent());
				if (!allowAll) {
					type.asContent().setState((byte) 1); // mark as stub in this context
				}
			} else {
				// Use the content already in the graph so its state is the one updated.
				type = (DescriptorHolder) newNode.value;
			}

			if (allowAll)
				type.asContent().setState((byte) 0); // switch off stub handling
		}
		return newNode;
	}

	protected void linkNodes(Node lnode, Node rnode, int flags) {
		XBase.link(lnode, rnode, flags);
	}


	/** Completes and prunes the graph */
	protected void process() {
		// make sure the owning class of every node has a node of its own
		for(Iterator it = new ArrayList(graph.getNodes()).iterator(); it.hasNext();) {
			// The node list is copied because resolveOrBuild adds owner nodes during the loop.
			Node n = (Node)it.next();
			JBaseBuilder.resolveOrBuild(n, true);
		}

		// Owners are created first so purgeMissingInherited finds each member's class node.
		removeSyntheticNodes();
		purgeMissingInherited();
	}

	/**
	 * Remove any synthetic nodes
	 */
	private void removeSyntheticNodes() {
		
		for (Node node : new ArrayList<Node>(graph.getNodes())) {
			if (node.value instanceof MemberNode) {
				MemberNode m = (MemberNode) node.value; 
				String desc = m.memberRef.getName();
				
				// Fields with '$' are just dropped; methods first pass their incoming edges on to
				// every node they point to.
				if (desc.indexOf('$') != -1) {
					// a synthetic name
					if (m instanceof FieldNode) {
						node.disconnect();
					} else {
						// redirect incoming edges to every node this one points to
						Edge e;
						for (EdgeIterator ei = node.edgeIterator(0); ei.hasNext() ; ) {
							e = ei.next();
							// Must run before disconnect, which removes the edges being copied.
							mergeEdges(node, e.to);
						}
						// and drop it
						node.disconnect();
					}
				}
			}
		}
	}

	/**
	 * Moves the incoming edges of each missing inherited member to the inherited
	 * member it resolves to, if any, and removes the missing member.
	 */
	private void purgeMissingInherited() {

		for (Node node : new ArrayList<Node>(graph.getNodes())) {
			if (node.value instanceof MemberNode) {

				MemberNode m = (MemberNode) node.value;

				if (m.isEphemeral()) {

					Node classNode = this.graph.getNodeByKey(m.getClassId());

					if (classNode == null) {
						System.err.println("WARNING: Logic error purging missing inherited members on " + node);
					} else {
						// Only members of fully known classes are resolved against ancestors or
						// removed.
						if(isPlaceholder(classNode))
						 continue; // we don't know if the inherited members exist or not, as they are only referenced by a placeholder

						// A found member takes over the incoming edges; the missing member is
						// removed either way.
						Node inheritedRef = findInheritedMember(classNode, m.memberRef);

						if (inheritedRef != null) {
							mergeEdges(node, inheritedRef);
						}
						node.disconnect();
					}
				}
			}
		}
	}

	private Node findInheritedMember(Node classNode, MemberRef mref) {
		EdgeIterator ei = classNode.edgeIterator(0);
		while (ei.hasNext()) {
			Edge e = ei.next();
			// Only edges flagged 1 or 2 are followed. The search is depth first, checking each
			// target's own member before its ancestors, and returns the first non-ephemeral match.
			if (e.hasFlag(1) || e.hasFlag(2)) {
				Node super_or_if = e.to;
				// Targets of these edges must hold ClassNode content, or this cast throws.
				ClassNode scn = (ClassNode) super_or_if.value;
				MemberRef superMulti = new MemberRef(scn.getClassId(), mref);
				Node superMethodNode = this.graph.getNodeByKey(superMulti);
				if (superMethodNode != null) {
					MemberNode mm = (MemberNode) superMethodNode.value;
					if (!mm.isEphemeral()) {
						return superMethodNode;
					}
				}
				// still here
				Node inheritedRef = findInheritedMember(super_or_if, mref);
				if (inheritedRef != null) {
					return inheritedRef;
				}
			}
		}
		return null;
	}

	private boolean isPlaceholder(Node classNode) {
		NodeContent v = (NodeContent) classNode.value;
		return v.isEphemeral() || v.isStub();
	}

	private void mergeEdges(Node eph, Node inherited) {
		Edge e;
		// Each edge into the removed node is recreated to the target with the same flags.
		for (EdgeIterator ei = eph.edgeIterator(1); ei.hasNext();) {
			e = ei.next();
			linkNodes(e.from, inherited, e.getFlags());
		}
	}

	final boolean matches(ClassDescriptor cs) {
		// Descriptor names are matched in dotted form, e.g. a/b/C is matched as a.b.C.
		return filter == null ? false : filter.matches(cs.toString().replace('/', '.'));
	}

}
