/*
 * Builds one composite removal from a mixed list: each attached HiViewNode becomes a child from
 * createNodeAction, and each Relationship becomes a child from createElementAction. Subclasses can
 * change the per-item action by overriding those two factory methods.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.Relationship;

import java.util.List;

import org.jdom2.Element;

/**
 * A composite of other actions to remove many items in a group.
 */
public class GroupDelete extends CompositeAction {
  public static String typeKey = "group-delete";

  GroupDelete(Element elem) {
    super(elem);
  }

  GroupDelete(String name) {
    super(name);
  }

  GroupDelete(List list) {
    this("Remove ", list);
  }

  GroupDelete(String name, List list) {
    // The count covers every list entry, including detached nodes and other item types that add no
    // child, so "Remove 3 items" can hold fewer than three actions.
    super(name + list.size() + " items");

    for (java.util.Iterator i = list.iterator(); i.hasNext();) {
      Object item = (Object) i.next();

      if (item instanceof HiViewNode) {
        HiViewNode node = (HiViewNode) item;

        // only nodes still attached get a remove action
        if (node.isAttached()) {
          RestructuringAction a = createNodeAction(node);

          // A null from an overriding factory skips the item instead of adding an empty child.
          if (a != null)
            children.addAction(a);
        }

      } else {
        if (item instanceof Relationship) {
          RestructuringAction a = createElementAction((Relationship) item);
          if (a != null) {
            children.addAction(a);
          }
        }
      }
    }
  }

  @Override
  public String getType() {
    return typeKey;
  }

  protected RestructuringAction createNodeAction(HiViewNode node) {
    return new RemoveNode(node);
  }

  protected RestructuringAction createElementAction(Relationship rel) {
    return new RemoveDependencies(rel);
  }

}
