/*
 * Defines an unnamed marker column that renders a fixed "(new)" label in the first palette colour
 * for rows judged new. The column stays collapsed to zero width except while the project is
 * compared against a snapshot. The constructor registers the column as a project listener, and
 * configureColumn keeps the Swing TableColumn and collapses it. The listener callbacks later widen
 * or collapse that same column through applyVisibility. getValue gives Boolean.TRUE for a marked
 * row and null otherwise.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.filter.Edge;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener2;
import com.miretra.widgets.palette.Palette;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.TextCellRenderer;

import javax.swing.table.TableColumn;

/**
 * Displays a marker indicating whether an <code>InferredEdge</code> or <code>Edge</code> is new (only appears when comparing).
 * 
 */
public class IsNewColumn extends ColumnSpec implements ProjectListener2 {

  public IsNewColumn(ProjectBrowser px) {
    setName(" "); // deliberate
    TextCellRenderer r = new TextCellRenderer();
    r.setText("(new)");
    r.setForeground(Palette.colors[0]);
    setRenderer(r);
    // The fixed width is the renderer's preferred width for "(new)" plus 10 pixels of padding, and
    // applyVisibility restores these widths when showing.
    setFixedWidth(r.getPreferredSize().width + 10);
    setTooltip("Is new");

    getSorter().setAscending(false);

    px.addProjectListener(this);
  }

  /**
   * Set in configureColumn. Until then applyVisibility does nothing, so project events arriving
   * earlier leave no effect, and configuring hides the column.
   */
  private TableColumn column;

  @Override
  protected void configureColumn(TableColumn tc) {
    column = tc;
    super.configureColumn(tc);
    applyVisibility(false);
  }

  @Override
  public Object getValue(Object o) {
    if (o instanceof InferredEdge) {
      // An inferred edge counts as new only at depth 1.
      return ((InferredEdge) o).getDepth() == 1 ? Boolean.TRUE : null;

    } else if (o instanceof Edge) {
      // flag bit set on edges that are new
      return ((Edge) o).getEdge().hasFlag(16777216) ? Boolean.TRUE : null;

    } else {
      if (o != null) {
        System.err.println("Unknown object type " + o.getClass() + " passed to IsNewEdgeColumn");
      }
      return null;
    }

  }

  public void projectOpened(ProjectModel project) {
  }

  public void projectLoaded(ProjectModel project) {
  }

  /**
   * Shown only when a comparison snapshot is given; a null snapshot hides it again.
   */
  public void projectCompared(ProjectModel project, Snapshot snapshot) {
    applyVisibility(snapshot != null);
  }

  public void projectUnloaded(ProjectModel project) {
    applyVisibility(false);
  }

  public void projectClosed(ProjectModel project) {
    applyVisibility(false);
  }

  public void projectUpdated(ProjectModel project) {
  }

  public void projectDecorated(ProjectModel project) {
  }

  private void applyVisibility(boolean visible) {
    if (column != null) {
      if (visible) {
        column.setMaxWidth(getMaxWidth());
        column.setMinWidth(getMinWidth());
        column.setPreferredWidth(getPreferredWidth());
      } else {
        column.setMaxWidth(0);
        column.setMinWidth(0);
        column.setPreferredWidth(0);
      }
    }

  }

}
