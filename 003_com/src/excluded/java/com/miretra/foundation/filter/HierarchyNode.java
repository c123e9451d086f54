package com.miretra.foundation.filter;

import com.miretra.util.ArgCheck;
import com.miretra.util.BitFields;
import com.miretra.util.Counter;
import com.miretra.util.registry.Registrable;
import com.miretra.util.registry.Registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Representation of a single node in a Hierarchy
 * 
 */
public abstract class HierarchyNode implements Registrable, ValueHolder {

	//builds the graph for a node

	private static final ParentMatchFilter graphBuilder = new ParentMatchFilter();

	//Graph cache

	private com.miretra.foundation.graph.Graph cachedGraph = null;

	// predefined flags

	public final static int FLAG_COLLAPSED = 0, FLAG_HIGHLIGHTED = 1,
			FLAG_SELECTABLE = 2, FLAG_HIDDEN = 3, FLAG_PINNED = 4, FLAG_MARKED = 5;

	/**
	 * Must equal the number of FLAG_ constants; resolveAllFlags walks indices 0 to FLAG_COUNT-1.
	 */
	private final static int FLAG_COUNT = 6;

	public final static int DEFAULT_FLAGS = 0, UNSET_FLAG = 0;

	private HierarchyNode parent = null;

	private List children = null;

	/**
	 * -1 means not yet computed. The cached total is never reset here, so later changes to the
	 * tree are not reflected in it.
	 */
	private int weight = -1; //set to -1 if we want to be sure to calc it

	// METRICS (very simple Map-like associations to associate metric objects w/ a
	// HiNode)
	private final Registry annotations = new Registry();

	// packed flag cache
	private int flagCache = DEFAULT_FLAGS;

	// Properties we can add to a HiNode

	private Map attributes = null;

	/** Counter for the number of instances in existence */
	public final static Counter liveCount = new Counter();

	public HierarchyNode() {

		// The counter goes up here and down in finalize, so it counts nodes not yet finalized.
		liveCount.count++;

	}

	@Override
	protected final void finalize() throws Throwable {

		liveCount.count--;

		super.finalize();

	}

	protected String name = null;

	private HierarchyNode originalParent = null;

	/** Tags and goodies */
	protected boolean marked = false;

	public com.miretra.foundation.graph.Graph getGraph() {

		//create on demand
		if (cachedGraph == null) {
			cachedGraph = graphBuilder.getGraphFor(this);
		}

		// Callers get a copy, so changes they make do not touch the cache.
		return cachedGraph.copy();

	}

	public boolean hasName() {
		return name != null;
	}

	public boolean isNonBlank(String proposedName) {
		return proposedName != null && proposedName.trim().length() > 0;
	}

	public boolean setName(String proposedName) {

		//blank names aren't allowed
		if (!isNonBlank(proposedName)) {
			return false;
		}

		//set new name
		name = proposedName;

		return true;

	}

	public String getNameValue() {
		return name;
	}

	/**
	 * True if this node's label has been changed, false otherwise
	 */
	public boolean isRenamed() {

		// A label set to the same text as the default does not count as a rename.
		return label != null && !label.equals(getDefaultLabel(true));

	}

	public boolean canSetLabel(String str) {
		return applyLabel(str, true);
	}

	public boolean setLabel(String str) {
		return applyLabel(str, false);
	}

	private boolean applyLabel(String str, boolean dryrun) {

		//blank names aren't allowed
		if (str == null || str.trim().length() <= 0) {
			// Null, empty and whitespace-only labels are rejected.
			return false;
		}

		//make sure we're actually changing something
		if (str.equals(getLabel(true))) {
			// Setting the current label again reports false, which also makes canSetLabel false.
			return false;
		}

		//otherwise OK to set
		if (dryrun) {
			return true;
		}

		label = str;
		return true;

	}

	protected String label = null;

	public final String getLabel(boolean fullList) {

		return label != null ? label : getDefaultLabel(fullList);

	}

	public boolean isMoved() {

		// Moving a node back to its first parent clears the moved state, because originalParent is
		// kept.
		if (originalParent != null && originalParent != getParent2()) {
			return true;
		}

		return false;

	}

