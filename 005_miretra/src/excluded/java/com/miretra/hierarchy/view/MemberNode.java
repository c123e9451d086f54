/*
 * Tree item for a field or method, classified by the type of its domain node: an
 * ArtifactDependencyNode is a field and a TypeDependencyNode is a method. Labels and qualified
 * names come from the domain node's graph node, and the owning class comes from its type
 * reference.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.structure.ExtensionNode;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.depgraph.AbstractDependencyNode;
import com.miretra.depgraph.ArtifactDependencyNode;
import com.miretra.depgraph.TypeDependencyNode;

public class MemberNode extends CodeNode {

  
  public MemberNode(GraphNode peer) {
    super(peer);
  }

  
  public AbstractDependencyNode getMember() {
    return (AbstractDependencyNode) getDomainNode();
  }

  
  

  public String getLabel(boolean shorten) {
    return getMember().graphNode.format(true, shorten);
  }

  public String getQualifiedName(boolean shorten) {
    return getMember().graphNode.format(false, shorten);
  }

  public boolean isConstructor() {
    return "<init>".equals(getMember().graphNode.getName());
  }
  
  public boolean isClassInitializer() {
    return "<clinit>".equals(getMember().graphNode.getName());
  }
  
  public boolean isContainer() {
    return false;
  }

  public boolean isMember() { return true; }

  public boolean isField() {
    return getMember() instanceof ArtifactDependencyNode;
  }
  
  
  public boolean isMethod() {
    return getMember() instanceof TypeDependencyNode;
  }

  public boolean isUnclassified() {
    return !isMethod() && !isField();
  }

  /**
   * Anything that is not a field, unclassified members included, reports the method kind.
   */
  public int getKind() {
    return isField() ? NodeTypes.KIND_FIELD : NodeTypes.KIND_METHOD;
  }

  public String getTypeName() {
    return isField() ? "field" : "method";
  }

  public ClassName getClassName() {
    return getMember().getTypeRef();
  }
  
  
  /**
   * Size is 1 plus a method's total count, so a count of 3 gives 4; fields give 1, and any member
   * with flag 0 set gives 0.
   */
  public int getSize() {
    if (hasFlag(0))
      return 0;

    int total_width = 1;

    // methods add their total count
    if (isMethod()) {
      TypeDependencyNode tdn = (TypeDependencyNode) getMember();

      if (tdn.getTotalCount() > 0)
        total_width += tdn.getTotalCount();
    }

    return total_width;
  }
  
  
  

  
  @Override
  protected String validateMove(Item item) {
    if(item instanceof ClassNode || item instanceof ExtensionNode) {
      return null;
    }
    else {
      return "You can only move members to class nodes.";
    }
  }
  
  
  /**
   * Nested classes report their outermost class, so members of an inner class are listed under the
   * top-level class.
   */
  public String getContainerName() {
    return getClassName().getOutermostClass().getDottedName();
  }

  public String getSummary() {
    return getDisplayName(true);
  }
}
