package com.miretra.foundation.d.tokens;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Node;
import com.miretra.util.text.TokenizableString;

/**
 * <p>
 * A tree node which represents a single token backed by a graph node.
 * </p>
 */

public class LeafToken extends GraphBackedNode implements Token2 {

	/**
	 * Leaf of a TokenTree, backed by a graph node whose value is a TokenizableString or leads to
	 * one through nested nodes.
	 */
	private final TokenizableString token;

	public LeafToken(Node node) {
		super(node);
		this.token = resolveToken(node);
	}

	/**
	 * Follows chains of Node values until it finds a TokenizableString; any other value type is
	 * rejected with IllegalArgumentException. A null value throws NullPointerException while the
	 * message is built.
	 */
	private TokenizableString resolveToken(Node node) {

		// if the key is directly a TokenizableString

		if (node.value instanceof TokenizableString) {
			return (TokenizableString) node.value;
		}

		// otherwise, if it's another node, recurse

		if (node.value instanceof Node) {
			return resolveToken((Node) node.value);
		}

		// if not one of the above, puke

		throw new IllegalArgumentException(
				"TokenNode constructor only accepts nodes where "
						+ "key object is a TokenizableString! "
						+ "Passed instance was of type " + node.value.getClass());

	}

	public final TokenizableString getToken() {
		return token;
	}

	@Override
	public boolean canHaveChildren() {
		// Leaves never take children.
		return false;
	}

	@Override
	public String getShortLabel(boolean forDisplay) {
		return token.toString();
	}

	@Override
	public String getDefaultLabel(boolean plural) {
		return token.getLabel();
	}

	@Override
	public int getKind() {
		return 20;
	}

	@Override
	public String getTypeName() {
		return "Leaf token";
	}

	@Override
	protected String describeConflict(HierarchyNode newParent) {
		// Any move of a leaf is refused with this message.
		return "This node is not movable.";
	}

}
