package com.miretra.foundation.views;

import com.miretra.util.NullArgumentException;
import com.miretra.util.BitFields;
import com.miretra.util.keys.Keyed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Item implements Keyed, HasNode {
    public static final int STATE_FLAG_0 = 0;

    public static final int STATE_FLAG_1 = 1;

    public static final int STATE_FLAG_2 = 2;

    public static final int STATE_FLAG_3 = 3;

    public static final int STATE_FLAG_4 = 4;

    private static final int FLAG_COUNT = 5;

    public static final int DEFAULT_KIND = 0;

    public static final int DEFAULT_MODE = 0;

    public static final boolean ENABLED = true;

    private Item parent = null;

    private List children = null;  

    private int cachedTotalWeight = -1;

    private final HashMap attributes = new HashMap();

    private int stateFlags = 0;

    private Map userData = null;

    /** counts the live instances of this class */
    public static final com.miretra.util.MutableLong liveCounter = new com.miretra.util.MutableLong();

    /** indicates that the built graph is cached and copies of it can be returned */
    private boolean graphCached = false;

    private com.miretra.foundation.graph.Graph cachedGraph = null;

    /** if true, {@link #isDescendantOf(Item)} caches the ancestors of this node */
    private boolean useAncestorCache = false;

    /** a cache used by {@link #isDescendantOf(Item)} to speed up 'ancestor-in-tree' tests */
    private Map ancestorCache = null;

    /** if true, this node will be omitted from the generated path */
    protected boolean suppressed = false;

    /** if non-null, overrides the default object description in generating the node name */
    protected String name = null;

    /** if set, the label for the item */
    protected String label = null;

    /** the original parent we're moved out of (can be null if there's no parent) */
    private Item formerParent = null;

    protected List detachedChildren = null;

    protected List attachedChildren = null;

    protected List movedChildren = null;

    protected List incomingLinks = null;

    protected List outgoingLinks = null;

    public Item() {
        // The count drops only when the collector finalizes an instance. finalize() is final, so
        // subclasses cannot skip the decrement.
        liveCounter.value++;
    }

    @Override
    protected final void finalize() throws Throwable {
        liveCounter.value--;
        super.finalize();
    }

    public com.miretra.foundation.graph.Graph getGraph() {
        return getGraph(true);
    }

    /**
     * Builds the graph of this node; when caching is on, a copy of the
     * cached graph is returned.
     */
    public com.miretra.foundation.graph.Graph getGraph(boolean deep) {
        // The graph is built once, with the deep flag of the first call. Later deep arguments are
        // ignored until a cache reset sets cachedGraph to null.
        if (graphCached) {
            if (cachedGraph == null) {
                cachedGraph = new GraphBuilder(deep).build(this);
            }
            return cachedGraph.copy();
        }
        return new GraphBuilder(deep).build(this);
    }

    public boolean isVirtual() {
        return false;
    }

    public boolean hasLabel() {
        return label != null;
    }

    public boolean isNonBlank(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * Sets the label, unless the given one is blank.
     */
    public boolean setLabel(String label) {
        // Blank labels are ignored; clearLabel() is the only way to remove a label.
        if (!isNonBlank(label)) {
            return false;
        }
        this.label = label;
        return true;
    }

    public String getLabel() {
        return label;
    }

    public void clearLabel() {
        label = null;
    }

    public boolean canRename(boolean deep) {
        return false;
    }

    public boolean isRenamed() {
        return isRenamed(false);
    }

    /**
     * Returns true if this node (or, when deep, any ancestor) carries a name
     * that differs from its default description.
     */
    public boolean isRenamed(boolean deep) {
        // A name equal to the default description does not count as a rename.
        if (name != null && !name.equals(describe(true))) {
            return true;
        }
        if (deep && getParent2() != null && getParent2().isRenamed(deep)) {
            return true;
        }
        return false;
    }

    public boolean checkRename(String newName) {
        return renameImpl(newName, true);
    }

    public boolean rename(String newName) {
        return renameImpl(newName, false);
    }

    private boolean renameImpl(String name, boolean checkOnly) {
        if (name != null && name.trim().length() > 0) {
            // A blank name or the current name is refused. With checkOnly the answer is given
            // without storing the name.
            if (name.equals(getName(true))) {
                return false;
            }
            if (checkOnly) {
                return true;
            }
            this.name = name;
            return true;
        }
        return false;
    }

    /**
     * Returns the overriding name if set, else the default description.
     */
    public final String getName(boolean singleLine) {
        if (name != null) {
            return name;
        }
        return describe(singleLine);
    }

    public boolean isMoved() {
        return isMoved(false);
    }

    /**
     * Returns true if this node (or, when deep, any ancestor) has been moved
     * away from its former parent.
     */
    public boolean isMoved(boolean deep) {
        // A node moved back under its former parent is not reported as moved, although
        // formerParent stays set.
        if (formerParent != null && formerParent != getParent2()) {
            return true;
        }
        if (deep && getParent2() != null && getParent2().isMoved(deep)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this node may have children.
     */
    public abstract boolean acceptsChildren();

    /**
     * Returns a description of this node for display in the tree.
     * The name of the node may be used if available.
     */
    public abstract String describe(boolean singleLine);

    /**
     * Returns this Object's complete path, with default tree settings.
     * 
     * If we're not fully attached then return "..."
     */
    public String getPath(boolean singleLine) {
        // Building the path needs getView(), which throws when an ancestor is out of the tree, so
        // a node that is not fully attached reports "..." instead.
        if (this.isFullyAttached())
            return buildPath(singleLine, this.getPathNodes());
        else
            return "...";
    }

    /**
     * Gets the character that is used to indicate a 'jump' to a 
     * new package (or equivalent) level down in the tree.
     */
    protected char getSeparator() {
        return this.getView().graph.getSymbol();
    }

    /**
     * Builds a path based on the given list of items (which is assumed to be
     * a node chain as returned by {@link #getPathNodes()}).
     */
    protected String buildPath(boolean singleLine, Item items[]) {
        StringBuffer buf = new StringBuffer();
        boolean appendedSep = false;
        for (int i = 0; i < items.length; i++) {
            // The separator is prepended, so we can count on adding our own
            // after all the others are done.
            if (items[i].isVisible() && items[i] != this) {
                // Each item supplies the separator placed before its own name, and only visible
                // ancestors other than this node appear. For root, a, hidden b and this node c,
                // the result is a, a separator, then c.
                if (appendedSep)
                    buf.append(items[i].getSeparator());
                buf.append(items[i].getName(singleLine));
                appendedSep = true;
            }
        }
        // The root is never visible, but it still names itself when it is the receiver.
        if (this.isVisible() || this.isRoot()) {
            if (appendedSep)
                buf.append(this.getSeparator());
            buf.append(this.getName(singleLine));
        }
        else { // item is not visible
            // A hidden node with no visible ancestors yields "(default)". A hidden node with
            // visible ancestors yields only their path.
            if (buf.length() == 0)
                return "(default)";
        }
        return buf.toString();
    }

    /**
     * Marks this Object so that it won't appear in generated paths.
     */
    public void markHidden() {
        suppressed = true;
    }

    /** Roots and hidden nodes are not visible */
    public boolean isVisible() {
        return !(isRoot() || suppressed);
    }

    public abstract String getTooltip(boolean detailed);

    public abstract Object getKey();

    public abstract int getBaseWeight();

    public abstract String getType();

    public abstract int getOwnWeight();

    public String getTypeName() {
        return getType();
    }

    /**
     * Returns true if this node, or any of its ancestors, is in its
     * parent's list of attached children.
     */
    public boolean isAttached() {
        // A node without a parent, including the root, is never attached. Ancestors are checked
        // too, so a node below an attached node also counts as attached.
        if (this.getParent2() == null) {
            return false;
        }
        if (this.getParent2().getAttachedChildren()!=null){
            // Identity is used, so another node with the same key does not match.
            for (Iterator iter = this.getParent2().getAttachedChildren().iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (this==element)
                    return true;
            }
        }
        return this.getParent2().isAttached();
    }

    public boolean canDrag() {
        return true;
    }

    /**
     * By default I don't have state.  Subclasses can override if necessary.
     */
    public boolean isStateful() {
        return false;
    }

    /**
     * Returns <code>true</code> if traversing this node's children could possibly
     * reach a stateful node.
     */
    public boolean isTraversable() {
        return true;
    }

    public int getWeight() {
        return getBaseWeight();
    }

    /**
     * Returns a text representation of this Object.
     * 
     * If we're not in a tree then return "..."
     */
    @Override
    public String toString() {
        if (!this.isInTree())
            return "...";
        return getPath(true);
    }

    /**
     * Returns a path for this Object relative to the given
     * Object.
     */
    public String getRelativePath(Item base, boolean singleLine) {
        if (base == this) {
            return getName(singleLine);
        }
        String baseName = base.getPath(singleLine);
        String pathName = this.getPath(singleLine);
        // The prefix match is on text only and keeps the leading separator: with "." as separator,
        // base "a.b" and path "a.b.c" give ".c". A path that does not start with the base path is
        // returned whole.
        if (pathName.startsWith(baseName)) {
            pathName = pathName.substring(baseName.length());
        }
        return pathName;
    }

    /**
     * Implement this to return a name to an icon (without suffix)
     * that the tree table should draw before this node.
     * 
     * NOTE: null suppresses the icon.
     */
    public String getIconName() {
        return null;
    }

    /**
     * By default we don't have an addendum for the tree table.
     */
    public String getSubtitle() {
        return null;
    }

    /**
     * Checks to see if this node has children that are stateful and children that aren't.
     * 
     * @see #hasStateFlag(boolean)
     */
    public final boolean hasMixedChildren(boolean deep) {
        return checkMixed(this, deep);
    }

    final private boolean checkMixed(Item node, boolean deep) {
        boolean sawFlag = false;
        boolean sawNonFlag = false;

        for (Object o : node.getChildren()) {
            Item child = (Item) o;
            if (child.isStateful()) {
                sawFlag = true;
            } else {
                sawNonFlag = true;
            }
        }

        if (sawFlag && sawNonFlag) {
            return true;
        }

        if (deep) {
            for (Object o : node.getChildren()) {
                Item child = (Item) o;
                // When deep, only traversable children are searched. A node without children is
                // never mixed.
                if (child.isTraversable() && child.checkMixed(child, deep)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the view to which I belong.  An exception
     * is thrown if I'm not actually in a view.
     *
     * Equivalent to Item.getRoot().owner
     **/
    public final ItemTree getView() {
        checkAttached(true);
        return getRoot().owner;
    }

    /**
     * Returns the root for this tree of nodes.  An exception
     * is thrown if I'm not actually in a view.
     */
    public RootNode getRoot() {
        checkAttached(true);
        // Every node on the way up must be in a tree. An attached node still reaches the root
        // through its kept parent link.
        return isRoot() ? (RootNode) this : getParent2().getRoot();
    }

    /**
     * @return the actual parent node, regardless of presence in current view tree
     */
    public final Item getParent2() {
        return parent;
    }

    public final Item getEffectiveParent() {
        if (formerParent != null) {
            return formerParent;
        }
        return parent;
    }

    public final Item getVisibleParent() {
        // Out of the tree, the parent the node was moved from is returned instead.
        if (isInTree()) {
            return parent;
        }
        return formerParent;
    }

    /**
     * Returns true if I'm the root node.
     */
    public final boolean isRoot() {
        return this instanceof RootNode;
    }

    /**
     * Returns true if I'm the collapsed root of a default view.
     */
    public final boolean isViewDefault() {
        return this == getView().getCollapsedRoot();
    }

    public final boolean isSoleChain() {
        if (parent == null)
            return true;
        // True only if no node from here to the top has a sibling. A node without a parent is a
        // sole chain.
        if (parent.getChildren().size() > 1)
            return false;
        return this.getParent2().isSoleChain();
    }

    public boolean isDeleted() {
        return false;
    }

    public NodeResolver createCursor() {
        return new NodePath(this);
    }

    /**
     * Returns the depth of this Object in the tree, where
     * root nodes have depth == 0.
     */
    public final int getDepth() {
        if (isRoot())
            return 0;
        // A node that is neither the root nor has a parent reports -1.
        if (getParent2() != null)
            return getParent2().getDepth() + 1;
        return -1;
    }

    /**
     * Get an array of ancestor nodes, from the view root to this node.
     */
    public final Item[] getPathNodes() {
        return getPathTo(getView().root);
    }

    /**
     * Get an array of ancestor nodes between this node and the given
     * anchor, from anchor to this node (both inclusive).
     */
    public final Item[] getPathTo(Item anchor) {
        // create the array
        int d = getDepth() - anchor.getDepth();
        // d is the depth difference. A node at depth 3 with the root (depth 0) as anchor gets 4
        // entries, with the root at index 0 and this node at index 3. The array is filled from the
        // end by walking parents, so the anchor must lie exactly d steps up.
        Item nodes[] = new Item[d + 1];

        // populate it
        Item child = this;
        for (int i = d; i >= 0; i--) {
            nodes[i] = child;
            child = child.getParent2();
        }

        return nodes;
    }

    /**
     * Returns <code>true</code> if this node is stateful, or if
     * it accepts children and any of the children is stateful
     * (optionally descending recursively).
     *
     * @see #computeState(int, boolean)
     */
    public final boolean hasStateFlag(boolean deep) {
        if (this.isStateful())
            return true;

        if (this.acceptsChildren()) {
            for (Object o : this.getChildren()) {
                if (((Item) o).isStateful())
                    return true;
            }
            if (deep) {
                for (Object o : this.getChildren()) {
                    if (((Item) o).hasStateFlag(deep))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns child nodes, wrapped in an unmodifiable list.
     * NOTE: returns an empty list, and not null, if no children
     */
    public final List getChildren() {
        // The unmodifiable list is a view of the live children. Iterate over a copy when the loop
        // adds or removes children.
        return this.children == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(this.children);
    }

    public final ItemIterator getChildIterator() {
        return new ItemIterator(this.getChildren());
    }

    /**
     * Nodes are equal if they are the same, or if they have the same key
     * and belong to the same view.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o == null || (!(o instanceof Item)))
            return false;
        else {
            Item other = (Item) o;
            // Keys are compared by reference, not with equals(). For identical keys both views are
            // looked up, which throws IllegalStateException if either node is out of a tree.
            if (this.getKey() == other.getKey())
                return this.getView() == other.getView();
            else
                return false;
        }
    }

    /**
     * Returns the appropriate label (path or name) for this node.
     */
    public final String getText(boolean isPathLabel, boolean singleLine) {
        return isPathLabel ? this.getPath(singleLine) : this.getName(singleLine);
    }

    public final Item getNode() {
        return this;
    }

    public int getTotalWeight() {
        // -1 marks an uncomputed total, and any negative sum is recomputed on every call. Code
        // that changes weights must reset it through onChildAdded, onChildRemoved, invalidateUp or
        // invalidateTree.
        if (cachedTotalWeight < 0) {
            cachedTotalWeight = this.getOwnWeight();
            ItemIterator iter = this.getChildIterator();
            while (iter.hasNext()) {
                cachedTotalWeight += iter.next().getTotalWeight();
            }
            // Attached children are not in the children list, but their weight still counts toward
            // this node.
            if (getAttachedChildren() != null) {
                for (Iterator iter2 = getAttachedChildren().iterator(); iter2.hasNext();) {
                    Item node = (Item) iter2.next();
                    cachedTotalWeight += node.getTotalWeight();
                }

            }

        }
        return cachedTotalWeight;
    }

    public int countDescendants() {
        int total = this.getChildren().size();
        ItemIterator iter = this.getChildIterator();
        while (iter.hasNext()) {
            total += iter.next().countDescendants();
        }
        return total;
    }

    /**
     * Computes the ratio of my total weight to the whole.
     */
    public final double getWeightRatio() {
        int viewWeight = this.getRoot().getTotalWeight();
        // Adding 0.0 forces floating-point division: 25 out of a root total of 200 gives 0.125. A
        // root total of 0 gives 0.0 instead of a division by zero.
        return viewWeight == 0 ? 0.0 : this.getTotalWeight() / (0.0 + viewWeight);
    }

    /**
     * All nodes are selectable by default.
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * Appends the given child node to this area.
     */
    public final void addChild(Item child) {
        NullArgumentException.checkNotNull("HiNode", "addChild", "hn", child);
        if (!this.acceptsChildren())
            throw new IllegalArgumentException("This node " + this + " cannot have children!");
        // The parent must be in a tree and the child must not be: the child needs no parent and
        // must not be a root.
        this.checkAttached(true);

        // make sure we're not already in a tree
        child.checkAttached(false);

        // register the node with the view
        this.getView().addNode(child);

        // add the child
        if (this.children == null)
            this.children = new ArrayList();
        // The child is registered with the view before it is linked, and it then leaves any
        // detached or attached list of this node.
        this.children.add(child);
        child.parent = this;

        if (this.detachedChildren!=null){
            this.detachedChildren.remove(child);
        }
        if (this.attachedChildren!=null){
            this.attachedChildren.remove(child);
        }

        // reset cache flag if necessary
        this.onChildAdded(child);
    }

    /**
     * Re-adds this attached node as a real child of its parent.
     */
    public void reattach() {
        if (this.isAttached()) {
            if (this.getParent2().attachedChildren == null || !this.getParent2().attachedChildren.remove(this)) {
                return;
            }

            Item target = parent;
            // addChild rejects a child that still has a parent, so the link is cleared before
            // re-adding. addChild also drops the node from attachedChildren.
            parent = null;
            target.addChild(this);

        }
    }

    /**
     * Removes this node from its view and from its parent.
     */
    public void detachFromParent() {
        // disconnect from the view
        this.checkAttached(true);
        // The view is updated first, while the node still passes the attachment check.
        this.getView().removeNode(this);

        // remove from parent
        this.parent.children.remove(this);

        // disconnect me
        Item oldParent = this.parent;
        this.parent = null;
        this.cachedGraph = null;
        // Ancestors have changed for the whole subtree, so every descendant's ancestor cache is
        // cleared. The old parent is notified only after the link is gone.
        clearAncestorCache(this);

        // notify the old parent
        oldParent.onChildRemoved(this);
    }

    /**
     * Called after a child has been added.
     */
    protected void onChildAdded(Item child) {
        this.cachedGraph = null;
        cachedTotalWeight = -1;
    }

    /**
     * Called after a child has been removed.
     */
    protected void onChildRemoved(Item child) {
        this.cachedGraph = null;
        cachedTotalWeight = -1;
    }

    /**
     * Checks to see if we're in a tree AND if all of our ancestor nodes
     * are too.
     */
    public final boolean isFullyAttached() {
        if (!isInTree())
            return false;
        // An attached ancestor still counts, because it keeps its parent link.
        for (Item parent = this.getParent2(); parent != null; parent = parent.getParent2()) {
            if (!parent.isInTree())
                return false;
        }
        return true;
    }

    /**
     * Returns true if this node has a parent or is the root.
     */
    public final boolean isInTree() {
        return this.parent != null || this.isRoot();
    }

    /**
     * @param attached if true, this method will ensure that I'm attached to a view.
     *        If false, then I'll make sure I'm <b>not</b> attached.
     */
    private final void checkAttached(boolean attached) {
        if (this.isInTree() != attached) {
            StringBuffer buf = new StringBuffer();
            buf.append("Requested action is not available because node '");
            buf.append(this.getName(false));
            buf.append("' (");
            buf.append(this.getType());
            buf.append(") is ");
            buf.append(attached ? "not" : "already");
            buf.append(" attached to a view ");
            throw new IllegalStateException(buf.toString());
        }
    }

    /**
     * Access an attribute of this node by its metric
     */
    public ItemValue getAttribute(MetricSpec name) {
        return (ItemValue) this.attributes.get(name);
    }

    /**
     * Store the given attribute
     */
    public void setAttribute(ItemValue value) {
        // Attributes are keyed by their metric, so a second value for the same metric replaces the
        // first.
        this.attributes.put(value.getMetricStore(), value);
    }

    /**
     * Returns an iterator to the node's attributes
     */
    public Iterator getAttributes() {
        return this.attributes.values().iterator();
    }

    public void removeAttribute(MetricSpec spec) {
        attributes.remove(spec);
    }

    /**
     * Removes the first attribute whose metric has the given source name.
     */
    public void removeAttributesNamed(String name) {
        if (attributes.values().isEmpty())
            return;
        for (Iterator iter2 = attributes.values().iterator(); iter2.hasNext();) {
            ItemValue element = (ItemValue) iter2.next();
            if (element.getMetricStore().getSourceName().equals(name)) {
                iter2.remove();
                // Only the first matching attribute is removed; others with the same source name
                // stay.
                break;
            }
        }
    }

    /**
     * This method returns <code>true</code> if this <b>stateful</b> node has
     * the given state flag.  Non-stateful nodes never have it.
     */
    public boolean hasStateFlagOf(int flag) {
        // Stateful nodes are cast to ModelNode, so any subclass whose isStateful() returns true
        // must be a ModelNode. A flag outside 0..4 throws, and so does computeState with it.
        if (flag == STATE_FLAG_1)
            return this.isStateful() ? ((ModelNode) this).isStateFlag1() : false;
        if (flag == STATE_FLAG_0)
            return this.isStateful() ? ((ModelNode) this).isStateFlag0() : false;
        if (flag == STATE_FLAG_3)
            return this.isStateful() ? ((ModelNode) this).isStateFlag3() : false;
        if (flag == STATE_FLAG_4)
            return this.isStateful() ? ((ModelNode) this).isStateFlag4() : false;
        if (flag == STATE_FLAG_2)
            return this.isStateful() ? ((ModelNode) this).isStateFlag2() : false;
        throw new IllegalArgumentException("Unrecognized state flag");
    }

    public final int computeStateFlag(int flag) {
        return computeState(flag, false);
    }

    public final void computeAllStateFlags() {
        // Recomputes flags 0 to FLAG_COUNT - 1 with cache=true, which rewrites the cached field of
        // every node in the subtree.
        for (int f = 0; f < FLAG_COUNT; f++)
            computeState(f, true);
    }

    /**
     * Computes whether the receiver node has the given state.  It
     * uses cached values, unless <code>cache</code> is set to <code>true</code>
     * or nothing is cached yet; in which case the cache is overwritten with the
     * computed value.
     * 
     * @return 1 if set, 2 if not set, 3 for a mixture
     */
    public final int computeState(int flag, boolean cache) {
        // If the receiver's intrinsic flag is true, then we don't need to look
        // at descendants.
        if (hasStateFlagOf(flag))
            return 1;

        // A stored field of 0 means nothing is cached for this flag yet, so it is always computed;
        // otherwise the field holds 1 for set, 2 for not set and 3 for a mixture.
        int stored = BitFields.getField(stateFlags, flag);
        if (cache || (stored == 0)) {
            int actual = combineChildStates(flag);
            // For STATE_FLAG_3 only, a stateful node whose children all have the flag, while it
            // lacks the flag itself, counts as a mixture: children giving 1 and 1 produce 3 here,
            // not 1.
            if (actual == 1 && flag == STATE_FLAG_3 && isStateful()) {
                actual = 3;
            }
            // The cache is written only on this path; the early return of 1 for an intrinsic flag
            // leaves the stored field untouched.
            stateFlags = BitFields.setField(stateFlags, flag, actual);
            return actual;
        } else {
            return stored;
        }
    }

    final private int combineChildStates(int flag) {
        int actual = 0;
        ItemIterator iter = this.getChildIterator();
        while (iter.hasNext()) {
            Item child = iter.next();

            int childFlag = child.computeState(flag, true);
            actual |= childFlag;

        }

        // no child contributed anything: the flag is not set
        if (actual == 0)
            actual = 2;

        return actual;
    }

    /**
     * Gets the state values cached by previous calls to
     * {@link #computeState(int, boolean)}.  They could be stale.
     */
    public final int getCachedState() {
        return this.stateFlags;
    }

    public void removeUserData(Object key) {
        if (userData != null) {
            userData.remove(key);
        }
    }

    public void putUserData(Object name, Object data) {
        if (userData == null)
            userData = new HashMap();
        userData.put(name, data);
    }

    public Object getUserData(Object name) {
        return userData == null ? null : userData.get(name);
    }

    /*
     * Some comparison methods.
     */

    /**
     * Returns true only if the two nodes have the same parent
     */
    public final boolean hasSameParent(Item other) {
        return this.getParent2() == other.getParent2();
    }

    /**
     * Returns true if the given node is an ancestor of this node.
     */
    public final boolean isDescendantOf(Item that) {
        if (useAncestorCache) {
            Map cache = this.ancestorCache;
            if (cache == null) {
                // The ancestor set is built once and kept until clearAncestorCache;
                // detachFromParent clears it for the moved subtree. HashMap lookups use equals()
                // rather than ==, unlike the uncached loop.
                ancestorCache = cache = new HashMap();
                for (Item tp = this.getParent2(); tp != null; tp = tp.getParent2()) {
                    cache.put(tp, tp);
                }
            }
            return cache.get(that) != null;
        } else {
            for (Item tp = this.getParent2(); tp != null; tp = tp.getParent2()) {
                if (that == tp)
                    return true;
            }
            return false;
        }
    }

    /**
     * Returns true if this is the same as, an ancestor of, or a descendant
     * of the supplied node.
     */
    public final boolean isRelatedTo(Item anOther) {
        return (this == anOther) || anOther.isDescendantOf(this) || this.isDescendantOf(anOther);
    }

    /**
     * Returns true if this is the same as or an descendant of the given
     * node.
     */
    public final boolean isSelfOrDescendantOf(Item that) {
        return (this == that) || this.isDescendantOf(that);
    }

    /**
     * Returns the closest common ancestor shared by this and the other node.
     * An exception is thrown if no parent is left to search.
     */
    public Item findCommonAncestor2(Item other) {
        // Climbs from this node through its ancestors. Two nodes in separate trees run out of
        // parents and throw.
        if (other.isSelfOrDescendantOf(this))
            return this;
        else if (this.isDescendantOf(other))
            return other;
        else if (this.getParent2() == null)
            throw new IllegalStateException("getParent() shouldn't be null in findCommonAncestor()");
        else
            return this.getParent2().findCommonAncestor2(other);
    }

    /**
     * Finds the child node that contains the given (descendant) node.
     * If the given node is not a descendant of this node, null is
     * returned.
     */
    public final Item findChildTowards(Item descendant) {
        Item d = descendant;
        // Returns null when the descendant is this node itself or lies outside its subtree.
        while (!d.isRoot()) {
            if (d.getParent2() == this)
                return d;
            d = d.getParent2();
        }
        return null;
    }

    private boolean hasLinkTo(Item other, byte direction) {
        if (this.isStateful()) {
            com.miretra.foundation.graph.EdgeIterator iter = ((ModelNode) this).getElement2().iterateEdges(direction);
            while (iter.hasNext()) {
                com.miretra.foundation.graph.Node node = iter.next().getOtherNode(direction);
                Item n = this.getView().findNodeFor(node);
                if (n != null && !n.isSelfOrDescendantOf(other)) {
                    return true;
                }
            }
        }
        // now check children
        ItemIterator iter = this.getChildIterator();
        while (iter.hasNext()) {
            if (iter.next().hasLinkTo(other, direction)) {
                return true;
            }
        }
        return false;
    }

    final synchronized void disposeTree() {
        if (children != null) {
            // The loop runs over a copy because each child's disposeTree ends by detaching the
            // child from this list. Children go first, while this node is still attached and their
            // view can still be reached.
            for (Iterator iter = new ArrayList(children).iterator(); iter.hasNext();) {
                Item element = (Item) iter.next();
                element.disposeTree();
            }
        }

        this.attributes.clear();
        if (this.userData != null) {
            this.userData.clear();
            this.userData = null;
        }
        this.cachedGraph = null;
        this.ancestorCache = null;
        this.name = null;
        this.label = null;
        this.formerParent = null;
        if (this.detachedChildren != null)
            this.detachedChildren.clear();
        this.detachedChildren = null;
        if (this.attachedChildren != null)
            this.attachedChildren.clear();
        this.attachedChildren = null;
        if (this.movedChildren != null)
            this.movedChildren.clear();
        this.movedChildren = null;
        if (this.incomingLinks != null)
            this.incomingLinks.clear();
        this.incomingLinks = null;
        if (this.outgoingLinks != null)
            this.outgoingLinks.clear();
        this.outgoingLinks = null;
        // The root has no parent, so it only clears its own state.
        if (!this.isRoot())
            this.detachFromParent();

    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onReset() {
    }

    public boolean isTransient() {
        return false;
    }

    /**
     * Detaches this Item, keeping it in its parent's attached children.
     */
    public boolean detach() {
        return detachWith(true);
    }

    /**
     * Detaches this Item, putting it in its parent's detached children.
     */
    public boolean detachNoReorder() {
        return detachWith(false);
    }

    /**
     * Detaches this Item.
     *
     * @param attach True to keep it in its parent's attached children.
     */
    public boolean detachWith(boolean attach) {
        return detachImpl(attach, false);
    }

    /**
     * Detach this Item, implementation method.
     *
     * @param attach True to keep it in its parent's attached children.
     * @param checkOnly Only check if we can detach, don't actually detach
     */
    private boolean detachImpl(boolean attach, boolean checkOnly) {
        if (isRoot()) {
            // The root has no parent and cannot be detached. checkOnly answers without changing
            // anything.
            return false;
        }

        if (checkOnly) {
            return true;
        }

        // Caches are invalidated before the move, while the parent link still leads up to the
        // root.
        invalidateUp(getParent2(), null);
        invalidateTree(this);
        getParent2().removeAttributesNamed("Fat");
        moveToList(attach);
        return true;
    }

    /**
     * Handles moving of elements to the appropriate list
     */
    protected void moveToList(boolean attach) {
        List v;
        // formerParent is set only on the first move, so repeated moves keep the original parent.
        if (formerParent == null)
            formerParent = getParent2();
        // add child to list of attached or detached elements
        if (attach) {
            if (getParent2().attachedChildren == null)
                getParent2().attachedChildren = new ArrayList();
            v = getParent2().attachedChildren;
            v.add(this);
            // detach this element from it's parent
            Item parent = this.parent;
            // The parent's list is looked up before detachFromParent clears the parent link.
            // Afterwards the link is restored, so the attached node stays in the tree and is
            // reached through its parent's attachedChildren, though it is in neither the children
            // list nor the view.
            detachFromParent();
            // keep the parent reference of the attached node
            this.parent = parent;
        } else {
            if (getParent2().detachedChildren == null)
                getParent2().detachedChildren = new ArrayList();
            v = getParent2().detachedChildren;
            v.add(this);
            detachFromParent();

        }
    }

    public boolean removeFromTree() {
        // make sure we remove any nodes that are attached elements
        clearAttachments();
        // State flags are recomputed from the root once the attachments are undone. The graph and
        // weight caches above and below this node are cleared afterwards.
        this.getRoot().computeAllStateFlags();

        this.invalidateUp(getParent2(), null);
        this.invalidateTree(this);
        return true;
    }

    /**
     * Re-adds attached children as real children, for this node and all
     * descendants.
     */
    private void clearAttachments() {
        if ((getAttachedChildren() != null) && (getAttachedChildren().size() > 0)) {
            removeAttributesNamed("Fat");
            // The list is copied because addChild removes each node from attachedChildren during
            // the loop. The parent link is cleared first because addChild refuses a child that is
            // still in a tree.
            for (Iterator iter2 = (new ArrayList(this.getAttachedChildren())).iterator(); iter2.hasNext();) {
                Item t = (Item) iter2.next();
                t.parent = null;
                addChild(t);
            }
        }

        for (Iterator iter = (new ArrayList(getChildren())).iterator(); iter.hasNext();) {
            Item element = (Item) iter.next();
            element.clearAttachments();
        }
    }

    /**
     * Returns the attached children
     */
    public List getAttachedChildren() {
        return attachedChildren;
    }

    /**
     * Check if any node at this level or below has attached children
     */
    public boolean hasAttachedDescendant() {
        return hasAttachedRecursive(this);
    }

    private boolean hasAttachedRecursive(Item t) {
        if ((t.getAttachedChildren() != null) && (t.getAttachedChildren().size() > 0)) {
            return true;
        }

        for (Iterator iter = (t.getChildren()).iterator(); iter.hasNext();) {
            Item element = (Item) iter.next();

            if (hasAttachedRecursive(element)) {
                return true;
            }
        }
        return false;
    }

    public List getDetachedChildren() {
        return detachedChildren;
    }

    public List getMovedChildren() {
        return movedChildren;
    }

    public List getIncomingLinks() {
        return incomingLinks;
    }

    public void addIncomingLink(com.miretra.foundation.graph.Edge link) {
        if (incomingLinks == null)
            incomingLinks = new ArrayList();
        incomingLinks.add(link);
    }

    public void removeIncomingLink(com.miretra.foundation.graph.Edge link) {
        if (incomingLinks != null)
            incomingLinks.remove(link);
    }

    public List getOutgoingLinks() {
        return outgoingLinks;
    }

    public void addOutgoingLink(com.miretra.foundation.graph.Edge link) {
        if (outgoingLinks == null)
            outgoingLinks = new ArrayList();
        outgoingLinks.add(link);
    }

    public void removeOutgoingLink(com.miretra.foundation.graph.Edge link) {
        if (outgoingLinks != null)
            outgoingLinks.remove(link);
    }

    /**
     * Clears the tanglicity, graph and weight caches from <b>this</b> node up to (and including)
     * the given ancestor, or up to the root.
     */
    public static void invalidateUp(Item node, Item limit) {
        if (node == null)
            return;
        // Only the first "Tanglicity" attribute of each node is removed.
        node.removeAttributesNamed("Tanglicity");
        node.cachedGraph = null;
        node.cachedTotalWeight=-1;

        // The limit node is cleared too. A null limit runs all the way to the root.
        if (node.isRoot() || node == limit)
            return;
        invalidateUp(node.getParent2(), limit);
    }

    /** Clears graph and weight caches from this node down */
    public static void invalidateTree(Item node) {
        if (node == null)
            return;
        node.cachedGraph = null;
        node.cachedTotalWeight=-1;

        for (Iterator iter = node.getChildren().iterator(); iter.hasNext();) {
            Item element = (Item) iter.next();
            invalidateTree(element);
        }
    }

    /**
     * Clears the ancestor cache from this node down.
     */
    public static void clearAncestorCache(Item node) {
        if (node == null)
            return;
        node.ancestorCache = null;
        for (Iterator iter = node.getChildren().iterator(); iter.hasNext();) {
            Item element = (Item) iter.next();
            clearAncestorCache(element);
        }
    }

    /**
     * Returns an error message if this node may not be moved to the target,
     * null otherwise.
     */
    protected String checkMoveTarget(Item target) {
        return null;
    }

    /**
     * Checks to see if this node can be dropped beneath the given target node.
     * <p>
     * NOTE: this will return null if the drop is allowed, else a message
     */
    public String checkDrop(Item target, String dropName) {
        return validateDrop(target, dropName, true);
    }

    /**
     * Drops this node on the given target node; which puts it at the end of the list
     */
    public String performDrop(Item target, String dropName) {
        return validateDrop(target, dropName, false);
    }

    private String validateDrop(Item target, String dropName, boolean checkOnly) {
        // A null result means the drop is allowed or done. Any other string, including "", means
        // nothing was moved.
        String moveError = checkMoveTarget(target);
        if (moveError != null) {
            return moveError;
        }

        if (target.acceptsChildren()) {
            if (target == this) {
                return "Cannot drop on myself.";
            } else if (target.isDescendantOf(this)) {
                return "Cannot move an ancestor node to a descendant of it.";
            }

            if (this.getParent2() == target) {
                // Dropping on the current parent is a no-op, reported as "" rather than null.
                return "";
            }

            String targetName = dropName != null ? dropName : this.getName(true);
            for (Iterator iter = target.getChildren().iterator(); iter.hasNext();) {
                Item child = (Item) iter.next();
                // The drop is refused when the target already has a child of the same type whose
                // name matches dropName, or this node's name when dropName is null.
                if (child.getName(true).equals(targetName) && child.getType().equals(this.getType())) {
                    return "Target already has a child with my name (" + targetName + ") and type (" + this.getType() + ").";
                }
            }

            if (checkOnly) {
                return null;
            }

            // take this node from it's parent node
            // and add it to the new parent as a child
            Item oldRoot = this.getParent2();
            // Caches are cleared only up to the closest common ancestor of the old and new
            // parents, or up to the root when dropping on it.
            Item clearFrom = target instanceof RootNode ? target : target.findCommonAncestor2(oldRoot);
            // detachFromParent must come first because addChild refuses a child that still has a
            // parent.
            this.detachFromParent();
            target.addChild(this);

            // cache former parent so it is displayed as moved
            if (this.formerParent == null) {
                // On the first move, remember the original parent and list this node among its
                // moved children.
                this.formerParent = oldRoot;
                if (this.formerParent.movedChildren == null) {
                    this.formerParent.movedChildren = new ArrayList();
                }

                this.formerParent.movedChildren.add(this);

            } //Special case: node moved back to its original parent
            else if (this.formerParent == target)
            {
                // Moved back to its original parent: the node is no longer listed as moved, but
                // formerParent stays set.
                if (this.formerParent.movedChildren != null)
                {
                    this.formerParent.movedChildren.remove(this);
                }
            } else if (this.formerParent.movedChildren == null) {
                // Later moves list the node with its original parent only once.
                this.formerParent.movedChildren = new ArrayList();
                this.formerParent.movedChildren.add(this);
            } else if (!this.formerParent.movedChildren.contains(this)) {
                this.formerParent.movedChildren.add(this);

            }

            // invalidate the caches of both the old and the new ancestors
            Item.invalidateUp(oldRoot, clearFrom);
            // Both chains are cleared up to and including clearFrom.
            Item.invalidateUp(target, clearFrom);

            // clear "Fat" attributes
            oldRoot.removeAttributesNamed("Fat");
            target.removeAttributesNamed("Fat");

            return null;
        }

        return "Target can't have children.";

    }

}
