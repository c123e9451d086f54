package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XSItemNode;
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
 * Owns the view nodes of one view; every node is registered both by key and by id.
 */
public class ViewTree {
	public XSItemNode model;

	public ViewDefinition source;

	public RootNode root;

	private HiViewNode current;

	private final KeyedSet nodeSet = new KeyedSet();

    // BE CAREFUL NOT TO USE THIS FOR ANYTHING BUT TEMPORARY LOOK-UPS.
    public final HashMap<Long, HiViewNode> nodesById = new HashMap<Long, HiViewNode>();

	private final Map attributes = new HashMap();

	private final Map extras = new HashMap();

	private Boolean cachedEmpty = null;

	private boolean disposed = false;

	public ViewTree(XSItemNode model, ViewDefinition source) {
		this.model = model;
		this.source = source;
		root = new RootNode(this);
	}

	@SuppressWarnings("unchecked")
    void register(HiViewNode n) {
		nodeSet.add(n);
		// The first node registered under an id keeps it, and a later node with the same id is not
		// indexed by id.
		if (nodesById.get(n.getStamp()) == null) {
			nodesById.put(n.getStamp(), n);
		}
	}

	void unregister(HiViewNode n) {
		// Removal by id happens even if removal from the key set fails, which is only logged.
		nodesById.remove(n.getStamp());
		if (!(nodeSet.remove(n))) {
            HeadwayLogger.severe(" Tried but failed to remove " + n.getPathName(false));
		}
	}

	public KeyedSet getNodeSet() {
		return nodeSet;
	}

	public ViewDefinition getSource() {
		return source;
	}

	public boolean isEmpty() {
		return !root.hasChildren();
	}

	public boolean isRenderable() {
		if (cachedEmpty == null) {
			// Computed once and cached; it is never reset, so later content changes are not seen.
			cachedEmpty = new Boolean(!this.getRoot().hasContent());
		}
		return !cachedEmpty.booleanValue();
	}

	/**
	 * Finds the node at a specified path from the root.
	 * @param path An array of node names from the root that identify the node.
	 * @param types An array of kinds for each path element, or null. If null,
	 * the kinds will be ignored.
	 * @param sigs Not used.
	 * @param mode 0=exact, 1=fuzzy, i.e. a node whose general kind matches is also accepted.
	 *
	 * @throws NoSuchElementException If there is no node found for the specified path,
	 * and mustExist == true.
	 */
	public HiViewNode findNode(String[] path, String[] types, String[] sigs, int mode, boolean mustExist) {
		return findNodeOrFail(path, types, sigs, source.getSeparator(), mode, mustExist);
	}

	private HiViewNode findNodeOrFail(String[] path, String[] types, String[] sigs, char separator, int mode, boolean mustExist) {
		HiViewNode n = searchPath(path, types, sigs, separator, mode);
        try {
           // A node found in a different tree counts as not found, and so does a node whose
           // getViewTree throws IllegalStateException.
           if (n != null && n.getView() != this)
               n = null;
        } catch (IllegalStateException e) {
           n = null;
        }
		if (n == null && mustExist) {
			StringBuffer sb = new StringBuffer();
			// The message is the path joined with the separator, for example a, b gives "a.b" with
			// '.'.
			for (int j = 0; j < path.length; j++) {
				if (j > 0)
					sb.append(separator);
				sb.append(path[j]);
			}
			throw new NoSuchElementException(sb.toString());
		} else {
			return n;
		}
	}

	private HiViewNode searchPath(String[] path, String[] types, String[] sigs,
			char separator, int mode) {
		HiViewNode visitNode = this.root;
		boolean found = false;
		String matchName = null;
		for (int i = 0; i < path.length; i++) {
			// After an unmatched element, the next element is appended to it, so a child whose
			// name contains the separator can still match.
			if (!(found) && matchName != null) {
				matchName += separator + path[i];
			} else {
				matchName = path[i];
			}
			found = false;
			Iterator j = visitNode.getChildSnapshot().iterator();
			while (j.hasNext() && !(found)) {
				HiViewNode n = (HiViewNode) j.next();
				if (n.getPathName(true).equals(matchName)) {
					// With null types any kind matches; an "extension" type matches any HiNodeBase
					// and a "folder" type matches any ItemNode.
					if (types == null // let path match immediately...
                        || n.getType().equals(types[i])
                        || (n instanceof HiNodeBase && "extension".equals(types[i]))
                        || (n instanceof ItemNode && "folder".equals(types[i])) ) {
						found = true;
						visitNode = n;
					} else if (mode == 1 && n.getTypeName().equals(types[i])) {
						found = true;
						visitNode = n;
					}
				}
			}
			// path match ok, all parts matched all the way through
			if (i == path.length - 1 && found)
				return visitNode;
		}
		// search failed without satisfying any conditions above:
		return null;
	}

