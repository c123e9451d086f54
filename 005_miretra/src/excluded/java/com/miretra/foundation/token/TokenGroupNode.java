/*
 * Represents one token path as a group item in a token view. It stores a separated token, shows
 * the whole token as its tooltip and only the last segment as its short name, and accepts
 * children.
 */
package com.miretra.foundation.token;

import com.miretra.foundation.views.ChildlessItem;
import com.miretra.util.TypedKey;
import com.miretra.util.keys.SeparatedKey;

/**
 * ViewNode used internally to implement the structure for a TokenView.
 */

public class TokenGroupNode extends ChildlessItem implements TokenSource {

	private final SeparatedKey token;

	public TokenGroupNode(SeparatedKey token) {
		this.token = token;
	}

	public final SeparatedKey getToken() {
		return token;
	}

	@Override
	public Object getKey() {
		return new TypedKey(TokenGroupNode.class, token);
	}

	@Override
	public boolean acceptsChildren() {
		// Returns true so that leaf items and deeper group items can be added beneath this group.
		return true;
	}

	@Override
	public String getTooltip(boolean brief) {
		return token.toString();
	}

	@Override
	public String getShortName(boolean brief) {
		return token.lastSegment();
	}

	@Override
	public int getBaseWeight() {
		return 10;
	}

	@Override
	public String getType() {
		return "Meta token";
	}
}
