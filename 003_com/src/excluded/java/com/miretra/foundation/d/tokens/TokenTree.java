package com.miretra.foundation.d.tokens;

import com.miretra.foundation.filter.AbstractViewBuilder;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.filter.TreeListener;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.view.Navigator;
import com.miretra.foundation.view.ViewBuilder;
import com.miretra.util.filter.ItemFilter;
import com.miretra.util.text.TokenizableString;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * An AbstractViewBuilder for generating a filter tree based on a segmented name
 * tree.
 * </p>
 */

public class TokenTree extends AbstractViewBuilder implements ViewBuilder {

	/**
	 * Builds the whole tree eagerly. Every graph node becomes one LeafToken, and meta tokens are
	 * created on demand for its token and for each of that token's prefixes.
	 */
	public TokenTree(Graph graph, String key) throws Exception {
		
		this.graph = graph;
		this.name = key;
		
		this.navigator = new Navigator(graph, this);
		this.root = new com.miretra.foundation.filter.Graph(navigator, this);

		// we'll need to keep track of all the nodes in the graph
		Map tokenNodes = new HashMap();

		// for each node in the graph
		NodeIterator nodes = graph.nodeIterator();
		while (nodes.hasNext()) {

			Node node = nodes.next();

			// build a token node
			LeafToken token = new LeafToken(node);

			// attach to the tree
			attach(token, token.getToken(), tokenNodes);

		}

	}

	/**
	 * Attaches node under the MetaToken for prefix, creating missing ancestors recursively; a null
	 * prefix puts the node directly under the root.
	 */
	private void attach(HierarchyNode node, TokenizableString prefix, Map tokenNodes) {

		// if we've reached the root
		if (prefix == null) {

			// attach it...
			root.root.addChild(node);

		} else {

			// find the token node for the prefix
			MetaToken prefixNode = (MetaToken) tokenNodes.get(prefix);

			// if neccessary, create and attach it
			if (prefixNode == null) {
				prefixNode = new MetaToken(prefix);
				// Registered before recursing, so the map already holds this prefix while its
				// ancestors are attached; each MetaToken is attached exactly once.
				tokenNodes.put(prefix, prefixNode);
				attach(prefixNode, prefixNode.getToken().getPrefix(), tokenNodes);
			}

			// attach the child to the parent
			prefixNode.addChild(node);

		}

	}

	public com.miretra.foundation.filter.Graph getRoot() {
		return root;
	}

	private final Navigator navigator;

	private final com.miretra.foundation.filter.Graph root;

	private final Graph graph;
	
	private final String name;

	// -------------------------------------------------------------------------
	// UNSUPPORTED STUFF

	@Override
	protected com.miretra.foundation.filter.Graph buildView(
			com.miretra.foundation.filter.Graph graph, Navigator nav, ItemFilter filter) {
		throw new UnsupportedOperationException();
	}

	public Navigator isIncluded(ItemFilter filter) {
		throw new UnsupportedOperationException();
	}

	public String getName() {
		throw new UnsupportedOperationException();
	}

	public String getDescription() {
		throw new UnsupportedOperationException();
	}

	public Settings getSettings() {
		throw new UnsupportedOperationException();
	}

	public TreeListener getListener() {
		return null;
	}

	public boolean isReorderable() {
		return false;
	}

	public boolean isEditable() {
		return false;
	}

}
