/*
 * Creates an extension node instead of a plain folder, reusing AddFolderAction's parent lookup,
 * duplicate check, persistence and undo. Only node creation, the kind name used for duplicate
 * checks and the type name are changed.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.ExtensionFolderKey;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.xb.XBValue;

import org.jdom.Element;

public class AddExtensionNodeAction extends AddFolderAction {
  public static String TYPE_NAME = "add-extension-node";

  AddExtensionNodeAction(Element el) {
    super(el);
  }

  AddExtensionNodeAction(HiNode par, String kindName) {
    super("Add " + kindName + " to " + par.getPathName(true), par, kindName);
  }

  @Override
  protected HiNode createNode(HierarchyModel model) {
    // The key is built from the parent reference's fqn even when that reference is the root. The
    // key is wrapped in an XBValue, added as a node of the project graph, and paired with that
    // graph node in the returned ExtensionNode.
    ExtensionFolderKey key = new ExtensionFolderKey(
        model.root, parentRef.fqn, nodeName, model.provider.separator());
    XBValue xValue = new XBValue(key);
    Node node = model.project.graph.addNode(xValue);
    return new ExtensionNode(node, key);
  }

  @Override
  protected String getKindName() {
    return "extension";
  }

  @Override
  public String getType() {
    return TYPE_NAME;
  }

}
