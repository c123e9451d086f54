/*
 * Narrow column that marks edges and dependencies flagged as new with a highlighted "(new)" label,
 * and shows or hides itself as the project browser reports project events. It hides by squeezing
 * its table column to zero width rather than removing it, and shows by restoring the widths from
 * its spec. It starts hidden once the table column is attached, becomes visible when the project
 * is compared with a non-null baseline, and hides again when the project is unloaded or closed.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.views.Edge;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.perspectives.Perspective;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.LabelRenderer;

import javax.swing.table.TableColumn;

/**
 * Marks new edges; only visible while the project is compared with a snapshot.
 */
public class IsNewColumn extends ColumnSpec implements ProjectListener {

  private TableColumn column;

  public IsNewColumn(ProjectBrowser browser) {
    setHeader(" ");

    LabelRenderer label = new LabelRenderer();
    label.setText("(new)");
    label.setForeground(ColorPalette.highlightColors[0]);
    setRenderer(label);

    // The fixed width fits the label text plus 10 pixels of padding.
    setFixedWidth(label.getPreferredSize().width + 10);
    setToolTip("Is new");
    getSorting().setDescending(false);

    browser.addProjectListener(this);
  }

  protected void setColumn(TableColumn col) {
    column = col;
    super.setColumn(col);
    // A newly attached column starts hidden until a comparison with a baseline is reported.
    applyVisibility(false);
  }

  public Object valueOf(Object obj) {

    if (obj instanceof Dependency2) {
      // Returning null instead of Boolean.FALSE leaves the cells of unchanged rows blank.
      return ((Dependency2) obj).getChangeType() == 1 ? Boolean.TRUE : null;
    }

    if (obj instanceof Edge) {
      // flag marking the edge as new
      return ((Edge) obj).getGraphEdge().hasFlag(16777216) ? Boolean.TRUE : null;
    }

    if (obj != null) {
      // Objects of other types are logged and shown blank; a null row is blank without logging.
      HeadwayLogger.info("Unknown object type " + obj.getClass() + " passed to IsNewEdgeColumn");
    }

    return null;
  }

  // ProjectListener methods
  public void projectOpened(Project project) {
  }

  public void projectLoaded(Project project) {
  }

  public void projectCompared(Project project, Snapshot baseline) {
    applyVisibility(baseline != null);
  }

  public void projectUnloaded(Project project) {
    applyVisibility(false);
  }

  public void projectClosed(Project project) {
    applyVisibility(false);
  }

  public void projectDecorated(Project project) {
  }

  public void projectUpdated(Project project) {
  }

  public void projectPerspectiveChanged(Perspective pers) {
  }

  // a hidden column is given zero width
  private void applyVisibility(boolean visible) {
    // Calls made before setColumn has stored a table column do nothing.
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
