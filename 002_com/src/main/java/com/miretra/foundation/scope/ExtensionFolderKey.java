/*
 * A folder key whose type name and label are extension, so ScopeKey.equals never matches it with a
 * plain folder key of the same name.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

public class ExtensionFolderKey extends FolderKey {

    public ExtensionFolderKey(HiNode owner, String name, String prefix, char separator) {
        super(owner, name, prefix, separator);
    }

    @Override
    public String typeName() {
        return "extension";
    }
    
    @Override
    public String typeLabel() {
        return "extension";
    }
    
}
