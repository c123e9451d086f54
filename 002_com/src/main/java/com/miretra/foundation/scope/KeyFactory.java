/*
 * Makes the scope key for a name placed under a given parent node.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

public interface KeyFactory {

    public ScopeKey createKey(HiNode parent, String partialName);

}
