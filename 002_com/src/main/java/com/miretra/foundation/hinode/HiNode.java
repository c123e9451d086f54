package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.util.TriMask;
import com.miretra.util.NullArgumentException;
import com.miretra.util.IdGenerator;
import com.miretra.util.TimestampHolder;
import com.miretra.util.keys.Keyed;
import com.miretra.util.collections.KeyedSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hierarchical node (HiNode).
 */
public abstract class HiNode implements HiNodeHolder, Keyed {

  /**
   * Parent of this node
   */
  private HiNode parent = null;

  /**
   * Children of this node
   */
  private KeyedSet children = null;

  /**
   * Sum of own weight plus the weights of all children and derived children; -1 means not
   * computed, and any negative value forces a recompute in getWeight.
   */
  private int cachedWeight = -1;

  /**
   * Node attributes.
   */
  private final HashMap<Descriptor, RollupValues> attributes = new HashMap<Descriptor, RollupValues>();

  /**
   * Packs one small state value per color category 0 to 4 through TriMask; a stored 0 means not
   * yet computed.
   */
  private int stateFlags = 0;

  /**
   * Map capable of storing optional properties of this node.
   */
  private Map properties = null;

  /**
   * Hidden nodes are left out of path names built by buildPath.
   */
  protected boolean hidden = false;

  /**
   * Custom name of this node, or null if the computed name is used.
   */
  protected String name = null;

  /**
   * The optional display name.
   */
  protected String displayName = null;

  /**
   * Parent of this node before it was first moved, or null if it has not been
   * moved.
   */
  private HiNode originalParent = null;

  /**
   * Children that were detached from this node.
   */
  protected List<HiNode> childList = null;

  /**
   * Children detached from this node but kept in its derived subtree.
   */
  protected KeyedSet derivedChildren = null;

  /**
   * Nodes moved away from this node, their original parent.
   */
  protected List<HiNode> secondaryChildren = null;

  /**
   * Incoming edges of this node.
   */
  protected List<Edge> incomingEdges = null;

  /**
   * Outgoing edges of this node.
   */
  protected List<Edge> outgoingEdges = null;

  /**
   * View to which this node is attached
   */
  private HierarchyModel view = null;

  /**
   * Graph cache switch; disabled by the system property
   * s101.disablechildcache=true.
   */
  private static boolean childCacheEnabled = System
      .getProperty("s101.disablechildcache") == null
      || !System.getProperty("s101.disablechildcache").equals("true");

  /**
   * Only the upward graph is cached here, and callers always receive a copy, so changes to a
   * returned graph never reach the cache.
   */
  private Graph cachedGraph = null;

  /**
   * Rebuilt lazily by getChildNodes; it must be reset to null whenever children changes, or
   * iteration will see stale children.
   */
  private List<HiNode> cachedChildNodes = null;

  /**
   * Lazily cached result of hasDerivedDescendants; resetDerivedCache clears it on this node and
   * every ancestor.
   */
  private Boolean cachedDerived = null;

  /**
   * Lazily assigned time stamp of this node.
   */
  protected long timestamp = -1;

  public long getTimestamp() {
    // The stamp is taken on the first call and never changes afterwards.
    if (timestamp == -1)
      timestamp = IdGenerator.nextId();
    return timestamp;
  }

  /**
   * Count of live node instances.
   */
  public static final TimestampHolder liveNodeCount = new TimestampHolder();

  public HiNode() {
    // Incremented for every construction and decremented in finalize, so the count lags behind
    // until the collector runs.
    liveNodeCount.value++;
  }

  @Override
  protected final void finalize() throws Throwable {
    liveNodeCount.value--;
    super.finalize();
  }

  public Graph getGraph() {
    return getGraphFor(true);
  }

  public Graph getGraphFor(boolean downward) {
    return getGraphCached(downward, true);
  }

  public Graph getGraphCached(boolean downward, boolean canCache) {
    // Only the upward graph is cached; a downward graph is always rebuilt from scratch.
    if (canCache && childCacheEnabled && !downward) {
      if (cachedGraph == null) {
        cachedGraph = new DirectRollup(downward).buildRollup(this);
      }
      return cachedGraph.copy();
    }
    return new DirectRollup(downward).buildRollup(this);
  }

  public boolean isFolder() {
    return false;
  }

  public boolean hasDisplayName() {
    if (displayName != null)
      return true;
    return false;
  }

  public boolean isNonBlank(String s) {
    if (s == null || s.trim().length() <= 0)
      return false;
    return true;
  }

