package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.LookupResult;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.collections.KeyedSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * One view of a project: the master hierarchy under root, lookups by key (nodeSet) and by
 * timestamp (nodesById), and attribute maps. Rollup graphs are cached in attributes, keyed by
 * their Aggregator.
 */
public class HierarchyModel {

  public XBaseModel project;

  public ModelProvider provider;

  /**
   * Master hierarchy containing all nodes in this view
   */
  public RootNode root;

  /**
   * Root node of collapsed view. Do not read this field directly; always call
   * getCollapsedRoot()
   */
  private HiNode collapsedRoot;

  /**
   * The nodes referenced by this view
   */
  private final KeyedSet nodeSet = new KeyedSet();

  /**
   * Lookup map, used for looking up nodes by time stamp
   */
  public final HashMap<Long, HiNode> nodesById = new HashMap<Long, HiNode>();

  /**
   * Map containing arbitrary attributes
   */
  private final Map attributes = new HashMap();

  /**
   * Map containing arbitrary transient attributes, cleared on dispose
   */
  private final Map transientAttributes = new HashMap();

  /**
   * Cached result of isFlat()
   */
  private Boolean flat = null;

  private boolean disposed = false;

  /**
   * Constructor HierarchyModel
   * 
   * @param project the model
   * @param provider the model provider
   */
  public HierarchyModel(XBaseModel project, ModelProvider provider) {
    this.project = project;
    this.provider = provider;
    // The root is created here, so it is non-null from construction until dispose().
    root = new RootNode(this);
  }

  void addNode(HiNode node) {
    nodeSet.add(node);
    // Keyed by timestamp, so a later node with the same timestamp replaces the earlier entry.
    nodesById.put(new Long(node.getTimestamp()), node);
  }

  void removeNode(HiNode node) {
    Long id = new Long(node.getTimestamp());
    if (nodesById.get(id) == node)
      nodesById.remove(id);
    // A failed removal is only logged; callers get no exception.
    if (!nodeSet.remove(node))
      HeadwayLogger.severe(" Tried but failed to remove " + node.getPathName(false));
  }

  /**
   * Return the set of nodes referenced by this model
   */
  public KeyedSet getNodeSet() {
    return nodeSet;
  }

  public ModelProvider getProvider() {
    return provider;
  }

  /**
   * Check if the model is populated with anything
   */
  public boolean isPopulated() {
    return root != null && root.hasDerivedDescendants();
  }

  /**
   * True when the view stands at a filter boundary: some of its nodes have been filtered out
   * (hidden), so an undo past the filter would have to unfilter them first.
   */
  public boolean isFilterBoundary() {
    return root != null && containsHidden(root);
  }

  private static boolean containsHidden(HiNode node) {
    if (node.isHidden())
      return true;
    for (HiNode child : node.getChildNodes()) {
      if (containsHidden(child))
        return true;
    }
    return false;
  }

  /**
   * Returns true if the root is not dirty. The result is cached.
   */
  public boolean isFlat() {
    // Computed once from the root's dirty state. Nothing in this class resets it.
    if (flat == null)
      flat = new Boolean(!getRoot().isDirty(true));

    return flat.booleanValue();
  }

  /**
   * The style a layout of this model takes: 1 (flat, Layouter.STYLE_FLAT) for a flat model, else
   * 0 (nested, Layouter.STYLE_NESTED).
   */
  public int getLayoutStyle() {
    return isFlat() ? 1 : 0;
  }

  /**
   * Find descendant node with matching path and type, using the provider's
   * separator.<p> Note that if more than one node matches, only the first one
   * encountered will be returned.<p>
   * 
   * @param path the full path
   * @param types the full type, may be null
   * @param forceMatchingType if 1, a node whose type description matches is
   *          accepted too
   * @param throwIfNotFound if true, this method will throw NoSuchElement if no
   *          match is found
   */
  public HiNode findNode(String[] path, String[] types, String[] typesAlt,
      int forceMatchingType, boolean throwIfNotFound) {
    return findNodeByPath(path, types, typesAlt, provider.separator(),
        forceMatchingType, throwIfNotFound);
  }