	// checks whether this node can be moved to the target
	public String validateDropOn(HierarchyNode target) {

		return checkDrop(target, true);

	}

	// moves this node to the target if allowed
	public String validateDropInto(HierarchyNode target) {

		return checkDrop(target, false);

	}

	private String checkDrop(HierarchyNode target, boolean onMode) {

		// check drop is legit
		String rc = describeConflict(target);
		if (rc != null) {
			return rc;
		}

		// check target can have children
		if (!target.canHaveChildren()) {
			// Checks run in order and the first failure message is returned; null means the drop
			// is allowed.
			return "Target can't have children.";
		}

		else if (target instanceof GraphBackedNode
				&& !(this instanceof GraphBackedNode)) {
			return "Cannot this drop on an entity node.";
		}

		// can't move to self
		if (target == this) {
			return "Cannot drop on myself.";
		}

		// can't move into own subtree
		if (target.isDescendantOf(this)) {
			return "Cannot drop on my own descendant.";
		}

		// check no collisions (equality = label)
		for (Iterator ihi = target.getChildren().iterator(); ihi.hasNext();) {
			HierarchyNode ehi = (HierarchyNode) ihi.next();
			// Labels are compared with fullList false, so the short labels must be unique among
			// siblings.
			if (ehi.getLabel(false).equals(getLabel(false))) {
				return "Target already has a child with my name.";
			}
		}

		// do the move now
		if (!onMode) {

			// remember the original parent
			if (originalParent == null) {
				// Only the first move records the parent, so isMoved compares against where the
				// node began.
				originalParent = getParent2();
			}

			// The old parent is read before detach clears it.
			HierarchyNode oldParent = getParent2();
			detach();

			// add to target
			target.addChild(this);

			// invalidate cached graphs
			HierarchyNode common = target.commonAncestor(oldParent);
			// Caches are cleared on both branches up to and including the common ancestor, because
			// a graph above it does not change.
			invalidateGraphUpTo(oldParent, common);
			invalidateGraphUpTo(target, common);

		}

		return null;

	}

	//clears cached graphs from start up to the common ancestor

	public static void invalidateGraphUpTo(HierarchyNode start,
			HierarchyNode common) {

		if (start == null) {
			return;
		}

		start.cachedGraph = null;
		// With common null, invalidation runs all the way to the root.
		if (!start.isRoot() && start != common) {
			invalidateGraphUpTo(start.getParent2(), common);
		}

	}

	protected String describeConflict(HierarchyNode target) {

		return null;

	}

	public boolean canRemove() {
		return doRemove(true);
	}

	public boolean remove() {
		return doRemove(false);
	}

	private boolean doRemove(boolean testonly) {

		if (isRoot()) {
			return false;
		}

		//got here so delete
		if (testonly) {
			return true;
		}

		//clear cached graphs
		invalidateGraphUpTo(getParent2(), null);

		//do the deed
		detachRecursive(this);

		return true;

	}

	private void detachRecursive(HierarchyNode hiNode) {

		//recursively detach children as well

		for (Iterator ihi = new ArrayList(hiNode.getChildren()).iterator(); ihi
				.hasNext();) {
			// Children are detached before their parent, so each one can still reach the tree
			// through getTree.
			detachRecursive((HierarchyNode) ihi.next());
		}

		hiNode.detach();

	}

	//Implemented API

	public abstract boolean canHaveChildren();

	public abstract String getDefaultLabel(boolean fullList);

	public String getPathString(boolean useFullName) {

		HierarchyNode[] path = getPathFromViewRoot();
		StringBuffer result = new StringBuffer();

		int anyOut = 0;
		for (int i = 0; i < path.length; i++) {

			// Non-displayable nodes such as the root are left out, and this node is appended
			// separately after the loop.
			if (!path[i].isDisplayable() || path[i] == this) {
				continue;
			}

			if (anyOut > 0) {
				result.append(getTree().options.getSeparator());
			}

			result.append(path[i].getLabel(useFullName));
			anyOut++;

		}

		// For the root on its own, the path is its label, "root".
		if (this.isDisplayable() || this.isRoot()) {
			if (anyOut > 0) {
				result.append(getTree().options.getSeparator());
			}
			result.append(getLabel(useFullName));
		}

		return result.toString();

	}

