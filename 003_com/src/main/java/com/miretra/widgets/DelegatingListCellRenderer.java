package com.miretra.widgets;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * An implementation of {@link DefaultListCellRenderer}. It delegates all text-related formatting to a {@link CellDecorator},
 * allowing you to have separate control of the icon and text formatting.
 * 
 * 
 */
public class DelegatingListCellRenderer extends DefaultListCellRenderer {

  private final CellDecorator delegate;

  public DelegatingListCellRenderer(CellDecorator delegate)
  {
    this.delegate = delegate;
  }

  public final CellDecorator getDelegate()
  {
    return delegate;
  }

  /**
   * The superclass call first applies the selection colours, focus border and default text. The
   * delegate then overrides the formatting, and the renderer returns itself as the cell component.
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {

    // run the default behaviour first, then let the delegate do the formatting
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    delegate.formatLabel(this, value, isSelected);
    return this;

  }

}