  /**
   * Find descendant node with matching path and type.<p> Note that if more
   * than one node matches, only the first one encountered will be
   * returned.<p>
   * 
   * @param path the full path
   * @param types the full type, may be null
   * @param separator separator used to join path segments
   * @param typeComparisonMode if 1, a node whose type description matches is
   *          accepted too
   * @param errorIfNotFound if true, this method will throw NoSuchElement if no
   *          match is found
   */
  public HiNode findNodeByPath(String[] path, String[] types, String[] typesAlt,
      char separator, int typeComparisonMode, boolean errorIfNotFound) {
    HiNode nodeMain = searchPath(path, types, typesAlt, separator, typeComparisonMode);

    // nodes that are not part of this model are not returned
    try {
      // A node whose getView() throws IllegalStateException is treated as not belonging to this
      // view.
      if (nodeMain != null && nodeMain.getView() != this)
        nodeMain = null;
    } catch (IllegalStateException e) {
      nodeMain = null;
    }

    // throw an exception if none found and requested to do so
    if (nodeMain == null && errorIfNotFound) {

      // The message is the path joined with the separator, e.g. {"a","b"} with '.' gives "a.b".
      StringBuffer error = new StringBuffer();

      for (int i = 0; i < path.length; i++) {
        if (i > 0)
          error.append(separator);
        error.append(path[i]);
      }

      throw new NoSuchElementException(error.toString());

    }

    return nodeMain;

  }

  private HiNode searchPath(String[] path, String[] types, String[] typesAlt,
      char separator, int typeComparisonMode) {
    HiNode node = root;
    HiNode sub;
    boolean done = false;
    String name = null;

    // A segment that matches no child is joined to the next one and tried again at the same node.
    // For example, {"a","b"} finds a child literally named "a.b". The types check uses the index
    // of the last joined segment, so types needs one entry per segment.
    for (int i = 0; i < path.length; i++) {

      // an unmatched segment is joined with the next one
      if (!done && name != null)
        name += separator + path[i];
      else
        name = path[i];

      done = false;
      Iterator it = node.getChildNodes().iterator();
      while (!done && it.hasNext()) {

        sub = (HiNode) it.next();

        if (sub.getName(true).equals(name)) {
          // A null types array accepts any type. Otherwise the type name must match, or, in mode
          // 1, the type description.
          if (types == null || sub.getTypeName().equals(types[i])) {
            node = sub;
            done = true;
          } else if (typeComparisonMode == 1
              && sub.getTypeDescription().equals(types[i])) {
            node = sub;
            done = true;
          }
        }

      }

      // Succeeds only if the last segment matched. An empty path, or a trailing unmatched segment,
      // yields null.
      if (i == path.length - 1 && done)
        return node;
    }

    return null;
  }

  /**
   * Find a descendant with given name using the given separator.
   */
  public HiNode findNodeByName(String name, char separator) {
    // strip out the wildcards at the end
    if ((name.charAt(name.length() - 1) == '*' || name.charAt(name.length() - 1) == '?')
        && name.lastIndexOf(separator) > -1)
      name = name.substring(0, name.lastIndexOf(separator));

    // A trailing * or ? has been dropped with its last segment, e.g. "a.b.*" with '.' becomes
    // "a.b". An empty name throws before reaching this point.
    HiNode node = root;
    HiNode sub;
    boolean done = false;
    String myName = null;

    // StringTokenizer skips empty tokens, so repeated separators count as one. Unlike searchPath,
    // no type is checked.
    StringTokenizer tok = new StringTokenizer(name, separator + "");
    while (tok.hasMoreTokens()) {

      String token = tok.nextToken();
      // an unmatched token is joined with the next one
      if (!done && myName != null)
        myName += separator + token;
      else
        myName = token;

      done = false;
      Iterator it = node.getChildNodes().iterator();
      while (it.hasNext() && !done) {
        sub = (HiNode) it.next();

        if (sub.getName(true).equals(myName)) {
          node = sub;
          done = true;
        }

      }

      if (!tok.hasMoreTokens() && done)
        return node;
    }
    return null;
  }

