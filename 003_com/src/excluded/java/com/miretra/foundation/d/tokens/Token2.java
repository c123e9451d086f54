package com.miretra.foundation.d.tokens;

import com.miretra.util.text.TokenizableString;

/**
 * This interface allows clients to determine if a given HierarchyNode is a
 * token node. If it is, it can simply cast to this interface and retrieve the
 * token.
 * 
 */
public interface Token2 {
    /**
     * The token which this node represents.
     * 
     * @return the token mentioned above!
     */
    public TokenizableString getToken();
}
