/*
 * A locked model node that wraps a graph node and acts as a container folder, taking its label and
 * name from an extension folder key.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.ModelNode;

public class ExtensionNode extends ModelNode {

    final ExtensionFolderKey folder;

    public ExtensionNode(Node node, ExtensionFolderKey folder) {
        super(node);
        this.folder = folder;
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    @Override
    public String getLabel(boolean generateLabel) {
        // The label shows the key's full name, while computeName gives only its last segment.
        return folder.getFullName();
    }

    @Override
    public String computeName(boolean generateLabel) {
        return folder.getShortName();
    }

    @Override
    public String getTypeName() {
        return "extension";
    }

    @Override
    public int getIndex() {
        // With index 27, the depth-10 scopes never match this node.
        return 27;
    }

    @Override
    public boolean canHaveChildren() {
        return true;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

}
