/*
 * Wraps a graph node as a synthetic, editable container entity. Its names come from the given
 * extension definition rather than from the node, and its model object is read back as an
 * Extension.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.xb.Extension;

public class ExtensionNode extends EntityItem {

  final ExtensionDefinition extensionDef;

  public ExtensionNode(Node node, ExtensionDefinition extensionDef) {
    super(node);
    this.extensionDef = extensionDef;
  }

  @Override
  public final boolean isSynthetic() { return true; }


  @Override
  public String getName(boolean full) {
    return extensionDef.getName();
  }

  @Override
  public String getShortName(boolean full) {
    return extensionDef.getShortName();
  }

  /**
   * A model object that is not an Extension makes this cast throw ClassCastException.
   */
  public Extension getExtension() {
    return (Extension) getModelObject();
  }

  @Override
  public String getTypeName() {
    return "extension";
  }

  @Override
  public int getNodeType() {
    // Type scopes in ScopeRegistry compare this value with equality, so a type scope built with 27
    // matches these nodes.
    return 27;
  }

  @Override
  public boolean isContainer() {
    return true;
  }
  
  @Override
  public boolean isEditable() {
    return true;
  }

}
