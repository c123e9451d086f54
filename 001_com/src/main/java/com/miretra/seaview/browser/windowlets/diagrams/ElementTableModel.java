/*
 * Table model with a name column and a type column whose rows are the nodes of a LayeringRuntime,
 * copied by index from 0 to getCount() - 1.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.table.DataTableModel;

import java.util.ArrayList;
import java.util.List;

public class ElementTableModel extends DataTableModel {

  protected final IconFactory iconFactory;

  public ElementTableModel(IconFactory iconFactory) {

    super(false);
    this.iconFactory = iconFactory;

    addColumns();
    
  }

  /**
   * Called from the constructor, so an override runs before subclass fields are set.
   */
  protected void addColumns() {
    
    addColumn(new NameColumnRenderer(this, "Name"));    
    addColumn(new TypeColumn(this));
    
  }

  public void setRows(LayeringRuntime runtime) {
    final List items = new ArrayList();
    // A null runtime or a count of zero passes an empty list, which gives the table no rows.
    if (runtime != null && runtime.getCount() > 0) {
      for (int i = 0; i < runtime.getCount(); i++) {
        items.add(runtime.getNode(i));
      }
    }
    setRows(items);
  }

}