  /**
   * Exhaustive (slow) lookup by real name, optionally with a method signature in brackets. A node
   * whose name (with '$' as the separator) or path matches is returned as an exact result; a
   * method must also agree on the simple names of its parameter types. Without a match the last
   * segment is dropped and the search repeats; when no separator is left the root is returned as
   * an inexact result. "root" gives the root.
   *
   * @param uncleanRealName the real name, optionally with a signature
   * @param mode not used
   */
  public LookupResult findByRealName(String uncleanRealName, int mode) {
    String realName = uncleanRealName;
    String processedName;
    if (realName.indexOf("(") != -1) {
      processedName = realName.substring(0, realName.indexOf("("));
    } else {
      processedName = realName;
    }

    HeadwayLogger.info("WARNING ... SLOW ... (Exhaustively) Finding real name of: " + processedName);

    if (processedName.equals("root")) {
      return new LookupResult(this, this.root, true);
    }

    char separator = provider.separator();
    while (true) {
      Iterator i = getNodeList().iterator();
      while (i.hasNext()) {
        HiNode n = (HiNode) i.next();

        // Methods must also agree on parameter types; other kinds match on the name alone.
        if (n.computeName(false).replace('$', separator).equals(processedName)) {
          if (!("method".equals(n.getTypeName()))) {
            return new LookupResult(this, n, true);
          } else if (paramTypesMatch(parseParamTypes(n.getPathName(true)), parseParamTypes(realName))) {
            return new LookupResult(this, n, true);
          }
        } else if (n.getPathName(false).equals(realName)) {
          return new LookupResult(this, n, true);
        }
      }

      if (realName.lastIndexOf(separator) == -1) {
        return new LookupResult(this, this.root, false);
      }

      // Go to a shorter path.
      processedName = realName.substring(0, realName.lastIndexOf(separator));
      realName = processedName;
    }
  }

  /**
   * The simple names of the parameter types in the last brackets of the name, or null when it
   * has none (or empty brackets).
   */
  private static String[] parseParamTypes(String name) {
    if (name.lastIndexOf("(") < 0 || name.lastIndexOf(")") <= 0
        || name.lastIndexOf("(") + 1 == name.lastIndexOf(")"))
      return null;
    String[] types = name.substring(name.lastIndexOf("(") + 1, name.lastIndexOf(")")).split(", ");
    for (int j = 0; j < types.length; j++) {
      if (types[j].lastIndexOf(".") != -1)
        types[j] = types[j].substring(types[j].lastIndexOf(".") + 1);
    }
    return types;
  }

  /**
   * Two null lists match (neither side has parameters); otherwise the lists must agree in length
   * and, name by name, on the simple names.
   */
  private static boolean paramTypesMatch(String[] left, String[] right) {
    if (left == null || right == null)
      return left == right;
    if (left.length != right.length)
      return false;
    for (int i = 0; i < left.length; i++) {
      if (!left[i].substring(left[i].lastIndexOf('.') + 1).equals(right[i]))
        return false;
    }
    return true;
  }

  /**
   * Get the node with given timestamp
   * 
   * @param timestamp a long
   * @param errorIfNotFound if true an unchecked exception is thrown if
   *          timestamp cannot be found
   */
  public HiNode getNodeById(long timestamp, boolean errorIfNotFound) {

    // Any negative timestamp, or the root's own, resolves to the root without a map lookup.
    if (timestamp < 0 || root.getTimestamp() == timestamp)
      return root;

    Object o = nodesById.get(new Long(timestamp));

    // throw an exception if none found and requested to do so
    if (o == null && errorIfNotFound) {
      throw new NoSuchElementException(timestamp + "");
    }

    return (HiNode) o;
  }