	/**
	 * @deprecated Exhaustive and SLOW lookup by real name.
	 * 
	 * @param uncleanRealName The real name, optionally with a signature.
	 * @param mode Not used.
	 */
	@Deprecated
	public LookupResult findByRealName(String uncleanRealName, int mode) {
		String realName = uncleanRealName;
		String unResolved = null; 
		String processedName;
		if (realName.indexOf("(") != -1) {
			processedName = realName.substring(0, realName.indexOf("("));
		} else {
			processedName = realName;
		}
		
        HeadwayLogger.info("WARNING ... SLOW ... (Exhaustively) Finding real name of: " + processedName);
		
		// A real name of root returns the root.
		if (processedName.equals("root")) {
			HeadwayLogger.info("Root return.");
			return new LookupResult(this, this.root, true);
		}
		// Each pass takes a fresh iterator, so every pass visits all the nodes.
		while (true) {
			NodeIterator i = this.nodeIterator();
			while (i.hasNext()) {
				HiViewNode n = i.next();

				// Methods must also agree on parameter types; other kinds match on the name alone.
				if (normalizeNames(n.computeName(false)).equals(processedName)) {
					String divvy = n.getPathName(true);
					if (!("method".equals(n.getType()))) {
						// good match! bail out.
						return new LookupResult(this, n, true);
					} else if (ViewTree.pathsMatch(
							ViewTree.parseParamTypes(divvy),
							ViewTree.parseParamTypes(realName))) {
						// good match! bail out.
						return new LookupResult(this, n, true);				
					}
				} else if (n.getPathName(false).equals(realName)) {
					return new LookupResult(this, n, true);
				}
			}

			// With no separator left the search gives up and returns the root as an inexact
			// result.
			if (realName.lastIndexOf(source.getSeparator()) == -1) {
				return new LookupResult(this, this.root, false);
			}
			
			// Go to a shorter path.
			processedName = realName.substring(0, realName.lastIndexOf(source.getSeparator()));
			realName = processedName;
            HeadwayLogger.info("Now Lookin': Using full real name of: " + realName + "   " + processedName);
		}
	}

	/**
	 * Not a general routine at all. This is used purely for the real name look up.
	 * Replaces every '$' with the source separator.
	 */
	@Deprecated
	protected String normalizeNames(String suspect) {
		String subSuspect = suspect;
		// Repeats until no '$' remains; with '$' as separator this would never end.
		while (subSuspect.contains("$")) {
			subSuspect = subSuspect.replace('$', this.getSource().getSeparator());
		}
		
		return subSuspect;
	}

	public HiViewNode findByName(String path) {
		return findByPath(path, source.getSeparator());
	}

	public HiViewNode findByPath(String path, char separator) {
		return this.resolvePath(path, separator, false, true);
	}

	public HiViewNode findByPathStrict(String path, char separator, boolean forgiving) {
		return this.resolvePath(path, separator, forgiving, true);
	}