  public boolean setDisplayName(String displayname) {

    if (!isNonBlank(displayname))
      return false;
    displayName = displayname;
    return true;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Clears the display name
   */
  public void clearDisplayName() {
    displayName = null;
  }

  /**
   * Determines whether this node is a special case.
   * 
   * @return true if this node is a special case or false if it's a regular
   *         node
   */
  public boolean isSpecial() {
    return false;
  }

  /**
   * Determine whether the node was incrementally changed.
   */
  public boolean isDirty(boolean recurse) {
    return false;
  }

  /**
   * @see #hasNameChange(boolean)
   */
  public boolean isNameChanged() {
    return hasNameChange(false);
  }

  /**
   * Determines whether the <code>name</code> property is set and differs from
   * the computed name.
   * 
   * @param deep true if ancestors should be tested as well; false if only
   *          this node should be tested
   */
  public boolean hasNameChange(boolean deep) {

    // A custom name equal to the computed full-path name does not count as a change.
    if (name != null && !name.equals(computeName(true)))
      return true;

    if (deep && getParent2() != null) {
      if (getParent2().hasNameChange(deep))
        return true;
    }

    return false;
  }

  /**
   * To set the custom name
   */
  public boolean setCustomName(String customName) {
    return setName(customName, false);
  }

  /**
   * Changes the custom name
   */
  private boolean setName(String newName, boolean validate) {

    if (newName == null || newName.trim().length() <= 0)
      return false;

    // no change
    if (newName.equals(getName(true)))
      return false;

    if (validate)
      return true;

    // Reached only when validate is false; the blank name and unchanged name checks above have
    // already returned false.
    name = newName;
    return true;
  }

  /**
   * Returns the <code>name</code> property, or the computed name if it is not
   * set.
   * 
   * @param fullPath passed on to the computed name
   */
  public final String getName(boolean fullPath) {

    if (name != null)
      return name;

    return computeName(fullPath);
  }

  public boolean hasMovedFromOriginalParent() {
    return isOriginalParentChanged(false);
  }

  public boolean isOriginalParentChanged(boolean deep) {

    if (originalParent != null && originalParent != getParent2()) {
      return true;
    }

    if (deep && getParent2() != null) {
      if (getParent2().isOriginalParentChanged(deep))
        return true;
    }

    return false;
  }

  /**
   * Checks whether this node could be moved under <code>hn</code>, without
   * moving it.
   * 
   * @param hn
   * @param parentPath name to check for collisions, or null for this node's
   *          name
   * @return null if the drop is allowed; OR a textual error to display
   */
  public String canDrop(HiNode hn, String parentPath) {
    return dropInternal(hn, parentPath, true);
  }

  /**
   * Moves this node under <code>hn</code>.
   * 
   * @param hn
   * @param parentPath name to check for collisions, or null for this node's
   *          name
   * @return null if the drop was done; OR a textual error to display
   */
  public String drop(HiNode hn, String parentPath) {
    return dropInternal(hn, parentPath, false);
  }

  private String dropInternal(HiNode hn, String parentPath, boolean validate) {

    // Subclass rules run first, so their error text takes priority over the generic checks below.
    String check = validateTarget(hn);

    if (check != null)
      return check;

    if (hn.canHaveChildren()) {

      if (hn == this) {
        return "Cannot drop on myself.";
      }

      if (hn.hasAncestor(this)) {
        return "Cannot move an ancestor node to a descendant of it.";
      }

      if (getParent2() == hn) {
        // An empty string is not null, so dropping onto the current parent is reported as not
        // done, with no message to show.
        return "";
      }

      String newName = parentPath != null ? parentPath : getName(true);

      // Check whether the target already has a child with the same name and
      // type
      NodeIterator ni;
      // Names and type names must both match for a collision; the same name with another type is
      // allowed.
      for (ni = hn.iterateChildren(); ni.hasNext();) {
        HiNode myKid = ni.next();
        if (myKid.getName(true).equals(newName) && myKid.getTypeName().equals(getTypeName())) {
          return "Target already has a child with my name (" + newName
              + ") and type (" + getTypeName() + ").";
        }
      }

      if (validate)
        return null;

      HiNode parent = getParent2();

      // For a root target the walk stops at the root; otherwise both cache invalidations stop at
      // the nearest common ancestor of the old and new parents.
      HiNode nca = hn instanceof RootNode ? hn : hn.findCommonAncestor2(parent);

      // Must come before addChild, because addChild requires this node to be detached.
      detachFromView();

      hn.addChild(this);

      // if this is the first time the node has been moved
      if (originalParent == null) {

        // The parent at the time of the first move is remembered permanently; a later move does
        // not overwrite it.
        originalParent = parent;

        // The original parent keeps a record of this node so it can still list nodes moved away
        // from it.
        if (originalParent.secondaryChildren == null)
          originalParent.secondaryChildren = new ArrayList<HiNode>();

        originalParent.secondaryChildren.add(this);

      } else {

        // If the new parent is the original parent, make sure it's no longer a
        // secondary child
        if (originalParent == hn) {
          if (originalParent.secondaryChildren != null)
            originalParent.secondaryChildren.remove(this);
        }

        // Moving the node again but keeping it as a secondary child of its
        // original parent
        else if (originalParent.secondaryChildren == null) {
          originalParent.secondaryChildren = new ArrayList<HiNode>();
          originalParent.secondaryChildren.add(this);
        } else if (!originalParent.secondaryChildren.contains(this)) {
          originalParent.secondaryChildren.add(this);
        }
      }

      // Both sides are invalidated from the changed parent up to the common ancestor, since
      // weights and graphs change along both paths.
      invalidateCaches(parent, nca);
      invalidateCaches(hn, nca);

      parent.removeAttributeNamed("Fat");
      hn.removeAttributeNamed("Fat");

      return null;

    }

    return "Target can't have children.";
  }

  public static void invalidateCaches(HiNode hn, HiNode nca) {

    if (hn == null)
      return;

    // Clears the cached attribute and weight on this node, then repeats on each ancestor up to and
    // including nca, or up to the root when nca is null or not on the path.
    hn.removeAttributeNamed("Tanglicity");
    hn.cachedGraph = null;
    hn.cachedWeight = -1;

    if (!hn.isRootNode() && hn != nca)
      invalidateCaches(hn.getParent2(), nca);

  }

  /**
   * Unlike invalidateCaches, this walks down through every descendant and keeps the Tanglicity
   * attribute.
   */
  public static void invalidateSubtree(HiNode hn) {
    if (hn == null)
      return;
    hn.cachedGraph = null;
    hn.cachedWeight = -1;
    for (NodeIterator ni = hn.iterateChildren(); ni.hasNext();)
      invalidateSubtree(ni.next());
  }

  /**
   * Validate operation. Allows classes to install special rules as to what can
   * attach to what.
   * 
   * @param hn
   * @return null if the drop is allowed; otherwise a textual error
   */
  protected String validateTarget(HiNode hn) {
    return null;
  }

  public boolean isLocked() {
    return false;
  }

  /**
   * Detaches this node from its parent into the parent's child list.
   */
  public boolean detach() {
    return detachFromParent(false);
  }

  public boolean detachFromParent(boolean toList) {
    return detachInternal(toList, false);
  }

  private boolean detachInternal(boolean toList, boolean validate) {
    // A root node has no parent to detach from, so the call reports failure.
    if (isRootNode()) {
      return false;
    } else if (validate)
      return true;

    /* Invalidate ancestor and current node caches */

    invalidateCaches(getParent2(), null);
    // Must run before addToChildList, because the parent link is still needed to find the
    // ancestors.
    invalidateSubtree(this);

    /* drop the Fat attribute of the parent */
    getParent2().removeAttributeNamed("Fat");

    addToChildList(toList);

    return true;
  }

  protected void addToChildList(boolean toList) {

    // Records the parent before detaching, in case this is the first time the node leaves its
    // place.
    if (originalParent == null)
      originalParent = getParent2();

    if (toList) {
      if (getParent2().derivedChildren == null)
        getParent2().derivedChildren = new KeyedSet();
      getParent2().derivedChildren.add(this);

      // Detach from tree
      HiNode par = this.parent;
      detachFromView();
      this.parent = par;

    } else {

      if (getParent2().childList == null)
        getParent2().childList = new ArrayList<HiNode>();
      // Added before detaching, because getParent2 returns null once detachFromView has run.
      getParent2().childList.add(this);
      detachFromView();

    }

  }

  public boolean deleteNode() {
    // Puts derived children back as regular children before the state flags are recomputed from
    // the root.
    clearSubtree();
    getRoot().refreshStates();

    // invalidate caches
    invalidateCaches(getParent2(), null);
    invalidateSubtree(this);

    return true;
  }

  private void clearSubtree() {

    if (hasDerivedChildren()) {
      removeAttributeNamed("Fat");
      for (Iterator<HiNode> i = getDerivedChildren().iterator(); i.hasNext();) {
        HiNode gc = i.next();
        // must be detached before it can be added again
        gc.parent = null;
        addChild(gc);
      }
    }

    // Runs after the reattachment above, so reattached nodes are cleared as well.
    for (NodeIterator i = iterateChildren(); i.hasNext();)
      i.next().clearSubtree();

  }

  public boolean hasDerivedChildren() {
    if (derivedChildren == null || derivedChildren.size() <= 0)
      return false;
    else
      return true;
  }

  public List<HiNode> getDerivedChildren() {
    if (hasDerivedChildren())
      return new ArrayList<HiNode>((Collection) derivedChildren.values());
    return null;
  }

  public boolean isInDerivedSubtree() {
    if (getParent2() != null) {
      // Checks the direct parent first, then walks up, so true means any ancestor level holds a
      // node in its derived set.
      if (getParent2().hasDerivedChildren()
          && getParent2().derivedChildren.find(this) != null)
        return true;
      else
        return getParent2().isInDerivedSubtree();
    }

    return false;
  }

  /**
   *  Resets the cache on derived subtree above this node
   */
  public void resetDerivedCache() {
    cachedDerived = null;
    if (getParent2() != null)
      getParent2().resetDerivedCache();
  }

  public boolean hasDerivedDescendants() {
    if (cachedDerived == null)
      cachedDerived = checkDerivedDescendants(this);
    return cachedDerived.booleanValue();
  }

  private boolean checkDerivedDescendants(HiNode hn) {
    if (hn.hasDerivedChildren())
      return true;
    else {
      for (NodeIterator ni = hn.iterateChildren(); ni.hasNext();)
        if (checkDerivedDescendants(ni.next()))
          return true;
      return false;
    }
  }

  /**
   * Returns the live list, which is null until something has been detached into it.
   */
  public List<HiNode> getChildList() {
    return childList;
  }

  public List<HiNode> getSecondaryChildren() {
    return secondaryChildren;
  }

  public List<Edge> getIncomingEdges() {
    return incomingEdges;
  }

  public void addIncomingEdge(Edge edge) {
    if (incomingEdges == null)
      incomingEdges = new ArrayList<Edge>();
    incomingEdges.add(edge);
  }

  public void removeIncomingEdge(Edge edge) {
    if (incomingEdges != null)
      incomingEdges.remove(edge);
  }

  public List<Edge> getOutgoingEdges() {
    return outgoingEdges;
  }

  public void addOutgoingEdge(Edge edge) {
    if (outgoingEdges == null)
      outgoingEdges = new ArrayList<Edge>();
    outgoingEdges.add(edge);
  }

  public void removeOutgoingEdge(Edge edge) {
    if (outgoingEdges != null)
      outgoingEdges.remove(edge);
  }

  /**
   * Indicates whether the node can accept children
   */
  public abstract boolean canHaveChildren();

  /**
   * Computes and returns the name of this node.
   * 
   * @param fullPath Indicates whether a fully-qualified name is wanted for
   *          nodes that have one.
   */
  public abstract String computeName(boolean fullPath);

  public String getPathName(boolean fullPath) {
    // Nodes that are not fully attached cannot reach the view, so a placeholder string is used
    // instead.
    if (isFullyAttached())
      return buildPath(fullPath, getPathFromView());
    else
      return "...";
  }

  protected char getSeparator() {
    return getView().provider.separator();
  }

  protected String buildPath(boolean fullPath, HiNode[] nodes) {

    StringBuffer sb = new StringBuffer();
    // Despite its name, this is true once at least one segment has been written, and a separator
    // is then needed before the next one.
    boolean first = false;
    for (int i = 0; i < nodes.length; i++) {
      // This node itself is added after the loop, so it is skipped here.
      if (!nodes[i].isVisible() || nodes[i] == this)
        continue;
      if (first)
        sb.append(nodes[i].getSeparator());
      sb.append(nodes[i].getName(fullPath));
      first = true;
    }

    // The root is not visible but is still named when it ends the path; a hidden node with an
    // empty prefix gives "(default)".
    if (isVisible() || isRootNode()) {
      if (first)
        sb.append(getSeparator());
      sb.append(getName(fullPath));
    } else if (sb.length() == 0)
      return "(default)";

    return sb.toString();
  }

  public void markHidden() {
    hidden = true;
  }

  /**
   * Undoes {@link #markHidden()}.
   */
  public void clearHidden() {
    hidden = false;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Whether the node may be renamed (the exclude actions rename through a rule); every node may.
   */
  public boolean allowsRename() {
    return true;
  }

  public boolean isVisible() {
    if (isRootNode() || hidden)
      return false;
    return true;
  }

  /**
   * Label for this node.
   * 
   * @param fully - If true, and this is a node that has a separate
   *          fully-qualified and "normal" naming, the fully-qualified one is
   *          used
   */
  public abstract String getLabel(boolean fully);

  /**
   * Unique class signature or instance id
   */
  @Override
  public abstract Object getKey();

  public void setKey(Object key) {
    // Keys are fixed for ordinary nodes; only subclasses that override this may change them.
    throw new RuntimeException(
        "Only special cases where HiNode.setKey can be called.");
  }

  public abstract int getIndex();

  /**
   * Name for this type of node.
   */
  public abstract String getTypeName();

  /**
   * Weight attached to this node alone
   */
  public abstract int getOwnWeight();

  /**
   * Description for the type of the node
   */
  public String getTypeDescription() {
    return getTypeName();
  }

  public boolean isSelectable() {
    return true;
  }

  public boolean isLeaf() {
    return false;
  }

  public boolean isCounted() {
    return true;
  }

  public int getSortIndex() {
    return getIndex();
  }

  @Override
  public String toString() {
    if (!isAttached())
      return "...";
    else
      return getPathName(true);
  }

  /**
   * Returns the path name of this node relative to the path name of
   * <code>hn</code>.
   */
  public String getRelativeName(HiNode hn, boolean fullPath) {
    if (hn == this)
      return getName(fullPath);

    String base = hn.getPathName(fullPath);
    String full = getPathName(fullPath);
    // Prefix match on the string only; for example base "a.b" and full "a.b.c" give ".c",
    // including the separator.
    return full.startsWith(base) ? full.substring(base.length()) : full;
  }

  public String getHeader() {
    return null;
  }

  public String getFooter() {
    return null;
  }

  /**
   * Is this a mixture of counted and uncounted children?
   */
  public final boolean isMixedChildren(boolean deep) {

    return checkMixedChildren(this, deep);

  }

  /**
   * Provides a shallow check or a deep check as to whether this HiNode has at least one counted child.
   */
  public final boolean hasIncludedChild(boolean deepCheck) {
    if (!canHaveChildren() || !isCounted()) {
      return false;
    }

    NodeIterator i = iterateChildren();
    while (i.hasNext()) {
      HiNode y = i.next();
      if (y.isCounted()) {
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

  private final boolean checkMixedChildren(HiNode hn, boolean deep) {

    boolean encountered_uncounted = false;
    boolean encountered_counted = false;

    // Check 1 -- are both uncounted and counted nodes present in the list of
    // children?
    for (NodeIterator ni = hn.iterateChildren(); ni.hasNext();) {
      if (!ni.next().isCounted()) {
        encountered_uncounted = true;
      } else {
        encountered_counted = true;
      }
    }

    if (encountered_uncounted && encountered_counted)
      return true;

    // Check 2 -- recursion with depth
    if (deep) {
      for (NodeIterator ni = hn.iterateChildren(); ni.hasNext();) {
        HiNode hnc = ni.next();
        // Uncounted children are not searched any deeper.
        if (!hnc.isCounted())
          continue;
        if (checkMixedChildren(hnc, deep)) {
          return true;
        }
      }
    }

    return false;
  }

  // ========================================================================

  /**
   * Convenient access to hierarchical view to which this node is attached
   */
  public final HierarchyModel getView() {
    return getOrCreateView(false);
  }

  /**
   * Depending on <code>create</code>, retrieves existing view reference or
   * looks it up from the root node without checking attachment
   */
  private final HierarchyModel getOrCreateView(boolean create) {
    if (view == null) {
      // An attached node is required unless the view is being created, as when detaching during
      // dispose.
      if (!create)
        checkAttached(true);
      view = getRoot().model;
    }
    return view;
  }

  public RootNode getRoot() {
    checkAttached(true);
    // Throws IllegalStateException if any node on the way up is detached.
    return isRootNode() ? (RootNode)this : getParent2()
        .getRoot();
  }

  /**
   * Convenient access to parent of this node
   */
  public final HiNode getParent2() {
    return parent;
  }

  /**
   * Returns the original parent if the node has been moved, otherwise the
   * current parent.
   */
  public final HiNode getEffectiveParent() {
    return originalParent != null ? originalParent : parent;
  }

  public final HiNode getDisplayParent() {
    return isAttached() ? parent : originalParent;
  }

  public final boolean isRootNode() {
    return this instanceof RootNode;
  }

  public final boolean isViewRoot() {
    return this == getView().getRoot() ? true : false;
  }

  /**
   * Indicates whether this node and its ancestors are only children
   */
  public final boolean isLinear() {

    if (parent == null)
      return true;

    // A parent with more than one child makes this node non-linear; the root counts as linear.
    if (parent.getChildNodes().size() > 1)
      return false;

    return getParent2().isLinear();

  }

  public boolean isPlaceholder() {
    return false;
  }

  public NodeViewFactory createResolver() {
    return new PathResolver(this);
  }

  public final int getDepth() {

    if (isRootNode())
      return 0;

    if (getParent2() != null)
      return getParent2().getDepth() + 1;

    // A detached non-root node reports -1.
    return -1;
  }

  public final HiNode[] getPathFromView() {

    return getPathTo(getView().root);

  }

  /**
   * Returns the path from <code>hn</code> down to <code>this</code> node,
   * inclusively.
   */
  public final HiNode[] getPathTo(HiNode hn) {

    HiNode cur = this;

    // Assumes hn is this node or one of its ancestors; otherwise the length is wrong and the walk
    // runs out of parents.
    int length = getDepth() - hn.getDepth();

    HiNode[] path = new HiNode[length + 1];

    for (int i = length; i >= 0; i--) {
      path[i] = cur;
      cur = cur.getParent2();
    }

    return path;

  }

  public final boolean isLeafGroup(boolean deep) {

    // if this is a leaf, this is a leaf group
    if (isLeaf())
      return true;

    if (canHaveChildren()) {

      // if any of the children is a leaf, this is a leaf group
      for (NodeIterator i = iterateChildren(); i.hasNext();) {

        if (!i.next().isLeaf())
          continue;
        else
          return true;

      }

      // if recursion is allowed all children are tested in the same way
      if (deep) {
        for (NodeIterator i = iterateChildren(); i.hasNext();) {

          if (!i.next().isLeafGroup(deep))
            continue;
          else
            return true;

        }
        return false;
      }

    }

    return false;

  }

  // ========================================================================
  // 2. Subnode management (children = Subnodes)

  /**
   * The list of all children nodes of this element
   * 
   * @deprecated
   */
  @Deprecated
  public final List<HiNode> getChildNodes() {
    // if children of the node have been cached before, return the cache
    if (cachedChildNodes == null) {
      // otherwise creates a new cache structure and returns it
      cachedChildNodes = children == null ? Collections.EMPTY_LIST
          : new ArrayList<HiNode>((Collection) children.values());
    }

    return cachedChildNodes;
  }

  /**
   * Indicates whether this node has children.
   */
  public final boolean hasChildNodes() {
    if (children == null || children.size() <= 0)
      return false;
    else
      return true;
  }

  /**
   * Count number of direct, immediate children of this node
   */
  public final int getChildCount() {
    return children != null ? children.size() : 0;
  }

  /**
   * To iterate among the children
   */
  public final NodeIterator iterateChildren() {
    // Iterates over the cached snapshot, so adding or removing children while iterating does not
    // throw.
    return new NodeIterator(getChildNodes());
  }

  // ========================================================================
  // 3. Identifying a node

  /**
   * To assure an unique match of the nodes
   */
  @Override
  public final boolean equals(Object o) {

    if (this == o)
      return true;

    if (o == null || !(o instanceof HiNode))
      return false;

    HiNode nd = (HiNode) o;
    // Keys are compared by identity, not with equals, and hashCode is not overridden to match.
    if (getKey() == nd.getKey()) {
      if (getView() == nd.getView())
        return true;
      else
        return false;
    }
    return false;
  }

  public final String describe(boolean title, boolean fully) {
    return title ? getPathName(fully) : getName(fully);
  }

  @Override
  public final HiNode getNode() {
    return this;
  }

  // ========================================================================
  // 5. Node weight & counting

  /**
   * Returns node weight.
   */
  public int getWeight() {
    if (cachedWeight < 0) {
      cachedWeight = getOwnWeight();

      for (NodeIterator i = iterateChildren(); i.hasNext();) {
        HiNode ne = i.next();
        // Each child caches its own weight, so repeated calls after invalidation only recompute
        // the changed paths.
        cachedWeight += ne.getWeight();
      }

      if (hasDerivedChildren()) {

        for (Iterator i = getDerivedChildren().iterator(); i.hasNext();)
          cachedWeight += ((HiNode) i.next()).getWeight();

      }
    }
    return cachedWeight;
  }

  /**
   * Count children recursively.
   * 
   * @return 0 if this node has no children.
   */
  public int countChildren() {
    return countNodes(false);
  }

  /**
   * Count children recursively.
   * 
   * @return 0 if this node has no children.
   */
  public int countNodes(boolean filter) {

    int count = 0;

    List list = getChildNodes();
    count += list.size();

    // Returns early so that a childless node never creates an iterator.
    if (count <= 0)
      return count;

    for (NodeIterator i = new NodeIterator(list); i.hasNext();) {

      HiNode ne = i.next();

      // With the filter on, uncounted children still count themselves in the size above but their
      // subtrees are skipped.
      if (filter && !ne.isCounted())
        continue;

      count += ne.countNodes(filter);

    }

    return count;

  }

  /**
   * Ratio between the weight of this element and the weight of the entire
   * model.
   */
  public final double getWeightRatio() {
    int rootWeight = getRoot().getWeight();
    // An empty model, with a root weight of 0, gives 0.0 instead of dividing by zero.
    return rootWeight == 0 ? 0.0d : ((double) getWeight()) / rootWeight;
  }

  public boolean isSelectableNode() {
    return true;
  }

  // ========================================================================

  /*
   * Adds hn as a child of this node.
   */
  public final void addChild(HiNode hn) {

    NullArgumentException.checkNotNull("HiNode", "addChild", "hn", hn);

    if (!canHaveChildren())
      throw new IllegalArgumentException("This node " + this
          + " cannot have children!");

    checkAttached(true);
    // The child must be detached, so a node is never under two parents at once.
    hn.checkAttached(false);

    // register with the view
    getView().addNode(hn);

    if (children == null)
      children = new KeyedSet();
    children.add(hn);

    // Cleared before the parent link is set, so the next iteration sees the new child.
    cachedChildNodes = null;

    hn.parent = this;

    // no longer a detached child
    if (childList != null)
      childList.remove(hn);
    // A node re-added as a regular child must no longer appear in the detached lists.
    if (derivedChildren != null)
      derivedChildren.remove(hn);

    onChildAdded(hn);

  }

  public void unlink() {

    if (isInDerivedSubtree()) {

      // Remove from derivedChildren of the parent
      if (getParent2().derivedChildren != null)
        getParent2().derivedChildren.remove(this);

      // Reattach to the parent as a regular child
      HiNode par = this.parent;
      // addChild rejects attached nodes, so the parent link is cleared before re-adding.
      this.parent = null;
      par.addChild(this);
    }

  }

  /**
   * Detaches this node from its current immediate parent.
   */
  public void detachFromView() {
    doDetach(false, null);
  }

  private void doDetach(boolean fromAddChild, HierarchyModel newView) {

    // dispose passes true so it can skip the attachment check and go on detaching even when the
    // view is being torn down.
    if (!fromAddChild) {
      checkAttached(true);
      resetDerivedCache();
    }

    // View lookup must happen while the parent link still exists, because getOrCreateView walks to
    // the root.
    HierarchyModel view = newView != null ? newView : getOrCreateView(true);

    view.removeNode(this);
    parent.children.remove(this);

    HiNode oldParent = parent;
    parent = null;

    cachedGraph = null;

    // The old parent's caches are reset after the link is cut.
    oldParent.onChildRemoved(this);
  }

  protected void onChildAdded(HiNode child) {
    cachedChildNodes = null;
    cachedGraph = null;
    cachedWeight = -1;
    resetDerivedCache();
  }

  protected void onChildRemoved(HiNode child) {
    cachedChildNodes = null;
    cachedGraph = null;
    cachedWeight = -1;
    resetDerivedCache();
  }

  /**
   * Determines whether this node and all of its ancestors are attached to a
   * view.
   */
  public final boolean isFullyAttached() {

    if (!isAttached())
      return false;

    for (HiNode par = getParent2(); par != null; par = par.getParent2())
      if (!par.isAttached())
        return false;

    return true;
  }

  /**
   * Determines whether the node is attached to a view.
   */
  public final boolean isAttached() {
    if (parent == null && !isRootNode())
      return false;
    else
      return true;
  }

  /**
   * Asserts the truth of the attached state to a view.
   */
  private final void checkAttached(boolean expected) {
    if (isAttached() != expected) {
      StringBuffer message = new StringBuffer();
      message.append("Requested action is not available because node '");
      message.append(getName(false));
      message.append("' (");
      message.append(getTypeName());
      message.append(") is ");
      // For expected=true the message reads "is not attached"; otherwise it reads "is already
      // attached".
      message.append(expected ? "not" : "already");
      message.append(" attached to a view ");
      throw new IllegalStateException(message.toString());
    }
  }

  // ========================================================================
  // 7. Attributes

  /**
   * Provide an attribute
   */
  public RollupValues getAttribute(Descriptor sig) {
    return attributes.get(sig);
  }

  /**
   * A typed attribute is added to this node
   */
  public void putAttribute(RollupValues att) {
    attributes.put(att.getDescriptor(), att);
  }

  /**
   * To iterate over the attributes of this node
   */
  public Iterator getAttributes() {
    return attributes.values().iterator();
  }

  /**
   * To remove a typed attribute from this node
   */
  public void removeAttribute(Descriptor sig) {
    attributes.remove(sig);
  }

  public void removeAttributeNamed(String attname) {
    // Removes only the first attribute whose type name matches.
    if (!attributes.values().isEmpty()) {
      for (Iterator i = attributes.values().iterator(); i.hasNext();) {
        if (((RollupValues) i.next()).getDescriptor().getTitle().equals(attname)) {
          i.remove();
          break;
        }
      }
    }
  }

  /**
   * Returns the state flag of a leaf node for the given category (0 to 4);
   * always false for other nodes.
   * 
   * @throws IllegalArgumentException for an unknown category
   */
  public boolean getStateFlag(int colorCategory) {

    if (colorCategory == 1) {
      // Category 1 reads isSynthetic, 0 isFinalized, 3 isVisibleFlag, 4 isLocked2 and 2
      // isReadOnly; non-leaf nodes always return false.
      return isLeaf() ? ((ModelNode)this).isSynthetic() : false;
    } else if (colorCategory == 0) {
      return isLeaf() ? ((ModelNode)this).isFinalized() : false;
    } else if (colorCategory == 3) {
      return isLeaf() ? ((ModelNode)this).isVisibleFlag() : false;
    } else if (colorCategory == 4) {
      return isLeaf() ? ((ModelNode)this).isLocked2() : false;
    } else if (colorCategory == 2) {
      return isLeaf() ? ((ModelNode)this).isReadOnly() : false;
    } else
      throw new IllegalArgumentException("Unrecognized state flag");
  }

  public final int getState(int colorCategory) {
    return computeState(colorCategory, false);
  }

  public final void refreshStates() {
    // Recomputes all five categories, and each one recurses through the whole subtree.
    for (int i = 0; i < 5; i++)
      computeState(i, true);
  }

  public final int computeState(int colorCategory, boolean recompute) {

    // A flag set on the node itself wins and is returned as 1 without being stored.
    if (getStateFlag(colorCategory)) {
      return 1;
    }

    int flag = TriMask.getState(stateFlags, colorCategory);

    if (recompute || flag == 0) {
      flag = computeStateFromChildren(colorCategory);
      // A leaf whose containsSeen flag is false but whose result is 1 gets the value 3, for
      // example for nested leaves.
      if (flag == 1 && colorCategory == 3 && isLeaf()) {
        flag = 3;
      }
      stateFlags = TriMask.withState(stateFlags, colorCategory, flag);
    }

    return flag;
  }

  private final int computeStateFromChildren(int colorCategory) {

    int flag = 0;
    for (NodeIterator i = iterateChildren(); i.hasNext();) {
      HiNode hv = i.next();
      flag |= hv.computeState(colorCategory, true);
    }

    // ORs the child states together, for example 1|2 gives 3; no set bits, including the case with
    // no children, gives 2.
    return flag == 0 ? 2 : flag;

  }

  public void removeProperty(Object key) {
    if (properties != null)
      properties.remove(key);
  }

  public void putProperty(Object key, Object value) {
    if (properties == null)
      properties = new HashMap();
    properties.put(key, value);
  }

  public Object getProperty(Object key) {
    return properties == null ? null : properties.get(key);
  }

  // ========================================================================
  // 9. Comparison

  /**
   * Determines whether <code>hn</code> is an ancestor of this node
   */
  public final boolean hasAncestor(HiNode hn) {

    if (hn == null)
      return false;

    for (HiNode par = getParent2(); par != null; par = par.getParent2()) {
      if (hn == par)
        return true;
    }

    return false;
  }

  /**
   * Determine whether this node is the ancestor or the descendant of
   * <code>node</code> or itself.
   */
  public final boolean isRelatedTo(HiNode node) {

    if (this == node || node.hasAncestor(this) || hasAncestor(node))
      return true;
    return false;
  }

  /**
   * Determines whether <code>hn</code> is this node or one of its ancestors
   */
  public final boolean hasAncestorOrSelf(HiNode hn) {
    return this == hn || hasAncestor(hn);
  }

  /**
   * Finds the nearest common ancestor of this node and <code>nd</code>
   */
  public HiNode findCommonAncestor2(HiNode nd) {

    // resolves self-descendant-ancestor relationships
    if (nd.hasAncestorOrSelf(this))
      return this;

    if (hasAncestor(nd))
      return nd;

    // else parent must be non-null
    if (getParent2() == null)
      throw new IllegalStateException(
          "getParent() shouldn't be null in findCommonAncestor()");

    return getParent2().findCommonAncestor2(nd);

  }

  /**
   * Returns the child of this node that is <code>hn</code> or an ancestor of
   * it, or null if there is none.
   */
  public final HiNode getChildOnPathTo(HiNode hn) {

    HiNode cur = hn;

    // Assumes hn is attached; a detached hn reaches a null parent before any root.
    while (!cur.isRootNode()) {
      if (cur.getParent2() == this)
        return cur;
      cur = cur.getParent2();
    }

    return null;
  }

  /**
   * To reclaim the memory of the disposed objects
   */

  final synchronized void dispose() {

    // recursive disposing
    if (children != null) {
      // Iterates over a copy, because each child removes itself from children when it is disposed.
      Collection chcopy = new ArrayList(children.values());
      for (Iterator i = chcopy.iterator(); i.hasNext();) {
        HiNode hn = (HiNode) i.next();
        hn.dispose();
      }
    }

    attributes.clear();

    if (properties != null) {
      properties.clear();
      properties = null;
    }

    cachedGraph = null;

    name = null;
    displayName = null;
    originalParent = null;

    if (childList != null) {
      childList.clear();
    }
    childList = null;

    if (derivedChildren != null) {
      derivedChildren.clear();
    }
    derivedChildren = null;
    cachedDerived = null;

    if (secondaryChildren != null) {
      secondaryChildren.clear();
    }
    secondaryChildren = null;

    if (incomingEdges != null) {
      incomingEdges.clear();
    }
    incomingEdges = null;

    if (outgoingEdges != null) {
      outgoingEdges.clear();
    }
    outgoingEdges = null;

    // Detaching uses the stored view, which may be null; the root has no parent to detach from.
    if (!isRootNode())
      doDetach(true, view);

    view = null;
  }

}
