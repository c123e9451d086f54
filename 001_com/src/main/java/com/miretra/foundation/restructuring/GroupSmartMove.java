/*
 * Moves several nodes into one target at a given index by building a SmartMove for each node, each
 * given a one-node list, and keeping them as children. Construction stops at the first SmartMove
 * that reports a failure, leaving failureMessage set and earlier moves kept. getSource reports the
 * first child whose type contains "move".
 */
package com.miretra.foundation.restructuring;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import com.miretra.foundation.hinode.HiNode;

import org.jdom.Element;

/**
 * An action that moves multiple nodes.
 */
public class GroupSmartMove extends CompositeAction {
  public static String typeKey = "group-smart-move";

  @Override
  public String getType() {
    return typeKey;
  }

  GroupSmartMove(Element element) {
    super(element);

  }

  GroupSmartMove(HiNode target, int index, List<HiNode> nodes) {

    // One node gives "Move Foo to /a/b"; several give "Move (3) items to /a/b".
    super(nodes.size() == 1 ? "Move " + nodes.get(0).getPathName(false) + " to " + target.getPathName(true) : "Move (" + nodes.size() + ") items to " + target.getPathName(true));

    try {

      for (HiNode node : nodes) {
        List<HiNode> viewNodes = new ArrayList<HiNode>();
        viewNodes.add(node);

        SmartMove sm = new SmartMove(target, index, viewNodes);

        this.failureMessage = sm.getFailureMessage();

        // The first failure stops the loop. Moves already added stay as children, and
        // failureMessage keeps the failing message.
        if (failureMessage != null) {
          HeadwayLogger.severe("Group smart move failed with: " + failureMessage);
          return;
        }

        children.addAction(sm);
      }
    } catch (Exception e) {
      HeadwayLogger.severe("Group smart move exception", e);
    }
  }

  public boolean isComposite() {
    return true;
  }

  /**
   * @return Returns the source of the first child move action.
   */
  public String getSource() {
    // Returns the fqn for a SmartMove child and the navigatable label for any other match, or null
    // when no child type contains "move".
    if (children != null && children.actions != null && children.actions.size() > 0) {

      for (RestructureAction child : children.actions) {
        if (child.getType().indexOf("move") >= 0) {
          return child instanceof SmartMove ? ((SmartMove) child).getFqn() : child.getNavigatable().label;
        }
      }
    }
    return null;
  }
}
