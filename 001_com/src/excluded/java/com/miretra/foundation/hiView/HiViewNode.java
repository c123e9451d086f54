package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.json2.ILevel;
import com.miretra.foundation.hiView.json2.NodeJson;
import com.miretra.util.ArgCheck;
import com.miretra.util.MutableLong;
import com.miretra.util.SequenceCounter;
import com.miretra.util.TriMask;
import com.miretra.util.keys.Keyed;
import com.miretra.util.collections.KeyedSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.stream.JsonGenerator;

/**
 * A node in a view tree. Besides the parent link and keyed child set it keeps per-node caches
 * (total weight, graph nodes, child snapshot, content flag) that every structural change must
 * clear, and move bookkeeping (previousParent, newChildren, dirtyChildren, referencingNodes).
 */
public abstract class HiViewNode implements NodeHolder, Keyed {

	private HiViewNode parent = null;
	private KeyedSet children = null;

	/**
	 * -1 means not computed; getTotalWeight recomputes whenever the value is negative.
	 */
	private int cachedWeight = -1;

	private final HashMap<ViewItem, NumericItem> attachments = new HashMap<ViewItem, NumericItem>();
	/**
	 * Per-flag states packed by TriMask; a stored state of 0 is treated as not yet computed.
	 */
	private int stateFlags = 0;
	private Map userData = null;
	protected boolean modified = false;
	protected boolean collapsed = false;

	protected String customName = null;

	/**
	 * Optional user-visible label; null if none.
	 * Independent of {@link #customName}.
	 */
	protected String label = null;

	/**
	 * Set on the first move or removal and never reset by later moves; isMoved compares it with
	 * the current parent.
	 */
	private HiViewNode previousParent = null;
	protected List<HiViewNode> newChildren = null;
	/**
	 * Nodes removed with deferView. They keep their parent pointer and still count toward weight
	 * and content until re-added.
	 */
	protected KeyedSet dirtyChildren = null;

	protected List<HiViewNode> referencingNodes = null;
	protected List<Edge> incomingEdges = null;
	protected List<Edge> outgoingEdges = null;

	// transient:
	private ViewTree view = null;

	// transient:
	private Graph[] graphNodes = null;

	// transient:
	private List<HiViewNode> childSnapshot = null;

	// transient:
	private Boolean contentCache = null;

	// special id for serialization, assigned on first request
	protected long stamp = -1;

	/**
	 * Assigned lazily from a global sequence, so only nodes that are asked get a stamp. -1 means
	 * unassigned, so setStamp(-1) makes the next call draw a new one.
	 */
	public long getStamp() {
		if (stamp == -1) {
			stamp = SequenceCounter.next();
		}
		return stamp;
	}

	public void setStamp(long stamp) {
		this.stamp = stamp;
	}

	/**
	 * Count of live HiViewNode instances: incremented on construction,
	 * decremented in {@link #finalize()}.
	 */
	public static final MutableLong instanceCounter = new MutableLong();

	public HiViewNode() {
		instanceCounter.value++;
	}

	/**
	 * The count drops only when the collector finalizes the node, not when it is detached or
	 * disposed.
	 */
	@Override
	protected final void finalize() throws Throwable {
		instanceCounter.value--;
		super.finalize();
	}

	/**
	 * Returns a copy of the cached graph node.
	 *
	 * @param allowEdges    selects which of the two cached versions is used
	 */
	public Graph getGraphNodeFor(boolean allowEdges) {
		// The shared path always returns a copy, so callers may change the result without altering
		// the cached graph.
		Graph g = buildGraphNode(allowEdges, true);
		return g;
	}

	/**
	 * Returns the corresponding node in the Graph tree.
	 */
	public Graph getChildGraph() {
		return getGraphNodeFor(true);
	}

	/**
	 * Generate a new Graph. With allowSharing the result is cached and a copy is returned.
	 */
	public Graph buildGraphNode(boolean allowEdges, boolean allowSharing) {
		// Slot 0 caches the build without edges and slot 1 the build with edges; both go whenever
		// graphNodes is nulled by a structural change.
		if (allowSharing) {
			if (graphNodes == null) {
				graphNodes = new Graph[2];   // indexed by allowEdges
			}
			if (!allowEdges) {
				if (graphNodes[0] == null) {
					graphNodes[0] = new ParentRollupBuilder(allowEdges).buildGraph(this);
				}
				return graphNodes[0].copy();

			} else {
				if (graphNodes[1] == null) {
					graphNodes[1] = new ParentRollupBuilder(allowEdges).buildGraph(this);
				}
				return graphNodes[1].copy();
			}

		}

		// Without sharing, a fresh build is returned and nothing is cached.
		return new ParentRollupBuilder(allowEdges).buildGraph(this);
	}

	public boolean isVirtual() {
		return false;
	}

	/**
	 * True if this node is bound to a graph node (see HiNodeBase).
	 */
	public boolean isHiNode() {
		return false;
	}

	/**
	 * True if this node is a fixed part of the structure; the children of an item node that are
	 * fixed are hidden.
	 */
	public boolean isFixed() {
		return false;
	}

	/**
	 * True if this node stands for a folder item.
	 */
	public boolean isFolderItem() {
		return false;
	}

	/**
	 * True if the value this node stands for is a folder.
	 */
	public boolean isFolderValue() {
		return false;
	}

	/**
	 * True if the node is shown expanded: it is not collapsed and has children to show.
	 */
	public boolean shouldExpand() {
		return !collapsed && hasChildren();
	}

