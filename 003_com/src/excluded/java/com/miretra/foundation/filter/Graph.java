package com.miretra.foundation.filter;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.Model;
import com.miretra.util.collections.KeyedSet;
import com.miretra.util.collections.KeyedSetException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A view of a <code>Model</code>, containing a
 * <code>HierarchyNode</code> graph and options (see <code>ViewSpec</code>).
 */
public class Graph {

    /**
     * The model.
     */
    public final Model model;

    /**
     * The options that define the view.
     */
    public final ViewSpec options;

    /**
     * The root node.
     */
    public final RootNode root;

    /**
     * Edge nodes of this view, looked up by id in findNode(Object,boolean) and emptied by reset().
     */
    private final KeyedSet edges = new KeyedSet();

    /**
     * Cleared by reset(). It also caches relations built by a SliceSource, keyed by the source's
     * class.
     */
    private final Map attachments = new HashMap();

    /**
     * Kept across reset(). FilterBase skips any model edge used as a key here when it builds a
     * relation.
     */
    private final Map attributes = new HashMap();

    public Graph(Model model, ViewSpec options) {
        this.model = model;

        this.options = options;

        this.root = new RootNode(this);
    }

    void addEdge(HierarchyNode node) throws KeyedSetException {
        this.edges.add(node);
    }

    /**
     * A node that is not present is reported on standard error, not thrown.
     */
    void removeEdge(HierarchyNode node) throws KeyedSetException {
        if (!this.edges.remove(node))
            System.err.println("[ERROR] Tried but failed to remove " + node.getPathString(false));
    }

    /**
     * Returns the maximum depth of the view graph.
     *
     * @return int
     */
    public int maxDepth() {
        // The root counts as depth 0, so a root whose children are all leaves gives 1.
        DepthHolder holder = new DepthHolder();
        computeDepth(this.root, 0, holder);
        return holder.depth;
    }

    /**
     * Visits every node below the given one. Recursion goes as deep as the tree.
     */
    private void computeDepth(HierarchyNode node, int depth, DepthHolder holder) {
        if (depth > holder.depth)
            holder.depth = depth;
        NodeIterator children = node.childIterator();
        while (children.hasNext())
            computeDepth(children.next(), depth + 1, holder);
    }

    /**
     * Returns the node having a given path, or <code>null</code> if no node is
     * found with that path. The separator used is determined by this graph's
     * viewspec.
     * 
     * @see Graph#findNode(java.lang.String,char,boolean)
     */
    public HierarchyNode findNode(String path, boolean throwExceptionIfNotFound) {
        return findNode(path, this.options.getSeparator(), throwExceptionIfNotFound);
    }

    /**
     * Returns the node having a given path, or <code>null</code> if no node is
     * found with that path.
     * 
     * @param path
     *            the path to find
     * @param separator
     *            the string separator used to build the path
     * @param throwExceptionIfNotFound
     *            when true, if a node cannot be found with the given path, an
     *            exception is thrown; if false, this method would simply return
     *            <code>null</code>.
     */
    public HierarchyNode findNode(String path, char separator, boolean throwExceptionIfNotFound) {
        // A node found by label but belonging to another view, or whose getTree() throws
        // IllegalStateException, counts as not found.
        HierarchyNode node = findNodeByPath(path, separator);

        try {
            if (node != null && node.getTree() != this)
                node = null;
        } catch (IllegalStateException e) {
            node = null;
        }

        if (node == null && throwExceptionIfNotFound)
            throw new NoSuchElementException(path);
        else
            return node;
    }

