/*
 * A tree node for a token prefix that can hold child nodes; its kind is 10, and its labels come
 * from the token. getUserObject builds a new ValueArray on each call, pairing the MetaToken class
 * with the token.
 */
package com.miretra.foundation.d.tokens;

import com.miretra.foundation.filter.TerminalVertex;
import com.miretra.util.ValueArray;
import com.miretra.util.text.TokenizableString;

/**
 * <p>
 * A tree node which represents a prefix (no matter how segmented) of one or more tokens.
 * </p>
 */

public class MetaToken extends TerminalVertex implements Token2 {

    private final TokenizableString token;

    public MetaToken(TokenizableString token) {
        this.token = token;
    }

    public final TokenizableString getToken() {
        return token;
    }

    @Override
    public Object getUserObject() {
        // A new object on every call, so callers get a fresh object each time.
        return new ValueArray(MetaToken.class, token);
    }

    @Override
    public boolean canHaveChildren() {
        return true;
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
        return 10;
    }

    @Override
    public String getTypeName() {
        return "Meta token";
    }

}
