package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiViewNode;

import java.util.List;

import org.jdom2.Element;

/**
 * An action to rename a group of nodes, each to the name at the same position
 * in the list of names.
 */
public class GroupRename extends CompositeAction {

  @Override
  public String getType() {
    return "group-rename-prefix";
  }

  public GroupRename(Element elem) {
    super(elem);
  }

  public GroupRename(List<HiViewNode> nodes, List<String> names) {
    super("Rename " + nodes.size() + " items.");

    int count = 0;

    // names must have at least as many entries as nodes, or get throws IndexOutOfBoundsException.
    // Extra names are ignored.
    for (HiViewNode node : nodes) {
      Rename renameNode = new Rename(node, names.get(count));

      this.children.addAction(renameNode);
      count++;
    }
  }
}