    /**
     * Walks down from the root one token at a time. When a token matches no child, it is joined
     * with the next token using the separator, and the joined text is tried at the same level.
     * This lets labels contain the separator. Example with '.': for "a.b.c", where a has a child
     * labelled "b.c", tokens a, b, c match as a then "b.c". The token count drops from 3 to 2, and
     * 2 nodes were matched, so "b.c" is returned. StringTokenizer skips empty tokens, so repeated
     * separators collapse. An empty path gives null.
     */
    private HierarchyNode findNodeByPath(String path, char separator) {

        List nl = new ArrayList();
        HierarchyNode node = this.root;
        StringTokenizer st = new StringTokenizer(path, "" + separator);
        int tokenCount = st.countTokens();
        boolean found = false;
        String token = null;

        // Move down this tree with the tokens
        while (st.hasMoreTokens()) {
            // Get the next branch; an unmatched token is joined with the next one
            if (!found && token != null) {
                token = token + separator + st.nextToken();
                tokenCount--;
            } else {
                token = st.nextToken();
            }
            // Search this level for the token
            found = false;
            // Only the first child with a matching label is taken, so duplicate labels resolve to
            // the earliest child.
            Iterator i = node.getChildren().iterator();
            // Check all the nodes in this branch
            while (i.hasNext() && !found) {
                HierarchyNode child = (HierarchyNode) i.next();
                // If the label matches the token then go to that node
                if (child.getLabel(true).equals(token)) {
                    // Inserting at the front keeps the deepest matched node at index 0.
                    nl.add(0, child);
                    found = true;
                    node = child;
                }
            }
        }
        // Every token left after joins must have matched. A trailing unmatched token leaves fewer
        // nodes than tokens, so the result is null.
        if (nl.size() != tokenCount || nl.size() <= 0) {
            return null;
        } else {
            return (HierarchyNode) nl.get(0);
        }
    }

    /**
     * Returns the node corresponding to a given id (or other identifier
     * object), or <code>null</code> if no such node exists.
     * 
     * @param nodeId
     *            the object to search for
     * @param throwExceptionIfNotFound
     *            when true, if no node is found, then throw an
     *            <code>NoSuchElementException</code>. When false, the method
     *            returns the node <code>null</code>.
     */
    public HierarchyNode findNode(Object nodeId, boolean throwExceptionIfNotFound) {
        // Any RootNode given as id yields this view's root.
        if (nodeId instanceof RootNode)
            return this.root;

        HierarchyNode node = (HierarchyNode) this.edges.get(nodeId);

        try {
            if (node != null && node.getTree() != this)
                node = null;
        } catch (IllegalStateException e) {
            node = null;
        }

        if (node == null && throwExceptionIfNotFound)
            throw new NoSuchElementException(String.valueOf(nodeId));
        else
            return node;
    }

    /**
     * Same as calling <code>findNode(nodeId,false)</code>.
     */
    public HierarchyNode findNode(Object nodeId) {
        return findNode(nodeId, false);
    }

    /**
     * Same as calling <code>findNode(n,false)</code>.
     */
    public HierarchyNode findNode(Node n) {
        return findNode(n, false);
    }

    /**
     * Same as calling <code>findNode(n.getId(),throwExceptionIfNotFound)</code>.
     */
    public HierarchyNode findNode(Node n, boolean throwExceptionIfNotFound) {
        return findNode(n.getId(), throwExceptionIfNotFound);
    }

    /**
     * Returns an iterator over all the edge-nodes in the view (that is, nodes
     * contained in the view directly, not merely as descendents of other nodes
     * in the view). The order of the nodes is undefined.
     */
    public NodeIterator edgeIterator() {
        return new NodeIterator(this.edges.values());
    }

    /**
     * Returns a list over all the edge-nodes in the view (that is, nodes
     * contained in the view directly, not merely as descendents of other nodes
     * in the view). The order of the list is undefined.
     */
    public Collection edgeList() {
        // Returns a new list, so callers may change it without affecting the view.
        return new ArrayList(this.edges.values());
    }

    /**
     * Forces the cursor to be recalculated on next call to
     * <code>getCursor()</code>.
     */
    public void clearCursor() {
        this.cursor = null;
    }

    /**
     * Cached result of getCursor(). Null means it is recomputed on the next call. Cleared by
     * clearCursor() and reset().
     */
    private HierarchyNode cursor;