	protected boolean isDisplayable() {

		if (isRoot()) {
			return false;
		}

		return true;

	}

	public abstract String getShortLabel(boolean forFlat);

	public abstract Object getUserObject();

	public abstract int getKind();

	public abstract String getTypeName();

	public abstract int getOwnWeight();

	public int getType() {
		return getKind();
	}

	@Override
	public String toString() {

		if (!isAttached()) {
			// Detached nodes cannot reach a tree for a path, so a placeholder is shown.
			return "...";
		}

		return getPathString(true);

	}

	public String pathRelativeTo(HierarchyNode hi, boolean useFullName) {

		if (hi == this) {
			return getLabel(useFullName);
		}
		else {
			String op = hi.getPathString(useFullName);
			String np = getPathString(useFullName);
			// Prefix match on strings: when the other path is not a prefix, the full path is
			// returned, and the result keeps the leading separator.
			return np.startsWith(op) ? np.substring(op.length()) : np;
		}

	}

	// tagalong API

	public String getDescription() {
		return null;
	}

	public String getTooltip() {
		return null;
	}

	// tags and goodies

	public final void setMarked(boolean mark) {
		marked = mark;
	}

	public final boolean isMarked() {
		return marked;
	}

	//public tree API

	/**
	 * The tree this node is attached to
	 */
	public final Graph getTree() {
		checkAttached(true);
		// Throws IllegalStateException when the node is detached.
		return getRoot().view;
	}

	public final RootNode getRoot() {
		checkAttached(true);
		return isRoot() ? (RootNode) this : getParent2().getRoot();
	}

	public final HierarchyNode getParent2() {
		return parent;
	}

	public final boolean isRoot() {
		return this instanceof RootNode;
	}

	public final boolean isTopOfView() {

		return this == getTree().getCursor();

	}

	public final boolean isOnlyChild() {

		// A detached node, or the root, counts as an only child; otherwise every ancestor must
		// also be an only child.
		if (parent == null) {
			return true;
		}
		else if (parent.getChildren().size() > 1) {
			return false;
		}
		else {
			return getParent2().isOnlyChild();
		}

	}

	public boolean isIgnored() {
		return false;
	}

	public NodeLocator iterate() {

		return new NamePath(this);

	}

	/** The RootNode has depth 0 */
	public final int getDepth() {

		// Recursion requires the node to be attached; a detached non-root node throws
		// NullPointerException here.
		return isRoot() ? 0 : getParent2().getDepth() + 1;

	}

	public final HierarchyNode[] getPathFromViewRoot() {
		return getPathTo(getTree().root);
	}

	public final HierarchyNode[] getPathTo(HierarchyNode ancestor) {

		// The ancestor must really be above this node. For depths 5 and 2 the array has 4 entries,
		// filled from this node at index 3 up to the ancestor at index 0.
		int depth = getDepth() - ancestor.getDepth();
		HierarchyNode[] result = new HierarchyNode[depth + 1];

		HierarchyNode tn = this;
		for (int i = depth; i >= 0; i--, tn = tn.getParent2()) {
			result[i] = tn;
		}

		return result;

	}

	public final List getChildren() {

		// Callers cannot change the list; addChild and detach are the only ways to modify it.
		return children == null ? Collections.EMPTY_LIST : Collections
				.unmodifiableList(children);

	}

	public final NodeIterator childIterator() {

		return new NodeIterator(getChildren());

	}

	/**
	 * Equal if both in same Tree and point to same User Object
	 */
	@Override
	public final boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		else if (obj == null || !(obj instanceof HierarchyNode)) {
			return false;
		}