	/**
	 * Resolves a separator-delimited path from the root.
	 * @param path The path; a trailing '*' or '?' drops the last element.
	 * @param separator The path separator.
	 * @param forgiving If true, the extra children are searched when no child matches.
     * @param forNameDisplay If false, node names are normalized before comparing.
	 * @return The node, or null if the last path element was not matched.
	 */
	public HiViewNode resolvePath(String path, char separator, boolean forgiving, boolean forNameDisplay) {
		// A trailing wildcard is dropped together with the last path element.
		if ((path.charAt(path.length() - 1) == '*') || (path.charAt(path.length() - 1) == '?')) {
			if (path.lastIndexOf(separator) > -1) {
				path = path.substring(0, path.lastIndexOf(separator));
			}
		}
		HiViewNode root = this.root;
		boolean found = false;
		String anon = null;
		StringTokenizer st = new StringTokenizer(path, "" + separator);
		while (st.hasMoreTokens()) {
			String pathTok = st.nextToken();
			found = false;
			Iterator j = root.getChildSnapshot().iterator();
			while (j.hasNext() && !(found)) {
				HiViewNode n = (HiViewNode) j.next();
				String immediate = n.getPathName(true);
				if (!forNameDisplay) {
					immediate = this.normalizeSignature(immediate);
				}
				if (immediate.equals(pathTok)) {
					root = n;
					found = true;
				}
			}
			// When forgiving, the extra children are searched as well.
			if (forgiving && !(found)) {
				if(root.hasDirtyChildren()) {
				Iterator k = root.getDirtyChildren().iterator();
				while (k.hasNext() && !(found)) {
					HiViewNode n = (HiViewNode) k.next();
					String immediate = n.getPathName(true);
					if (!forNameDisplay) {
						immediate = this.normalizeSignature(immediate);
					}
					if (immediate.equals(pathTok)) {
						root = n;
						found = true;
					}
				}
				}
			}
			// Returns as soon as the last token matches; a miss on any token leaves found false
			// only if the last token also misses.
			if (!st.hasMoreTokens() && found){
				break;
			}
		}
		if (found)
			return root;
		return null;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	protected static boolean hasArgs(String staticString) {
		int test = staticString.lastIndexOf("(");
		// A '(' at index 0 does not count as an argument list.
		if (test > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	protected static String stripArgs(String staticString) {
		int test = staticString.lastIndexOf("(");
		if (test > 0) {
			return staticString.substring(0, staticString.lastIndexOf("("));
		} else {
			return staticString;
		}
	}

	/**
	 * Removes the argument list and the last dotted element.
	 * @deprecated
	 */
	@Deprecated
	protected static String stripSignature(String actual) {
		try {
			// For "a.b.m(int)" this gives "a.b".
			if (actual.lastIndexOf("(") > 0 && actual.lastIndexOf(".") > 0) {
				actual = actual.substring(0, actual.lastIndexOf("("));
				actual = actual.substring(0, actual.lastIndexOf("."));
				return actual;
			} else {
				return actual;
			}
		} catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
		}
		return actual;
	}

	/**
	 * A helper function used for extracting method parameter types.
	 * 
	 * @param tryMe A static string including method parameters, which must be
	 * at the end of it and formatted using comma-space between parameters.
	 * @return The simple names of the parameter types, or null if there are
	 * no parameters or parsing fails.
	 * @deprecated
	 */
	@Deprecated
	protected static String[] parseParamTypes(String tryMe) {
		try {
			if (tryMe.lastIndexOf("(") < 0 || tryMe.lastIndexOf(")") <= 0) {
				return null;
			} else if ((tryMe.lastIndexOf("(") + 1) == tryMe.lastIndexOf(")")) {
				// same no args is empty...
				return null;
			} else {
				String inner = tryMe.substring(tryMe.lastIndexOf("(") + 1, tryMe.lastIndexOf(")"));
				// Parameters must be split on ", "; for "(java.lang.String, int)" this gives
				// String and int.
				String[] types = inner.split(", ");
				for (int j = 0; j < types.length; j++) {
					if (types[j].lastIndexOf(".") != -1) {
						types[j] = types[j].substring(types[j].lastIndexOf(".") + 1);
					} else {
						// must be primitive
						continue;
					}
				}
				return types;
			}
		} catch (Exception e) {
			HeadwayLogger.warning("unresolvedTypesInSignature FAILED for: " + tryMe);
            HeadwayLogger.logStackTrace(e);
			return null;
		}
	}

	/**
	 * Normalizes a node name that carries a signature or a ':' suffix.
	 * 
	 * @deprecated
	 */
	@Deprecated
	private String normalizeSignature(String rawSig) {
		String dissewpah = rawSig;
		// A '(' takes priority over a ':'; only the text before the first one found is kept.
		int first = dissewpah.lastIndexOf('(');
		if (first != -1) {
			dissewpah = dissewpah.substring(0, first);
		} else {
			first = dissewpah.indexOf(":");
			if (first != -1) {
				dissewpah = dissewpah.substring(0, first);
			}
		}
		int second = dissewpah.lastIndexOf(')');
		if (first != -1 && second != -1) {
			// Only reached when a ')' is still left after the cut.
			String d = dissewpah.substring(second);
			String r = dissewpah.substring(0, first + 1);
			dissewpah = r + d;
		}
		return dissewpah;
	}

	/**
	 * Looks up a node by id. A negative id or the root's id gives the root.
	 */
	public HiViewNode findByKey(long key, boolean mustExist) {
		// Any negative key returns the root and is never looked up in the id map.
		if (key < 0 || root.getStamp() == key)
			return root;

		HiViewNode n = (HiViewNode) nodesById.get(key);
		if (n == null && mustExist)
			throw new NoSuchElementException(String.valueOf(key));

		return n;

	}
	
	/**
	 * Looks up a node by its key object.
	 * 
	 * @param key The key object, or the root node itself.
	 * @param mustExist If true, an exception is thrown if the lookup fails.
	 */
	public HiViewNode findByObjectOrFail(Object key, boolean mustExist) {
		// The root is not in the node set, so it is matched by type instead.
		if (key instanceof RootNode)
			return root;

		HiViewNode n = (HiViewNode) nodeSet.get(key);
		if (n == null && mustExist)
			throw new NoSuchElementException(String.valueOf(key));

		return n;
	}

	/**
	 * Gets the node corresponding to the given key.
	 * 
	 * @param key
	 *            An object key, or the root node itself.
	 *            
	 * @see HiViewNode#getKey()
	 */
	public HiViewNode findByObject(Object key) {
		return this.findByObjectOrFail(key, false);
	}

	/**
	 * Gets the view node corresponding to a keyed graph node.
	 * 
	 * @param gn
	 *            The keyed graph node.
	 */
	public HiViewNode findByEdgeKey(Node gn) {
		return findByGraphNode(gn, false);
	}

	/**
	 * Gets the view node corresponding to a keyed graph node.
	 * 
	 * @param gn
	 *            The keyed graph node.
	 * @param mustExist
	 *            If true, an exception is thrown if the lookup fails.
	 * 
	 * @see HiViewNode#getKey()
	 */
	public HiViewNode findByGraphNode(Node gn, boolean mustExist) {
		return findByObjectOrFail(gn.getKey(), mustExist);
	}

	/**
	 * Returns an iterator of all nodes in the node set.
	 */
	public NodeIterator nodeIterator() {
		return new NodeIterator(nodeSet.values());
	}

	/**
	 * Returns a copy of the collection of all nodes.
	 */
	public Collection nodeList() {
		// A new list each call, so changing it does not touch the tree.
		return new ArrayList(nodeSet.values());
	}

	/**
	 * Notify that the current node has changed (clears it).
	 */
	public void clearCurrent() {
		current = null;
	}

	/**
	 * Gets the current node, for view filtering purposes. This is the first node that does not
	 * have exactly one child, or that is an item node.
	 */
	public HiViewNode getTopNode() {
		if (current == null) {
			current = root;
			// Walks down single-child chains and stops at the first node with zero or several
			// children or at an item node; the result is cached until clearCurrent.
			do {
				if (current.getChildCount() != 1)
					break;
				current = (HiViewNode) current.getChildSnapshot().get(0);
			} while (!(current instanceof ItemNode)); //if leaf is an item, go no further
		}
		return current;
	}

	public RootNode getRoot() {
		return root;
	}

	/**
	 * Attaches a value to the tree. These persist until the tree is disposed.
	 */
	public void putAttribute(Object key, Object data) {
		attributes.put(key, data);
	}

	/**
	 * Gets a tree attribute.
	 */
	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	/**
	 * Attaches an extra value to the tree.
	 */
	public void putExtra(Object key, Object data) {
		extras.put(key, data);
	}
	
	public void removeExtra(Object key) {
		extras.remove(key);
	}

	/**
	 * Gets an extra value.
	 */
	public Object getExtra(Object key) {
		return extras.get(key);
	}

	/**
	 * Checks that the graph has been stored as a tree attribute.
	 */
	public boolean hasGraph(EdgeSource es) {
		return getAttribute(es) != null;
	}

	/**
	 * A universal accessor for tree graphs. Graphs are stored as attributes.
	 * 
	 * @param es The graph provider
	 * @param save If true, saves the graph as a tree attribute.
	 */
	public Graph graphFor(EdgeSource es, boolean save) {
		// A graph built without save is rebuilt on every call.
		Graph g = (Graph) getAttribute(es);
		if (g == null) {
			g = es.buildGraph(root);
			if (save)
				putAttribute(es, g);
		}
		return g;
	}

	public void clearGraph(EdgeSource es) {
		Graph g = (Graph) getAttribute(es);
		if (g != null)
			attributes.remove(es);
	}

	public synchronized void dispose() {
		// Safe to call more than once; the second call does nothing.
		if (!disposed) {
			current = null;
			root.dispose();
			nodeSet.clear();
            nodesById.clear();
			attributes.clear();
			model = null;
			if (source != null)
				source.setSource((ItemSource) null);
			source = null;
			root = null;
			current = null;
			extras.clear();
		}
		disposed = true;
	}

	/**
	 * Compares the parameter types element by element, using the simple
	 * names of the left array.
	 * 
	 * @deprecated 
	 */
	@Deprecated
	public static boolean pathsMatch(String[] left, String[] right) {
		boolean matched = true;
		String simpleName;
		// Two null arrays match, which means neither side has parameters.
		if (left != null || right != null) {
			if (left != null && right == null) {
				return false;
			} else if (left == null && right != null) {
				return false;
			} else {
				if (left.length != right.length) {
					return false;
				}
				for (int i = 0; i <= (left.length - 1); i++) {
					// Only the left side is cut to its simple name, so the right side must already
					// hold simple names.
					simpleName = left[i].substring(left[i].lastIndexOf('.') + 1);
                    HeadwayLogger.warning("        Comparing " + left[i] + " and " + right[i]);
					if (!(simpleName.equals(right[i]))) {
						matched = false;
                        HeadwayLogger.warning("            NOT matched");
						break;
					}
				}
			}
		}
		return matched;
	}
}
