package com.miretra.widgets;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * An implementation of {@link DefaultTreeCellRenderer}. It delegates all text-related formatting to a {@link CellDecorator}, allowing
 * you to have separate control of the icon and text formatting.
 *
 */
public class TreeCellRendererAdapter extends DefaultTreeCellRenderer {

  /**
   * Set once in the constructor and consulted on every render call.
   */
  private final CellDecorator delegate;

  public TreeCellRendererAdapter(CellDecorator delegate)
  {
    this.delegate = delegate;
  }

  public final CellDecorator getDelegate()
  {
    return delegate;
  }

  /**
   * The superclass call runs first so it sets the selection colours, the icon and the default
   * text; the delegate then overrides the text. The renderer is itself the label, so it returns
   * this.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean isLeaf, int row,
      boolean hasFocus)
  {

    // run the default behaviour first, then let the delegate do the formatting
    super.getTreeCellRendererComponent(tree, value, sel, expanded, isLeaf, row, hasFocus);
    delegate.formatLabel(this, value, sel);
    return this;

  }

}
