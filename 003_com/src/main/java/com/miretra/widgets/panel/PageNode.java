package com.miretra.widgets.panel;

import com.miretra.widgets.tree.TreeNodeBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each node supplies a page. This node is in a tree of page nodes that comprise the
 * hierarchy of pages.
 */
public class PageNode extends TreeNodeBase {
  /**
   * Special node flag
   */
  private boolean flag;

  /**
   * Constructs the root of a page tree
   */
  public PageNode() {
    super(null, null);
  }

  /**
   * Constructs a child of a page tree
   */
  private PageNode(PageNode parent, ValidatedPanel panel) {
    super(parent, panel);
  }

  /**
   * Creates and adds a child page to this node. Returns the child
   */
  public PageNode addChild(ValidatedPanel panel) {
    // Children keep insertion order, which is the order getSiblings returns them in.
    PageNode child = new PageNode(this, panel);
    children.add(child);
    return child;
  }

  public ValidatedPanel getPanel() {
    return (ValidatedPanel) getUserObject();
  }

  public String toString() {
    ValidatedPanel p = getPanel();
    // A node without a panel, such as the root, shows as "???".
    return (p == null ? "???" : p.getTitle());
  }

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public PageNode getNext() {
    return getSibling(1);
  }

  public PageNode getPrevious() {
    return getSibling(-1);
  }

  /**
   * Offsets index the flattened list from getSiblings; a root with children A(A1, A2) and B gives
   * [A, A1, A2, B], so A2's next is B and B's next is null.
   */
  public PageNode getSibling(int ofs) {
    int i = getSiblings().indexOf(this);
    int j = i + ofs;
    if (j < 0 || j >= getSiblings().size())
      return null;
    else
      return (PageNode) getSiblings().get(j);
  }

  /**
   * Despite the name, this is every panel-bearing node of the whole tree in pre-order, rebuilt
   * from the root on each call.
   */
  public List getSiblings() {
    List po;
    if (parent == null) {
      po = new ArrayList();
      collectPanels(po, false);
    } else {
      PageNode p = (PageNode) parent;
      // Delegates up to the root, so every node gets the same list.
      po = p.getSiblings();
    }

    return po;
  }

  public List getLeaves() {
    List po = new ArrayList();
    collectPanels(po, true);
    return po;
  }

  /**
   * Pre-order walk; nodes without a panel are skipped but their children are still visited.
   * onlyLeaves true adds panels, false adds nodes.
   */
  private void collectPanels(List po, boolean onlyLeaves) {
    if (getPanel() != null)
      if (onlyLeaves)
        po.add(getPanel());
      else
        po.add(this);

    Iterator it = children.iterator();
    while (it.hasNext()) {
      PageNode p = (PageNode) it.next();
      p.collectPanels(po, onlyLeaves);
    }
  }
}
