/*
 * Leaf node of an HGView tree that wraps one node of the HGGraph's model graph. It reports itself
 * as an entity rather than a group and refuses moves. It takes its partition state from the
 * wrapped ElementalNode, so entity state lives in the graph node rather than in the tree. Its
 * short name keeps only the text after the last '?', matching the separator that HGView returns.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeHolder;

public class HGEntityNode extends HiNodeBase implements ElementRef, NodeHolder {

  private String label;

  public HGEntityNode(Node node_) {
    super(node_);
  }

  @Override
  public String getShortName(boolean withParams) {
    String out = formatName(withParams, getPathToRoot(),
        false);
    // Example: a formatted name "a?b?c" becomes "c", and a name without '?' is returned whole.
    if (out.lastIndexOf("?") > -1)
      return out.substring(out.lastIndexOf("?") + 1);
    else
      return out;
  }

  @Override
  public String getFullName(boolean withParams) {
    return getGraphNode().toString();
  }

  @Override
  public String getDescription(boolean withParams) {
    return getGraphNode().toString();
  }

  @Override
  public boolean isGroup() {
    return false;
  }

  @Override
  public int getDisplayOrder() {
    return 1;
  }

  @Override
  public String getTypeName() {
    return "HGEntityNode";
  }

  /* (non-Javadoc)
   * @see com.miretra.foundation.hiView.HiNodeBase#getMoveError(com.miretra.foundation.hiView.HiViewNode)
   */
  @Override
  protected String getMoveError(HiViewNode hi_) {
    return "This node is not movable.";
  }

  @Override
  public ContainerNode findInheritedHierarchy() {
    return null;
  }

  @Override
  public HGEntityNode asEntity() {
    return this;
  }

  public ElementalNode getEntity() {
    return (ElementalNode) getGraphNode();
  }

  @Override
  public PartitionFlags getState() {
    return getEntity().getState();
  }

  public String getActiveHierarchy() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

}
