/*
 * A narrow column that marks new edges with a purple "(new)" label, and is visible only while a
 * snapshot is active. The constructor registers it as a project listener on the controller.
 * configureColumn keeps the Swing TableColumn it is given and hides it at once. Later project
 * events either show it at the widths set here or collapse it to zero width: a non-null snapshot
 * shows it, and unload or reset hides it. getValue gives TRUE for a ViewEdge at depth 1 or an
 * EdgeItem whose edge has the flag bit set, and null otherwise.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NewLabel;

import javax.swing.table.TableColumn;

public class IsNewEdgeColumn extends ColumnSpec implements ProjectListener {
 
  public IsNewEdgeColumn(BrowserController controller) {

    setTitle(" ");

    NewLabel l=new NewLabel();
    l.setText("(new)");
    l.setForeground(FeedbackColors.purplePalette[0]);
    setCellRenderer(l);

    // The width is the label's preferred width plus 10 pixels of padding, so the "(new)" text fits
    // without clipping.
    setWidth(l.getPreferredSize().width+10);

    setTooltip("Is new");

    getSorter().setAscending(false);
    
    controller.addProjectListener(this);

  }
    
  /**
   * Stays null until configureColumn runs, and applyColumnWidths does nothing while it is null.
   */
  private TableColumn column;
  
  protected void configureColumn(TableColumn c) {
    this.column=c;
    super.configureColumn(c);
    // Starts hidden, because no snapshot has been reported yet.
    applyColumnWidths(false);
  }

  public Object getValue(Object obj) {
        
    if (obj instanceof com.miretra.foundation.partition.ViewEdge) {
      com.miretra.foundation.partition.ViewEdge edge=(com.miretra.foundation.partition.ViewEdge)obj;
      // A ViewEdge counts as new only when its computed depth is exactly 1.
      int depth=edge.computeDepth();
      boolean isNew=(depth==1);
      // Edges that are not new give null rather than FALSE.
      return isNew?Boolean.TRUE:null;
    }
    else if (obj instanceof EdgeItem) {
      // flag bit marking the edge as new
      boolean isNew=((EdgeItem)obj).getEdge().hasFlag(16777216);
      return isNew?Boolean.TRUE:null;
    }
    
    // A null row returns null without logging, and any other unrecognised type is logged before
    // null is returned.
    if (obj!=null)
      HeadwayLogger.info("Unknown object type " + obj.getClass() + " passed to IsNewEdgeColumn");
    
    return null;
    
  }

  public void projectOpened(ModelRegistry source) {
  }

  public void projectClosed(ModelRegistry source) {
  }

  public void projectSwitched(ModelRegistry source) {
  }

  public void projectUnloaded(ModelRegistry source) {
    applyColumnWidths(false);
  }
  
  public void snapshotChanged(ModelRegistry source, Snapshot snapshot) {
    applyColumnWidths(snapshot!=null);
  }

  public void projectUpdated(ModelRegistry source) {
  }

  public void projectReset(ModelRegistry source) {
    applyColumnWidths(false);
  }

  public void perspectiveActivated(PerspectiveFrame newFrame) {
  }

  /**
   * Showing copies the max, min and preferred widths from this spec into the TableColumn. Hiding
   * sets all three to 0, which collapses the column while keeping it in the table.
   */
  private void applyColumnWidths(boolean snapActive) {
    if (column!=null) {
      if (snapActive) {
        column.setMaxWidth(getMaxWidth());
        column.setMinWidth(getMinWidth());
        column.setPreferredWidth(getPreferredWidth());
      }
      else {
        column.setMaxWidth(0); 
        column.setMinWidth(0); 
        column.setPreferredWidth(0);
      }
    }
  }


    


}