    /**
     * Returns the node at which views oriented towards a particular node should
     * start. The cursor is calculated as follows: starting at the root,
     * traverse the tree via children where there is only one child, stopping
     * early at an ignored node, and return the last node.
     */
    public HierarchyNode getCursor() {
        if (this.cursor == null) {
            this.cursor = this.root;

            // A root with zero or several children is its own cursor.
            while (this.cursor.getChildren().size() == 1) {
                this.cursor = (HierarchyNode) this.cursor.getChildren().get(0);
                // An ignored node ends the walk even if it has a single child. It is still cached
                // as the cursor.
                if (this.cursor.isIgnored())
                    return this.cursor;
            }
        }

        return this.cursor;
    }

    /**
     * Returns the root node. This will never return null.
     */
    public RootNode getRoot() {
        return this.root;
    }

    /*********************************************************************************************
     * Attachments
     ********************************************************************************************/

    /**
     * Associates an object with this <code>Graph</code>. This is typically used to
     * attach a view-specific either program-specific data object. The object
     * associated with the key may be subsequently retrieved by calling
     * <code>getAttachment(Object)</code>.
     */
    public void putAttachment(Object key, Object obj) {
        this.attachments.put(key, obj);
    }

    /**
     * Retrieves an object associated with this <code>Graph</code> by a previous call
     * to <code>putAttachment(Object,Object)</code>.
     */
    public Object getAttachment(Object key) {
        return this.attachments.get(key);
    }

    /**
     * Associates an object with this <code>Graph</code>. This is typically used to
     * attach program-specific data to a view.
     *
     * <p>The difference between this method and
     * <code>putAttachment(Object,Object)</code>, is this attachment is not
     * cleared when the view graph is reset.
     */
    public void putAttribute(Object key, Object obj) {
        this.attributes.put(key, obj);
    }

    /**
     * Removes an attribute from this <code>Graph</code>. Nothing will happen
     * if the given key does not exist.
     */
    public void removeAttribute(Object key) {
        this.attributes.remove(key);
    }

    /**
     * Retrieves an attribute associated with this <code>Graph</code> by a
     * previous call to <code>putAttribute(Object,Object)</code>.
     */
    public Object getAttribute(Object key) {
        return this.attributes.get(key);
    }

    /**
     * Returns this instance's attributes.
     *
     */
    public Map getAttributes() {
        return this.attributes;
    }

    /*********************************************************************************************
     * Relations
     ********************************************************************************************/

    /**
     * Returns true if this view already contains the relation built by the
     * given <code>SliceSource</code>.
     */
    public boolean hasBuiltRelation(SliceSource sf) {
        // True only if the relation was stored with preserveMapping. Sources of the same class
        // share one entry.
        return getAttachment(sf.getClass()) != null;
    }

    /**
     * If this view contains a relation built by the given source, that relation is
     * returned; otherwise, the relation is built from the root, stored within
     * this view if <code>preserveMapping</code> is true, and returned.
     */
    public com.miretra.foundation.graph.Graph getOrBuild(SliceSource sf, boolean preserveMapping) {
        com.miretra.foundation.graph.Graph r = (com.miretra.foundation.graph.Graph) getAttachment(sf.getClass());
        if (r == null) {
            // Always built from the root, not from the cursor.
            r = sf.getGraphFor(this.root);
            // Without preserveMapping, every call builds the relation again.
            if (preserveMapping)
                putAttachment(sf.getClass(), r);
        }
        return r;
    }

    /**
     * Causes the relation built by the given source to be deleted.
     */
    public void invalidate(SliceSource sf) {
        if ((com.miretra.foundation.graph.Graph) getAttachment(sf.getClass()) != null)
            this.attachments.remove(sf.getClass());
    }

    /*********************************************************************************************
     * House keeping
     ********************************************************************************************/

    /**
     * Resets this view-model. This has the effect of clearing the cursor,
     * disposing the root node, removing all edge nodes, and removing all
     * attachments.
     *
     */
    public synchronized void reset() {
        // Attributes are deliberately left in place.
        this.cursor = null;
        this.root.dispose();
        this.edges.clear();
        this.attachments.clear();
    }

    /**
     * Mutable holder so the recursion can update one running maximum.
     */
    private class DepthHolder {
        int depth = 0;
    }
}