		HierarchyNode hi = (HierarchyNode) obj;
		// Both nodes must be attached, or getTree throws. hashCode is not overridden to match.
		return getTree() == hi.getTree() && getUserObject() == hi.getUserObject();

	}

	public final String describe(boolean usePath, boolean fullList) {

		return usePath ? getPathString(fullList) : getLabel(fullList);

	}

	//Valueholder api

	/** Same as this! */
	public final HierarchyNode asNode() {

		return this;

	}

	/**
	 * A count total of all the weights of the nodes below and including this one.
	 */
	public int getWeightTotal() {

		// calculated once

		if (weight < 0) {

			weight = getOwnWeight();

			for (NodeIterator ni = childIterator(); ni.hasNext();) {
				weight += ni.next().getWeightTotal();
			}

		}

		return weight;

	}

	public int countDescendants() {

		// This node itself is not counted.
		int rc = getChildren().size();

		for (NodeIterator ni = childIterator(); ni.hasNext();) {
			rc += ni.next().countDescendants();
		}

		return rc;

	}

	public final double getWeightFraction() {

		int total = getRoot().getWeightTotal();

		// A zero total gives 0 instead of a division by zero.
		return total == 0 ? 0f : (double) getWeightTotal() / total;

	}

	// METHODS THAT MODIFY STATE IN THIS NODE AND THE CHILD

	//call this method to populate the child list

	public final void addChild(HierarchyNode hn) {

		ArgCheck.notNull("HiNode", "addChild", "hn", hn);

		if (!canHaveChildren()) {
			throw new IllegalArgumentException("This node " + this
					+ " cannot have children!");
		}

		// this node must be attached, the new child must not be

		checkAttached(true);
		// The child must be detached, so a node can never have two parents.
		hn.checkAttached(false);

		//register with the tree

		Graph view = getTree();
		// The node is registered with the tree before it is linked into the child list.
		view.addEdge(hn);

		if (children == null) {
			children = new ArrayList();
		}

		// add
		children.add(hn);

		// The parent pointer is set before the hook runs, as onChildAdded documents.
		hn.parent = this;
		onChildAdded(hn);

	}

	/**
	 * Detaches this node from its parent and unregisters it from the tree.
	 */
	public void detach() {

		checkAttached(true);

		Graph view = getTree();

		// Unregistering needs getTree, so it happens while the parent link is still in place.
		view.removeEdge(this); // unmap

		// detach from parent's child list
		parent.children.remove(this);

		// The old parent is kept so it can still be notified after the pointer is cleared.
		HierarchyNode temp = parent;

		// clear parent
		parent = null;

		// notify the old parent
		temp.onChildRemoved(this);

	}

	/**
	 * Called during addChild AFTER the hinode is installed as a child and the parent
	 * pointer is set
	 * 
	 * @param hn
	 *            The node just added.
	 */
	protected void onChildAdded(HierarchyNode hn) {
		cachedGraph = null;
	}

	/**
	 * Called during detach AFTER the hinode is removed as a child and its parent
	 * pointer is set to null.
	 * 
	 * @param oldChild
	 *            The old child.
	 */
	protected void onChildRemoved(HierarchyNode oldChild) {
		cachedGraph = null;
	}

	/**
	 * Allows a caller to determine if the node is attached to a tree.
	 */
	public final boolean isAttached() {

		// The root counts as attached even though it has no parent.
		return parent != null || isRoot();

	}

	/**
	 * Throws an IllegalStateException if the node's attach state isn't the expected one.
	 */
	private final void checkAttached(boolean isShouldBe) {

		if (isAttached() != isShouldBe) {

			StringBuffer desc = new StringBuffer();
			desc.append("Requested action is not available because ");
			desc.append("node '");
			desc.append(getLabel(false));
			desc.append("' is ");
			desc.append(isShouldBe ? "not" : "already");
			desc.append(" attached to a view ");

			throw new IllegalStateException(desc.toString());
		}

	}

	// metric annotations

	public ValuedNode getAnnotation(MetricSpec metric) {
		return (ValuedNode) annotations.get(metric);
	}

	public void addAnnotation(ValuedNode val) {
		annotations.add(val);
	}

	public Iterator getAnnotations() {
		return annotations.values().iterator();
	}

	public void removeAnnotation(MetricSpec metric) {
		annotations.remove(metric);
	}

	/**
	 * Tests whether a particular flag is set on this node itself.
	 * @param flag
	 *            One of the FLAG_ constants.
	 * 
	 * @return true if the flag is set and false otherwise.
	 */
	public boolean testFlag(int flag) {
		if (flag == FLAG_HIGHLIGHTED) {
			// Every flag except marked comes from the graph node data; other kinds of node always
			// report false.
			return this instanceof GraphBackedNode ? ((GraphBackedNode) this)
					.isHighlighted() : false;
		}
		else if (flag == FLAG_COLLAPSED) {
			return this instanceof GraphBackedNode ? ((GraphBackedNode) this)
					.isCollapsed() : false;
		}
		else if (flag == FLAG_HIDDEN) {
			return this instanceof GraphBackedNode ? ((GraphBackedNode) this)
					.isHidden() : false;
		}
		else if (flag == FLAG_PINNED) {
			return this instanceof GraphBackedNode ? ((GraphBackedNode) this)
					.isPinned() : false;
		}
		else if (flag == FLAG_SELECTABLE) {
			return this instanceof GraphBackedNode ? ((GraphBackedNode) this)
					.isSelectable() : false;
		}
		else if (flag == FLAG_MARKED) {
			return marked;
		}
		else {
			// Any value outside 0 to 5 throws here.
			throw new IllegalArgumentException("Unrecognized state flag");
		}

	}

	/**
	 * Returns the state of the given flag, using the cached state where available.
	 * @param flag
	 *            One of the FLAG_ constants.
	 * @see #getFlagCache()
	 */
	public final int getFlag(int flag) {

		return resolveFlag(flag, false);

	}

	/**
	 * Recalculates the state of all flags
	 */
	public final void resolveAllFlags() {

		for (int i = 0; i < FLAG_COUNT; i++) {
			resolveFlag(i, true);
		}

	}

	/**
	 * Resolves the state of a flag from this node and its children and stores it in
	 * the packed flag cache.
	 * @param flag
	 *            One of the FLAG_ constants.
	 * @param forceRecalc
	 *            True to recalculate even if a cached state exists.
	 * 
	 * @return 1 if the flag is set on this node, 2 if no child state is set,
	 *         otherwise the combined child states.
	 */
	public final int resolveFlag(int flag, boolean forceRecalc) {

		//this test is ALWAYS first; why bother looking through the children if we're
		// already set?
		if (testFlag(flag)) {
			// A flag set on the node itself returns 1 without reading or updating the cache.
			return 1;
		}

		// A cached 0 means not yet computed, so it is always recomputed.
		int rc = BitFields.getField(flagCache, flag);

		if (forceRecalc || rc == 0) {

			rc = computeChildFlag(flag);
			if (rc == 1 && flag == FLAG_HIDDEN && this instanceof GraphBackedNode) {
				// Hidden graph-backed nodes whose children report set store 3, so they can be told
				// apart from other cases.
				rc = 3;
			}

			// store in the packed cache
			flagCache = BitFields.setField(flagCache, flag, rc);

		}

		// otherwise, return cached

		return rc;

	}

	// ORs the states of all children; 2 if none is set

	private final int computeChildFlag(int state) {

		int orresult = 0;

		for (NodeIterator ci = childIterator(); ci.hasNext();) {

			// Children are always recomputed, so resolving a flag walks the whole subtree.
			orresult |= ci.next().resolveFlag(state, true);

		}

		if (orresult == 0) {
			// 2 marks "computed, none set", which keeps a real result apart from the uncomputed
			// value 0.
			return 2;
		}

		return orresult;

	}

	/**
	 * Returns the packed flag cache
	 */
	public final int getFlagCache() {
		return flagCache;
	}

	/**
	 * Removes the attribute stored under the given key.
	 */
	public void removeAttribute(Object key) {
		if (attributes != null) {
			attributes.remove(key);
		}
	}

	/**
	 * Allows objects to construct an associative map to store data on the
	 * HierarchyNode.
	 */
	public void setAttribute(Object key, Object value) {
		if (attributes == null) {
			attributes = new HashMap();
		}
		// Keys follow HashMap equality; LevelAssigner uses its own instance as a key.
		attributes.put(key, value);
	}

	/**
	 * @param key
	 *            The identifier of the property
	 * @return the value if it is found. If no property exists, null is returned.
	 */
	public Object getAttribute(Object key) {
		return attributes == null ? null : attributes.get(key);
	}

	// relationships

	public final boolean hasSameParent(HierarchyNode other) {

		return getParent2() == other.getParent2();

	}

	/**
	 * True if the given node is an ancestor of this one
	 */
	public final boolean isDescendantOf(HierarchyNode ancestor) {

		HierarchyNode parent = getParent2();

		while (parent != null) {

			// The comparison is by identity, and a node is not its own descendant.
			if (ancestor == parent) {
				return true;
			}

			parent = parent.getParent2();

		}

		return false;

	}

	/**
	 * True if this node is the given node or one of its descendants
	 */
	public final boolean isSelfOrDescendantOf(HierarchyNode hi) {

		return this == hi || isDescendantOf(hi);

	}

	/**
	 * True if one node is contained in the other, ie they are in the same tree subbranch
	 */
	public final boolean isRelated(HierarchyNode hi) {

		return this == hi || hi.isDescendantOf(this) || isDescendantOf(hi);

	}

	/**
	 * Finds the nearest common ancestor of this node and the given one.
	 */
	public final HierarchyNode commonAncestor(HierarchyNode hi) {

		// Climbs from this node until it covers the other one; the two must share a root, or the
		// climb reaches a null parent and throws.
		if (hi.isSelfOrDescendantOf(this)) {
			return this;
		}
		else if (isDescendantOf(hi)) {
			return hi;
		}
		else if (getParent2() == null) {
			throw new IllegalStateException("getParent() shouldn't be null in findCommonAncestor()");
		}
		else {
			return getParent2().commonAncestor(hi);
		}

	}

	/**
	 * @param hiNode
	 *            The node to begin moving toward.
	 * @return the node which is the child of this node in the path from the root to the
	 *         given node.
	 */
	public final HierarchyNode childTowards(HierarchyNode hiNode) {

		HierarchyNode hi = null;
		// Returns null if this node is not on the path from the root to the given node; the given
		// node must be attached.
		for (hi = hiNode; !hi.isRoot(); hi = hi.getParent2()) {

			if (hi.getParent2() == this) {
				return hi;
			}

		}

		return null;

	}

	private boolean hasLinkTo(HierarchyNode hi, byte type) {

		if (this instanceof GraphBackedNode) {

			for (com.miretra.foundation.graph.Edge e : ((GraphBackedNode) this)
					.getGraphNode().getEdges(type)) {

				com.miretra.foundation.graph.Node dstNode = e.getOtherNode(type);

				// map to its hierarchy node
				HierarchyNode dstHiNode = getTree().findNode(dstNode);

				// Only links leaving the subtree of the given node count.
				if (dstHiNode != null && !dstHiNode.isSelfOrDescendantOf(hi)) {
					return true;
				}

			}

		}

		// check children
		for (NodeIterator ni = childIterator(); ni.hasNext();) {

			if (ni.next().hasLinkTo(hi, type)) {
				return true;
			}

		}

		return false;

	}

	final synchronized void dispose() {

		//clean kids (copy to avoid ConModExc)
		if (children != null) {
			// Children are copied because each dispose detaches the child from this list.
			for (Iterator i = new ArrayList(children).iterator(); i.hasNext();) {
				HierarchyNode child = (HierarchyNode) i.next();
				child.dispose();
			}
		}

		// clear annotations
		annotations.clear();

		//clean attributes
		if (attributes != null) {
			attributes.clear();
			attributes = null;
		}

		// detach unless root

		if (!isRoot()) {
			// Detaching last lets the children still reach the tree while they are disposed.
			detach();
		}

	}

}
