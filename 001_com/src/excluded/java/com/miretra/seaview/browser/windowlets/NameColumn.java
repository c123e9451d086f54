/*
 * Table column that shows a NamedElement row's display name when built with realName true, or its
 * plain name otherwise; any row item that is not a NamedElement fails the cast in getValue.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.NamedElement;
import com.miretra.widgets.table.ColumnSpec;

public class NameColumn extends ColumnSpec
{
  final boolean useRealName;

  public NameColumn(boolean realName, String title)
  {
    super();

    this.useRealName = realName;
    setTitle(title);
    setPreferredWidth(300);
    setColumnClass(String.class);
  }

  @Override
  public Object getValue(Object item)
  {
    NamedElement xns = (NamedElement) item;
    
    return useRealName ? xns.getDisplayName() : xns.getName();
  }
}
