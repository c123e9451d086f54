/*
 * Narrow column, at most 80 pixels, headed "Clash resolved", that shows each row's separator as
 * text; every row must be a NamedElement, or the cast in getValue fails.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.NamedElement;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.TextCellRenderer;

class ClashColumn extends ColumnSpec
{
  final TransformedItemsPanel owner;

  ClashColumn (TransformedItemsPanel owner)
  {
    super();

    this.owner = owner;
    
    super.setTitle("Clash resolved");
    super.setColumnClass(String.class);
    super.setMaxWidth(80);

    super.setCellRenderer(new TextCellRenderer());
  }

  @Override
  public Object getValue(Object item)
  {
    NamedElement element = (NamedElement) item;
    
    return element.getSeparator();
  }
}
