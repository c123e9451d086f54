/*
 * Adds an extension node under a root. It reuses the folder-adding flow of its parent class and
 * supplies its own node construction, the folder type "extension" and its type key.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.structure.ExtensionNode;
import com.miretra.foundation.views.structure.ExtensionView;
import com.miretra.foundation.xb.DefaultValueHolder;
import com.miretra.foundation.graph.Node;

import org.jdom.Element;

public class AddExtensionNodeAction extends AddFolderAction {

  public static String TYPE = "add-extension-node";

  AddExtensionNodeAction(Element aElem) {

    super(aElem);
  }

  AddExtensionNodeAction(Item root, String aType) {

    super("Add " + aType + " to " + root.getPath(true), root, aType);
  }

  /**
   * Builds the view with a path made of the parent reference's path, a question mark and the name.
   * The view is wrapped in a graph node, which is registered before the ExtensionNode is returned.
   */
  protected Item createFolderNode(ItemTree aKV) {

    ExtensionView nodeContent = new ExtensionView(aKV.root, parentRef.path + "?" + name);
    Node zNode = aKV.model.graph.createNode(new DefaultValueHolder(nodeContent));
    zNode.graph.registerNode(zNode);
    return new ExtensionNode(zNode, nodeContent);
  }

  /**
   * @return "extension"
   */
  protected String getFolderType() {
    return "extension";
  }

  public String getType() {
    return TYPE;
  }

}
