/*
 * Table model whose rows are the diagrams of a diagram list, shown in a name column and a
 * violations column that both read this model's icon library.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.DiagramList;
import com.miretra.widgets.icons.IconLibrary;

import java.util.ArrayList;
import java.util.List;

/** Table model listing the diagrams. */
public class DiagramTableModel
    extends com.miretra.widgets.table.SortableTableModel {

  final IconLibrary diagramSource;

  public DiagramTableModel(IconLibrary src) {
    super(false);
    this.diagramSource = src;

    addColumn(new NameColumn(this));
    addColumn(new ViolationsColumn(this));
  }

  public void setDiagrams(DiagramList diagrams) {
    List diags = new ArrayList();

    // A null or empty list yields zero rows rather than keeping the previous ones.
    if (diagrams != null && diagrams.size() > 0)
      for (int i = 0; i < diagrams.size(); i++)
        diags.add(diagrams.get(i));

    setRows(diags);
  }

}