	/**
	 * True if the node has been assigned a user label.  See {@link #label}.
	 */
	public boolean hasLabel() {
		return label != null;
	}

	public boolean isNonBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Set optional label.  No-op if argument is blank.
	 *
	 * @return true if the label was changed; false if supplied label was a no-op
	 */
	public boolean setLabel(String label) {
		// Null or blank input leaves the current label in place; clearLabel is the only way to
		// remove it.
		if (!isNonBlank(label)) {
			return false;
		}

		this.label = label;
		return true;
	}

	/**
	 * User-visible label, or null if none.  See {@link #label}.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Clear the label, so that getLabel() returns null.
	 */
	public void clearLabel() {
		label = null;
	}

	public boolean isPlaceholder() {
		return false;
	}

	public boolean isSpecial(boolean quickTest) {
		return false;
	}

	/**
	 * True if this node's name has been customized by the user
	 */
	public boolean isRenamed() {
		return isRenamedDeep(false);
	}

	/**
	 * True if this node's name (or any of its ancestors' names if includeAncestors==true)
	 * have been customized by the user.
	 */
	public boolean isRenamedDeep(boolean includeAncestors) {
		// rename done directly on this or not
		if (customName != null) {
			// A custom name equal to the computed full-path name does not count as a rename.
			if (!customName.equals(computeName(true))) {
				return true;
			}
		}

		if (includeAncestors) {
			if (getParent2() != null && getParent2().isRenamedDeep(includeAncestors)) {
				return true;
			}
		}

		return false;
	}


	public boolean setCustomName(String name) {
		return trySetCustomName(name, false);
	}

	public NodeJson toJson() {
		NodeJson json = new NodeJson(getSeparator());
		HiViewNode n = this;
		// Levels are appended from this node up to the root, so the root's level comes last.
		do {
			n.appendLevel(json);
			n.getCaption(true);
			n = n.getParent2();
		} while (n != null);

		return json;
	}

	/**
	 * With precheck only the checks run and nothing is stored. Renaming to the current full
	 * display name returns false.
	 */
	private boolean trySetCustomName(String name, boolean precheck) {
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		if (name.equals(getDisplayName(true))) {
			return false;
		}
		if (precheck) {
			return true;
		}
		customName = name;

		return true;
	}

	public String getDisplayName(boolean fullPath) {
		if (customName != null) {
			return customName;

		} else {
			return computeName(fullPath);
		}
	}

	public boolean isMoved() {
		return isMovedDeep(false);
	}