  public HiNode getNodeFor(Object key, boolean throwIfNotFound) {

    // The root's key is the root itself and it is not in nodeSet, so it is matched here.
    if (key instanceof RootNode)
      return root;

    HiNode hiNode = (HiNode) nodeSet.get(key);

    if (hiNode == null && throwIfNotFound)
      throw new NoSuchElementException(String.valueOf(key));

    return hiNode;

  }

  /**
   * Get the node for given key
   */
  public HiNode getNodeFor(Object key) {
    return getNodeFor(key, false);
  }

  /**
   * Get the node for given graph node in the context of this view
   */
  public HiNode getNodeFor(Node node) {
    return getNodeFor(node, false);
  }

  /**
   * Get the node for given graph node in the context of this view
   */
  public HiNode getNodeFor(Node node, boolean errorIfNotFound) {
    return getNodeFor(node.getKey(), errorIfNotFound);
  }

  /**
   * Get a list of the nodes
   */
  public Collection getNodeList() {
    // A copy, so changes to the returned list do not affect nodeSet.
    return new ArrayList(nodeSet.values());
  }

  /**
   * Clear cached collapsed root so that it is re-evaluated
   */
  public void clearCollapsedRoot() {
    collapsedRoot = null;
  }

  /**
   * Return the current collapsedRoot. If none exists, collapse and use result.
   */
  public HiNode getCollapsedRoot() {
    // Descends while a node has exactly one child. It stops at a node with zero or several
    // children, or at the first placeholder reached. The result stays cached until
    // clearCollapsedRoot().
    if (collapsedRoot == null) {
      collapsedRoot = root;
      while (true) {
        if (collapsedRoot.getChildNodes().size() == 1) {
          collapsedRoot = collapsedRoot.getChildNodes().get(0);
          if (collapsedRoot.isPlaceholder())
            return collapsedRoot;
        } else
          break;
      }
    }

    return collapsedRoot;
  }

  /**
   * Get the root node for this model
   */
  public RootNode getRoot() {
    return root;
  }

  /**
   * Add an arbitrary attribute to this view
   */
  public void putAttribute(Object name, Object value) {
    attributes.put(name, value);
  }

  /**
   * Retrieve an arbitrary attribute
   */
  public Object getAttribute(Object name) {
    return attributes.get(name);
  }

  /**
   * Associate a transient object, cleared when the model is disposed.
   */
  public void putTransient(Object key, Object value) {
    transientAttributes.put(key, value);
  }

  public void removeTransient(Object key) {
    transientAttributes.remove(key);
  }

  public Object getTransient(Object key) {
    return transientAttributes.get(key);
  }

  public boolean hasRollup(Aggregator id) {
    return getAttribute(id) != null;
  }

  /**
   * Get a specified rollup on this view- lazy created
   */
  public Graph getRollup(Aggregator id, boolean stored) {
    // do we already have
    Graph roll = (Graph) getAttribute(id);

    if (roll == null) {
      // Equal aggregators share one cache slot, and RollupTraversal compares by class. When stored
      // is false, a new graph is built on every call.
      roll = id.buildRollup(root);
      if (stored)
        putAttribute(id, roll);
    }

    return roll;
  }

  public void removeRollup(Aggregator id) {
    Graph roll = (Graph) getAttribute(id);
    if (roll != null)
      attributes.remove(id);
  }

  /**
   * Safe to call repeatedly; only the first call releases anything. Afterwards root, provider and
   * project are null.
   */
  public synchronized void dispose() {
    if (!disposed) {
      collapsedRoot = null;

      root.dispose();
      nodeSet.clear();
      nodesById.clear();
      attributes.clear();
      project = null;
      if (provider != null)
        provider.setSettings(null);

      provider = null;
      root = null;
      collapsedRoot = null;
      transientAttributes.clear();
    }

    disposed = true;
  }

}
