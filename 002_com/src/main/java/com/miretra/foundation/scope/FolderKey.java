/*
 * A folder key: its container, folder and container-chain flags are all true and it has no
 * alternate name.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

public class FolderKey extends ScopeKey {

    final Identity identity = Identity.create();

    public FolderKey(HiNode owner, String name, String prefix, char separator) {
        // The full name is name, separator, then prefix, so "src", "gen" and '/' give "src/gen"; a
        // null name leaves just the prefix.
        super(owner, name == null ? prefix : name + separator + prefix, null, separator);
    }

    @Override
    public boolean isContainerKey() {
        return true;
    }

    @Override
    public boolean isFolderKey() {
        return true;
    }

    @Override
    public String typeName() {
        return "folder";
    }

    @Override
    public String typeLabel() {
        return "folder";
    }

    @Override
    public boolean isContainerChain() {
        return true;
    }

    @Override
    public final boolean equals(Object o) {
        if (super.equals(o)) {
            // While compareOwner is set, two folder keys must also share their identity object.
            if (compareOwner && o instanceof FolderKey) {
                return identity.equals(((FolderKey) o).identity);
            }

            return true;
        }

        return false;
    }

}