	public boolean isMovedDeep(boolean includeAncestors) {
		// Moving back to the original parent makes this false again, although previousParent stays
		// set.
		if (previousParent != null && previousParent != getParent2()) {
			return true;
		}

		if (includeAncestors) {
			if (getParent2() != null && getParent2().isMovedDeep(includeAncestors)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This node is dropped over target. Returns null if the operation is permitted, otherwise returns the reason it is not.
	 * newName is optional; if null, the node's long display name is used for the name clash check.
	 */
	public String validateDrop(HiViewNode target, String newName) {
		return moveOrValidate(target, newName, true);
	}

	/**
	 * Move this node to target. Returns null if the operation is permitted, otherwise returns the reason it is not.
	 * newName is optional; if null, the node's long display name is used for the name clash check.
	 */
	public String moveTo(HiViewNode target, String newName) {
		return moveOrValidate(target, newName, false);
	}


	/**
	 * Move this node to target, or validate the operation. Returns null if the operation is permitted, otherwise returns
	 * the reason it is not.
	 * If test is true, only validates the operation, otherwise it executes the move.
	 */
	private String moveOrValidate(HiViewNode target, String newName, boolean test) {

		// Subclass restrictions are checked first, then structural rules, then name clashes.
		String msg = checkCustomDrop(target);
		if (msg != null) {
			return msg;
		}

		if (!target.allowsChildren()) {
			return "Target can't have children.";

		} else if (target == this) {
			return "Cannot drop on myself.";

		} else if (target.hasAncestor(this)) {
			return "Cannot move an ancestor node to a descendant of it.";

		} else if (getParent2() == target) {
			return "Node already contained in " + target.getPathName(false);
		}

		// check that target has no child with that name and type, unless the target is a top folder
		if (!target.isTopFolder()) {

			String targetName = newName;
			if (targetName == null) {
				targetName = getDisplayName(true); //use long name
			}
			NodeIterator i = target.iterateChildren();
			while (i.hasNext()) {
				HiViewNode n = i.next();
				if (n.getDisplayName(true).equals(targetName)
						&& (n.getType().equals(getType()) ||
						(n instanceof HiNodeBase
								&&
								"extension".equals(getType())) ||
						(n instanceof ItemNode
								&&
								"folder".equals(getType())))) {
					return "Target already has a child with my name (" + targetName + ") and type " + "(" + getType() + ").";
				}
			}

		}

		if (test) {
			return null;
		}

		// Both values are taken before detaching, because detaching clears the parent link that
		// the invalidation below needs.
		HiViewNode oldParent = getParent2();
		HiViewNode commonAncestor = (target instanceof RootNode ? target : target.findCommonAncestor2(oldParent));

		detachFromParent();

		target.addChild(this);

		// The original parent's referencingNodes holds each node moved away from it exactly once;
		// moving back removes the entry.
		if (previousParent == null) {
			// first move of this node: remember where it came from
			previousParent = oldParent;
			if (previousParent.referencingNodes == null) {
				previousParent.referencingNodes = new ArrayList<HiViewNode>();
			}
			previousParent.referencingNodes.add(this);

		} else if (previousParent == target) {
			// moved back to the original location
			if (previousParent.referencingNodes != null) {
				previousParent.referencingNodes.remove(this);
			}

		} else if (previousParent.referencingNodes == null) {
			previousParent.referencingNodes = new ArrayList<HiViewNode>();
			previousParent.referencingNodes.add(this);

		} else if (!previousParent.referencingNodes.contains(this)) {
			previousParent.referencingNodes.add(this);
		}

		// Both branches are cleared up to and including the common ancestor.
		invalidateAncestors(oldParent, commonAncestor);
		invalidateAncestors(target, commonAncestor);

		oldParent.removeAttachmentNamed("Fat");
		target.removeAttachmentNamed("Fat");

		return null;
	}

	/**
	 * Clears cached values of n and its ancestors, up to and including commonAncestor.
	 */
	public static void invalidateAncestors(HiViewNode n, HiViewNode commonAncestor) {
		if (n == null) {
			return;
		}

		n.removeAttachmentNamed("Tanglicity");
		n.graphNodes = null;
		n.cachedWeight = -1;

		if (!n.isRoot() && n != commonAncestor) {
			invalidateAncestors(n.getParent2(), commonAncestor);
		}
	}

	/**
	 * Clears graph and weight caches for the whole subtree below n, moving downward only.
	 */
	public static void invalidateCaches(HiViewNode n) {
		if (n == null) {
			return;
		}
		n.graphNodes = null;
		n.cachedWeight = -1;
		NodeIterator i = n.iterateChildren();
		while (i.hasNext()) {
			invalidateCaches(i.next());
		}
	}


	/**
	 * Anything that would prevent this from moving to target should be in here
	 */
	protected String checkCustomDrop(HiViewNode target) {
		return null; // no basic restrictions
	}

	/**
	 * True if this node counts as added.
	 */
	public boolean isAdded() {
		return false;
	}

	public String getNamespace() {
		return null;
	}

	/**
	 * An optional text value. Defaults to null.
	 */
	public String getSubtitle() {
		return null;
	}

	/**
	 * @return true if this was a success.
	 */
	public boolean removeNode() {
		return removeNodeFlagged(false);
	}

	public boolean removeNodeFlagged(boolean deferView) {
		return detach(deferView, false);
	}

	/**
	 * The root can never be removed. With ignoreDeletion the call reports success and changes
	 * nothing.
	 */
	private boolean detach(boolean deferView, boolean ignoreDeletion) {
		if (isRoot()) {
			return false;
		}

		if (ignoreDeletion) {
			return true;
		}

		// Invalidation runs while the parent link is still in place.
		invalidateAncestors(getParent2(), null);
		invalidateCaches(this);
		getParent2().removeAttachmentNamed("Fat");
		removeFromParent(deferView);
		return true;
	}

	/**
	 * Records this node in the parent's dirty children (deferView) or new children list and detaches it.
	 * A deferred removal keeps the parent reference.
	 */
	protected void removeFromParent(boolean deferView) {
		// Only the first removal records where the node came from.
		if (previousParent == null) {
			previousParent = getParent2();
		}

		// A deferred removal unregisters the node and takes it out of the parent's children, but
		// restores the parent pointer, so the node stays attached and keeps reporting its parent.
		if (deferView) {
			if (getParent2().dirtyChildren == null) {
				getParent2().dirtyChildren = new KeyedSet();
			}
			getParent2().dirtyChildren.add(this);

			HiViewNode myParent = parent;
			this.detachFromParent();
			this.parent = myParent;

		} else {
			if (getParent2().newChildren == null) {
				getParent2().newChildren = new ArrayList<HiViewNode>();
			}
			getParent2().newChildren.add(this);
			detachFromParent();
		}
	}

	/**
	 * Deferred children throughout the subtree are reattached first, then all state flags are
	 * recomputed from the root, then caches are cleared.
	 */
	public boolean deleteNode() {
		detachSubtree();

		getRoot().computeAllStates();

		invalidateAncestors(getParent2(), null);
		invalidateCaches(this);
		return true;
	}

	private void detachSubtree() {
		if (hasDirtyChildren()) {
			removeAttachmentNamed("Fat");
			// getDirtyChildren returns a copy, so addChild removing each orphan from dirtyChildren
			// does not disturb this loop.
			for (HiViewNode orphan : getDirtyChildren()) {
				// Deferred children still hold their parent pointer, and addChild rejects a child
				// that is already attached.
				orphan.parent = null;
				addChild(orphan);
			}
		}

		NodeIterator i = iterateChildren();
		while (i.hasNext()) {
			i.next().detachSubtree();
		}
	}

	public boolean hasDirtyChildren() {
		return dirtyChildren != null && dirtyChildren.size() > 0;
	}

	public List<HiViewNode> getDirtyChildren() {
		if (hasDirtyChildren()) {
			return new ArrayList(dirtyChildren.values());
		}

		return null;
	}

	/**
	 * True if this node is a dirty child of its parent or of one of its ancestors.
	 */
	public boolean isRelocatable() {
		// Only checked when the view reports empty; otherwise the walk up through the ancestors
		// continues until a parent lists this node as a dirty child.
		if (getView().isEmpty() && getParent2() != null) {
			if (getParent2().hasDirtyChildren()) {
				if (getParent2().dirtyChildren.get(this) != null) {
					return true;
				}
			}
			return getParent2().isRelocatable();
		}

		return false;
	}

	public void invalidateContentCache() {
		contentCache = null;
		if (getParent2() != null) {
			getParent2().invalidateContentCache();
		}
	}

	/**
	 * True if this node or any descendant has dirty children. The cached result is cleared along
	 * the ancestor chain by invalidateContentCache.
	 */
	public boolean hasContent() {
		if (contentCache == null) {
			contentCache = Boolean.valueOf(hasContentIn(this));
		}

		return contentCache.booleanValue();
	}

	private boolean hasContentIn(HiViewNode node) {
		if (node.hasDirtyChildren()) return true;
		NodeIterator i = node.iterateChildren();
		while (i.hasNext()) {
			if (hasContentIn(i.next())) return true;
		}
		return false;
	}

	public List<HiViewNode> getNewChildren() {
		return newChildren;
	}

	public List<HiViewNode> getReferencingNodes() {
		return referencingNodes;
	}

	public List<Edge> getIncomingEdges() {
		return incomingEdges;
	}

	public void addIncomingEdge(Edge edge) {
		if (incomingEdges == null) {
			incomingEdges = new ArrayList<Edge>();
		}
		incomingEdges.add(edge);
	}

	public void removeIncomingEdge(Edge edge) {
		if (incomingEdges != null) {
			incomingEdges.remove(edge);
		}
	}

	public List<Edge> getOutgoingEdges() {
		return outgoingEdges;
	}

	public void addOutgoingEdge(Edge edge) {
		if (outgoingEdges == null) {
			outgoingEdges = new ArrayList<Edge>();
		}
		outgoingEdges.add(edge);
	}

	public void removeOutgoingEdge(Edge edge) {
		if (outgoingEdges != null) {
			outgoingEdges.remove(edge);
		}
	}

	public abstract boolean allowsChildren();

	/**
	 * Returns non-navigable name
	 */
	public abstract String computeName(boolean fullPath);

	/**
	 * Returns the path name, or "..." if the node is not fully attached
	 */
	public String getPathName(boolean auxFields) {
		if (isFullyAttached()) {
			return this.buildPath(auxFields, getPathToRoot(), false);

		} else {
			return "...";
		}
	}

	public String getDisplayPath() {
		if (isFullyAttached()) {
			return this.buildPath(false, getPathToRoot(), true);

		} else {
			return "...";
		}
	}

	/**
	 * Returns the path separator of this node's view
	 */
	protected char getSeparator() {
		return getView().source.getSeparator();
	}

	public String describe(boolean auxFields) {
		return getCaption(auxFields);
	}

	/**
	 * path runs from the root to this node; dp chooses isUnchangedNode over isUnchanged. Changed
	 * entries and entries with empty names are skipped, and the root is never unchanged. Example:
	 * [root, a "x", this "y"] with '.' gives "x.y".
	 */
	protected String buildPath(boolean auxFields, HiViewNode[] path, boolean dp) {
		StringBuffer buff = new StringBuffer();
		boolean started = false;

		for (int i = 0; i < path.length; ++i) {
			if (dp ? path[i].isUnchangedNode() && path[i] != this : path[i].isUnchanged() && path[i] != this) {
				String name = path[i].getDisplayName(auxFields);
				if (name == null || "".equals(name)) {
					continue;
				}
				if (started) {
					buff.append(path[i].getSeparator());
				}
				buff.append(path[i].getDisplayName(auxFields));
				started = true;
			}
		}

		boolean isUnchangedNodeAtom = dp ? isUnchangedNode() && isUnchanged() : isUnchanged();
		if (dp ? isUnchangedNode() || isRoot() : isUnchanged() || isRoot()) {
			isUnchangedNodeAtom = true;
		}
		if (isUnchangedNodeAtom) {
			String name = getDisplayName(auxFields);
			if (name == null || "".equals(name)) {
				return buff.toString();
			}
			if (started) {
				buff.append(this.getSeparator());
			}
			buff.append(name);

		} else {
			// A changed non-root node whose ancestors contributed nothing is shown as "(default)".
			if (buff.length() == 0)
				return "(default)";
		}

		return buff.toString();
	}

	/**
	 * Notifies this node that it has been modified.
	 */
	public void markModified() {
		modified = true;
	}

	/**
	 * True unless this is the root or the node has been marked modified.
	 */
	public boolean isUnchanged() {
		// The root is never reported as unchanged.
		if (isRoot() || modified) {
			return false;
		}
		return true;
	}

	public boolean isUnchangedNode() {
		return isUnchanged();
	}

	public abstract String getCaption(boolean usePath);

	@Override
	public abstract Object getKey();

	public void setKey(final Object key) {
		// Always throws here.
		throw new RuntimeException("Only special cases where HiNode.setKey can be called.");
	}

	public abstract int getRank();

	public abstract String getType();

	public abstract int getOwnWeight();

	public String getTypeName() {
		return getType();
	}

	public String getItemTypePlural() {
		return getTypeName() + "s";
	}

	/**
	 * The indent of the node's level; by default its rank.
	 */
	public int getIndent() {
		return getRank();
	}

	public int getLevelOffset() {
		return getIndent();
	}

	public String getStub() {
		return getType();
	}

	public String getModifier() {
		return null;
	}

	public boolean allowsRename() {
		return true;
	}

	public boolean isContainer() {
		return false;
	}

	public boolean isIncluded() {
		return true;
	}

	public int getSortOrder() {
		return getRank();
	}

	@Override
	public String toString() {
		if (!isAttached()) {
			return "...";
		}
		return getPathName(true);
	}

	public String getRelativeName(HiViewNode ancestor, boolean dp) {
		if (ancestor == this) {
			return getDisplayName(dp);
		}

		String a = ancestor.getPathName(dp);
		String path = getPathName(dp);

		// The ancestor's path text is removed from the front; any separator after it is kept. If
		// the path does not start with it, the full path is returned.
		if (path.startsWith(a)) {
			return path.substring(a.length());

		} else {
			return path;
		}
	}

	public void writeAttribute(JsonGenerator jgenerator, String key) {
		jgenerator.write(key, getCaption(true));
	}

	public void writeLongName(JsonGenerator jgenerator) {
		String sn = getDisplayName(false);
		String n = getDisplayName(true);
		String longname = "";
		// longname is empty when the short and full names are the same.
		if (!sn.equals(n)) {
			longname = n;
		}

		jgenerator.write("longname", longname);
	}

	/**
	 * write a package like node
	 */
	public void writeNode(JsonGenerator jgenerator, String encodedName) {
		writeLongName(jgenerator);

		jgenerator.write("type", getType().toLowerCase());

		String s = getStub();
		if (!getType().equals(s)) {
			jgenerator.write("stub", s.toLowerCase());
		} else {
			jgenerator.write("stub", "");
		}
		String m = getModifier();
		if (m != null) {
			jgenerator.write("modifier", m.toLowerCase());
		}

		// A node with no children also gets isMeta true, because allChildrenIncluded holds for an
		// empty child list.
		boolean isPartiallyIncluded = (isPartiallyIncluded(true) || allChildrenIncluded());
		if (isPartiallyIncluded) {
			jgenerator.write("isMeta", true);
		} else {
			jgenerator.write("isMeta", false);
		}
		// Flag 3 is recomputed for the whole subtree on every write.
		jgenerator.write("newness", TriMask.stateName(resolveState(3, true)).toLowerCase());
		jgenerator.write("leafNode", !hasChildren());
		boolean isAdded = isAdded();
		boolean isMoved = isMovedDeep(true);
		boolean isRenamed = isRenamedDeep(true);
		// Markers are joined with ';', e.g. "added;renamed".
		if (isAdded || isMoved || isRenamed) {
			String changed = "";
			if (isAdded) {
				changed = "added";
			}
			if (isMoved) {
				if (changed.equals("")) {
					changed = "moved";
				} else {
					changed = changed + ";" + "moved";
				}
			}
			if (isRenamed) {
				if (changed.equals("")) {
					changed = "renamed";
				} else {
					changed = changed + ";" + "renamed";
				}
			}
			jgenerator.write("changed", changed);
		}
		writeExtras(jgenerator);
	}

	public void writeExtras(JsonGenerator jgenerator) {
		jgenerator.write("lm_pattern", "");
		jgenerator.write("attributes", "");
	}

	/**
	 * Returns true if at least one hidden child exists and at least one visible child exists.
	 */
	public final boolean isPartiallyIncluded(boolean checkDeep) {
		return hasMixedChildren(this, checkDeep);
	}

	private final boolean hasMixedChildren(HiViewNode n, boolean checkDeep) {
		boolean hasHidden = false;
		boolean hasVisible = false;
		NodeIterator i = n.iterateChildren();
		while (i.hasNext()) {
			HiViewNode y = i.next();
			if (!y.isIncluded()) {
				hasHidden = true;

			} else {
				hasVisible = true;
			}
		}

		if (hasHidden && hasVisible) {
			return true;
		}

		// The deep check only descends into included children.
		if (checkDeep) {
			i = n.iterateChildren();
			while (i.hasNext()) {
				HiViewNode y = i.next();
				if (y.isIncluded() && y.hasMixedChildren(y, checkDeep)) {
					return true;
				}
			}
		}

		return false;
	}
	/*
	 * Finds out whether all this node's direct children are included.
	 */
	public final boolean allChildrenIncluded() {
		NodeIterator i = iterateChildren();
		while (i.hasNext()) {
			HiViewNode y = i.next();
			if (!y.isIncluded()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True if this is an included container directly under the root.
	 */
	public final boolean isTopFolder() {
		if (!isRoot() && getParent2() != null) {
			if (getParent2().isRoot()) {
				if (isIncluded()) {
					if (isContainer()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Provides a shallow check or a deep check as to whether this HiViewNode has at least one included child.
	 */
	public final boolean hasIncludedChild(boolean deepCheck) {
		if (!allowsChildren() || !isIncluded()) {
			return false;
		}

		NodeIterator i = iterateChildren();
		while (i.hasNext()) {
			HiViewNode y = i.next();
			if (y.isIncluded()) {
				return true;
			}
		}

		if (deepCheck) {
			i = iterateChildren();
			while (i.hasNext()) {
				if (i.next().hasIncludedChild(deepCheck)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The ViewTree that contains this node.
	 * Throws if this node is not attached.
	 */
	public final ViewTree getView() {
		return resolveView(false);
	}

	/**
	 * rootAttempt skips the attachment check so that unlink can still find the view. The view is
	 * cached after the first lookup.
	 */
	private final ViewTree resolveView(boolean rootAttempt) {
		if (view == null) {
			if (!rootAttempt) {
				checkAttached(true);
			}
			view = getRoot().view;
		}

		return view;
	}

	public RootNode getRoot() {
		this.checkAttached(true);
		return (this.isRoot() ? (RootNode) this : getParent2().getRoot());
	}

	public final HiViewNode getParent2() {
		return parent;
	}


	/**
	 * If this node has been moved, this returns the previous parent, otherwise the current one.
	 */
	public final HiViewNode getOriginalParent() {
		return (previousParent != null ? previousParent : parent);
	}

	public final HiViewNode getVisibleParent() {
		if (isAttached()) {
			return parent;

		} else {
			return previousParent;
		}
	}

	public boolean isRoot() {
		return (this instanceof RootNode);
	}

	public final boolean isGraphRoot() {
		return (this == getView().getTopNode());
	}

	/**
	 * True when every ancestor up to the top has exactly one child; a node without a parent counts
	 * as a single chain.
	 */
	public final boolean hasSingleChainUp() {
		if (parent == null) {
			return true;

		} else if (parent.getChildCount() > 1) {
			return false;

		} else {
			return getParent2().hasSingleChainUp();
		}
	}

	public boolean isSelectable() {
		return false;
	}

	/**
	 * Returns an object capable of finding this node again later.
	 */
	public NodeResolver getFinder() {
		return new PathResolver(this);
	}

	public int getDepth() {
		if (isRoot()) {
			return 0;
		}

		if (getParent2() != null) {
			return getParent2().getDepth() + 1;

		} else {
			// A detached non-root node has depth -1.
			return -1;
		}
	}

	public final HiViewNode[] getPathToRoot() {
		return lookupView(getView().root);
	}

	/**
	 * Index 0 holds boundary and the last index holds this node, e.g. depth 3 under a boundary at
	 * depth 0 gives four entries. boundary must be on this node's ancestor chain.
	 */
	public final HiViewNode[] lookupView(HiViewNode boundary) {
		int depth = (getDepth() - boundary.getDepth());
		HiViewNode[] p = new HiViewNode[depth + 1];
		HiViewNode xn = this;
		for (int i = depth; i >= 0; --i) {
			p[i] = xn;
			xn = xn.getParent2();
		}
		return p;
	}

	/**
	 * True if this node, one of its children or (with useRecursion) a deeper descendant is a container.
	 */
	public final boolean hasContainer(boolean useRecursion) {
		if (isContainer()) {
			return true;
		}
		if (allowsChildren()) {
			NodeIterator i = iterateChildren();
			while (i.hasNext()) {
				if (i.next().isContainer()) {
					return true;
				}
			}
			if (useRecursion) {
				i = iterateChildren();
				while (i.hasNext()) {
					if (i.next().hasContainer(useRecursion)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reused until onChildAdded or onChildRemoved clears it, so iteration over it is not affected
	 * by adds or removals made during the loop.
	 */
	public final List<HiViewNode> getChildSnapshot() {
		if (childSnapshot == null) {
			childSnapshot = (children == null ? Collections.EMPTY_LIST : new ArrayList(children.values()));
		}

		return childSnapshot;
	}

	public final boolean hasChildren() {
		return (children != null && children.size() > 0);
	}

	public final int getChildCount() {
		return (children != null ? children.size() : 0);
	}

	public int childCount() {
		return getChildCount();
	}

	/**
	 * This node as the root, or null if it is not the root.
	 */
	public RootNode asRoot() {
		return null;
	}

	public final NodeIterator iterateChildren() {
		return new NodeIterator(getChildSnapshot());
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || !(obj instanceof HiViewNode)) {
			return false;
		}

		HiViewNode n = (HiViewNode) obj;

		// Keys are compared by reference, and both nodes must belong to the same view.
		if (getKey() == n.getKey()) {
			return getView() == n.getView();
		}

		return false;
	}

	public final String getDisplayNameOrPath(boolean usePath, boolean fullPath) {
		return (usePath ? getPathName(fullPath) : getDisplayName(fullPath));
	}

	@Override
	public final HiViewNode getNode() {
		return this;
	}

	/**
	 * Own weight plus the weights of all children and dirty children; cached.
	 */
	public int getTotalWeight() {
		// Dirty children are counted too, so a deferred removal leaves the parent's weight
		// unchanged.
		if (cachedWeight < 0) {
			cachedWeight = getOwnWeight();

			NodeIterator i = iterateChildren();
			while (i.hasNext()) {
				cachedWeight += i.next().getTotalWeight();
			}

			if (hasDirtyChildren()) {
				for (HiViewNode dc : getDirtyChildren()) {
					cachedWeight += dc.getTotalWeight();
				}
			}
		}

		return cachedWeight;
	}

	public int countDescendants() {
		return countDescendantsFiltered(false);
	}

	/**
	 * Counts descendants; with includedOnly, the subtrees of excluded children are not counted.
	 */
	public int countDescendantsFiltered(boolean includedOnly) {
		// Excluded children are still counted themselves; only their subtrees are skipped.
		// Example: three children, one excluded with five descendants, counts 3 plus the other two
		// subtrees.
		List iterator = getChildSnapshot();
		int delta = iterator.size();
		if (delta > 0) {
			NodeIterator ni = new NodeIterator(iterator);
			while (ni.hasNext()) {
				HiViewNode n = ni.next();
				if (includedOnly && !n.isIncluded()) {
					continue;
				}
				delta += n.countDescendantsFiltered(includedOnly);
			}
		}
		return delta;
	}

	public final double getWeightRatio() {
		int ax = this.getRoot().getTotalWeight();
		// 0.0 when the root's total weight is zero.
		return (ax == 0 ? 0.0d : this.getTotalWeight() / (double) ax);
	}

	public boolean isVisibleNode() {
		return true;
	}

	/**
	 * Called by subclasses to add child HiNodes to this.
	 */
	public final void addChild(HiViewNode n) {
		// A child already present returns before the attachment checks. Otherwise the parent must
		// be attached and the child must not be. The child is registered with the view before it
		// is linked, and it leaves newChildren and dirtyChildren.
		ArgCheck.notNull("HiNode", "addChild", "hn", n);

		if (!allowsChildren()) {
			throw new IllegalArgumentException("This node " + this + " cannot have children!");
		}

		if (children != null && children.contains(n)) {
			return;
		}
		checkAttached(true);
		n.checkAttached(false);

		getView().register(n);

		if (children == null) {
			children = new KeyedSet();
		}

		children.add(n);
		childSnapshot = null;

		n.parent = this;
		if (newChildren != null) {
			newChildren.remove(n);
		}
		if (dirtyChildren != null) {
			dirtyChildren.remove(n);
		}

		onChildAdded(n);
	}

	public void promoteNode() {
		if (isRelocatable() && getParent2().dirtyChildren != null && getParent2().dirtyChildren.get(this) != null) {
			if (getParent2().dirtyChildren != null) {
				getParent2().dirtyChildren.remove(this);
			}

			// The parent pointer is cleared first, because addChild rejects a child that is
			// already attached.
			HiViewNode myParent = parent;
			this.parent = null;
			myParent.addChild(this);
		}
	}

	public void detachFromParent() {
		unlink(false, null);
	}

	/**
	 * Unregisters this node from its view and removes it from its parent; getParent() will return null.
	 */
	public void unlink(boolean justRoots, ViewTree justView) {
		// justRoots skips the attachment check and content invalidation; dispose uses it with an
		// explicit view. onChildRemoved runs only after the parent link is cleared.
		if (!justRoots) {
			checkAttached(true);
			invalidateContentCache();
		}

		if (justView == null) {
			justView = resolveView(true);
		}
		justView.unregister(this);

		if (parent != null) {
			((HiViewNode) parent).children.remove(this);
		}

		HiViewNode formerParent = parent;
		parent = null;
		graphNodes = null;
		if (formerParent != null) {
			formerParent.onChildRemoved(this);
		}
	}

	/**
	 * Callback for clearing out caches etc when nodes are added.
	 *
	 * @param n The node that was just linked to this.
	 */
	protected void onChildAdded(HiViewNode n) {
		childSnapshot = null;
		graphNodes = null;
		cachedWeight = -1;
		invalidateContentCache();
	}

	/**
	 * Callback for clearing out caches etc when nodes are removed.
	 *
	 * @param n The node that was just unlinked from this.
	 */
	protected void onChildRemoved(HiViewNode n) {
		childSnapshot = null;
		graphNodes = null;
		cachedWeight = -1;
		invalidateContentCache();
	}

	/**
	 * True if this and all ancestors are attached.
	 */
	public final boolean isFullyAttached() {
		if (!isAttached()) {
			return false;
		}

		HiViewNode xn = getParent2();
		while (xn != null) {
			if (!xn.isAttached()) {
				return false;
			}
			xn = xn.getParent2();
		}

		return true;
	}

	/**
	 * True if this has a non-null parent or is the root.
	 */
	public final boolean isAttached() {
		return (parent != null || isRoot());
	}

	private final void checkAttached(boolean restriction) {
		if (isAttached() != restriction) {
			StringBuffer buff = new StringBuffer();
			buff.append("Requested action is not available because node '");
			buff.append(getDisplayName(false));
			buff.append("' (");
			buff.append(getType());
			buff.append(") is ");
			buff.append(restriction ? "not" : "already");
			buff.append(" attached to a view ");
			throw new IllegalStateException(buff.toString());
		}
	}

	public NumericItem getAttachment(ViewItem item) {
		return attachments.get(item);
	}

	/**
	 * Adds the given attachment to the attachments map, under its own item.
	 */
	public void addAttachment(NumericItem attachment) {
		attachments.put(attachment.getItem(), attachment);
	}

	public Iterator attachmentIterator() {
		return attachments.values().iterator();
	}

	public void removeAttachment(ViewItem queueItem) {
		attachments.remove(queueItem);
	}

	public void removeAttachmentNamed(String queueItemName) {
		// Removes only the first attachment whose item has that name.
		if (!attachments.values().isEmpty()) {
			Iterator it = attachments.values().iterator();
			while (it.hasNext()) {
				NumericItem attachment = (NumericItem) it.next();
				if (attachment.getItem().getName().equals(queueItemName)) {
					it.remove();
					return;
				}
			}
		}
	}

	/**
	 * Valid flag numbers are 0 to 4. Containers are cast to HiNodeBase, and any other number
	 * throws.
	 */
	public boolean hasStateFlag(int flagNum) {
		if (flagNum == 1) {
			return isContainer() ? ((HiNodeBase) this).isModelC() : false;

		} else if (flagNum == 0) {
			return isContainer() ? ((HiNodeBase) this).isModelB() : false;

		} else if (flagNum == 3) {
			return isContainer() ? ((HiNodeBase) this).isModelF() : false;

		} else if (flagNum == 4) {
			return isContainer() ? ((HiNodeBase) this).isModelG() : false;

		} else if (flagNum == 2) {
			return isContainer() ? ((HiNodeBase) this).isModelI() : false;
		}
		throw new IllegalArgumentException("Unrecognized state flag");
	}

	public final int getStateFlag(int flagNum) {
		return resolveState(flagNum, false);
	}

	public final void computeAllStates() {
		for (int i = 0; i < 5; i++) {
			resolveState(i, true);
		}
	}

	public final int resolveState(int flagNum, boolean recache) {
		// A node that has the flag itself reports 1. Recaching still refreshes its children.
		if (hasStateFlag(flagNum)) {
			if (recache) {
				combineChildStates(flagNum);
			}

			return 1;
		}

		int returnedState = TriMask.getState(stateFlags, flagNum);
		// Uses the stored value unless recache is set or nothing is stored yet. Flag 3 on a
		// container turns a combined 1 into 3.
		if (recache || returnedState == 0) {
			returnedState = combineChildStates(flagNum);
			if (returnedState == 1 && flagNum == 3 && isContainer()) {
				returnedState = 3;
			}
			stateFlags = TriMask.withState(stateFlags, flagNum, returnedState);
		}

		return returnedState;
	}

	/**
	 * ORs the children's states together; 2 if there are no children.
	 */
	private final int combineChildStates(int flagNum) {
		int flagsSeen = 0;
		NodeIterator i = iterateChildren();
		while (i.hasNext()) {
			flagsSeen |= i.next().resolveState(flagNum, true);
		}
		if (flagsSeen == 0) {
			flagsSeen = 2;
		}
		return flagsSeen;
	}

	public void removeUserData(Object key) {
		if (userData != null) {
			userData.remove(key);
		}
	}

	public void putUserData(Object key, Object value) {
		if (userData == null) {
			userData = new HashMap();
		}
		userData.put(key, value);
	}

	public Object getUserData(Object key) {
		return (userData == null ? null : userData.get(key));
	}

	/**
	 * Returns true if n is an ancestor of us.
	 */
	public final boolean hasAncestor(HiViewNode n) {
		if (n == null) {
			return false;
		}

		HiViewNode xn = getParent2();
		while (xn != null) {
			if (n == xn) {
				return true;
			}

			xn = xn.getParent2();
		}

		return false;
	}

	/**
	 * Returns true if we are ancestor of n or vice versa.
	 */
	public final boolean isRelatedTo(HiViewNode n) {
		return (this == n || n.hasAncestor(this) || hasAncestor(n));
	}

	/**
	 * Returns true if n is us or n is an ancestor of us.
	 */
	public final boolean isSelfOrDescendantOf(HiViewNode n) {
		return (this == n || hasAncestor(n));
	}

	public HiViewNode findCommonAncestor2(HiViewNode n) {
		// Climbs this node's chain until n lies below it or is an ancestor. Running out of parents
		// throws.
		if (n.isSelfOrDescendantOf(this)) {
			return this;

		} else if (hasAncestor(n)) {
			return n;

		} else if (getParent2() == null) {
			throw new IllegalStateException("getParent() shouldn't be null in findCommonAncestor()");
		}

		return getParent2().findCommonAncestor2(n);
	}

	/**
	 * Returns the child of this that is n or an ancestor of n, or null if n is not below this.
	 */
	public final HiViewNode getChildContaining(HiViewNode n) {
		// Walks up from n until the step below this node is found; reaching the root first gives
		// null.
		HiViewNode child = n;
		while (!child.isRoot()) {
			if (child.getParent2() == this) {
				return child;
			}

			child = child.getParent2();
		}

		return null;
	}

	/**
	 * Finds this node or a descendant matching the given type and id. Works recursively.
	 */
	public HiViewNode findNode(String type, Object hiNodeId) {
		HiViewNode hn = matchNode(type, hiNodeId);
		if (hn != null) {
			return hn;
		}

		Iterator it = getChildSnapshot().iterator();
		while (it.hasNext()) {
			HiViewNode hnc = ((HiViewNode) it.next());
			hn = hnc.findNode(type, hiNodeId);
			if (hn != null) {
				return hn;
			}
		}

		return null;
	}

	/**
	 * Compares a type and a hiNodeId with this node.
	 */
	public HiViewNode matchNode(String type, Object hiNodeId) {
		return null;
	}

	/**
	 * Children are disposed first, over a copy, because each child's unlink removes it from
	 * children. view is cleared last because unlink needs it, and the root is never unlinked.
	 */
	synchronized final void dispose() {
		if (children != null) {
			ArrayList<HiViewNode> l = new ArrayList(children.values());
			for (Iterator i = l.iterator(); i.hasNext(); ) {
				HiViewNode n = (HiViewNode) i.next();
				n.dispose();
			}
		}

		attachments.clear();
		if (userData != null) {
			userData.clear();
			userData = null;
		}

		graphNodes = null;
		customName = null;
		label = null;
		previousParent = null;
		if (newChildren != null) {
			newChildren.clear();
		}
		newChildren = null;
		if (dirtyChildren != null) {
			dirtyChildren.clear();
		}
		dirtyChildren = null;
		contentCache = null;
		if (referencingNodes != null) {
			referencingNodes.clear();
		}
		referencingNodes = null;
		if (incomingEdges != null) {
			incomingEdges.clear();
		}
		incomingEdges = null;
		if (outgoingEdges != null) {
			outgoingEdges.clear();
		}
		outgoingEdges = null;

		if (!isRoot()) {
			unlink(true, view);
		}
		view = null;
	}

	public ILevel appendLevel(ILevel level) {
		return null;
	}
}
