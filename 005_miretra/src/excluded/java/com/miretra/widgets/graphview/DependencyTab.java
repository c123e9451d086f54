/*
 * Lists the dependencies of a partition group as table rows, one row per edge of the group's child
 * graph. With standard columns the table shows the edge's two endpoints around a usage
 * description, followed by a marker column for edges flagged as part of the minimum feedback set.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.util.keys.Keyed;
import com.miretra.widgets.controller.ColorPalette;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.table.ModelColumn;
import com.miretra.widgets.table.TextRenderer;

import java.util.Collection;

import javax.swing.table.DefaultTableCellRenderer;

public class DependencyTab extends TablePanel {
  public DependencyTab(DisplayState controller, boolean standardColumns) {
    super(controller);
    // Columns are added in display order From, Usage, To, marker, and the model is set on the
    // table only once all four are in it; without standardColumns no columns are added here.
    if (standardColumns) {
      tableModel.addColumn(new DirectionColumn((byte) 0));
      tableModel.addColumn(new UsageColumn());
      tableModel.addColumn(new DirectionColumn((byte) 1));
      tableModel.addColumn(new MfsColumn());
      table.setModel(tableModel);
    }
  }
  /**
   * Rows are the edges of the group's child graph, which is why every column casts its row to
   * GraphEdge or Dependency2.
   */
  protected Collection getItemsFor(PartitionGroup curr) {
    return curr.getChildGraph().getEdges();
  }
  // *************************************************************************************************
  // inner classes
  // *************************************************************************************************
  /**
   * Pivot for From/To columns.
   */
  public class DirectionColumn extends ModelColumn {
    public final byte direction;
    public DirectionColumn(byte direction) {
      this.direction = direction;
      // A direction of 0 is titled From and any other value To; getValue passes the same byte to
      // getEndpoint.
      setTitle(direction==0?"From":"To");
      setWidth(400);
      setRenderer(new DefaultTableCellRenderer());
    }
    public Object getValue(Object row) {
      return ((GraphEdge) row).getEndpoint(direction);
    }
  }
  public class UsageColumn extends ModelColumn {
    public UsageColumn() {
      setTitle("Usage");
      setWidth(100);
      setMinWidth(100);
      setRenderer(new DefaultTableCellRenderer());
    }
    public Object getValue(Object row) {
      String text = "uses";      
      Dependency2 dep = (Dependency2)row;      
      // The text defaults to uses; only when the content behind endpoint 0's group entity is an
      // Item do that item's view settings classify the edge and describe its kind.
      Keyed content = dep.getEndpointNode((byte) 0).getGroup().asEntity().getNode().content;      
      if(content instanceof Item) {
          ViewSettings settings = ((Item)content).getView().settings.getSettings();
          text = settings.describeKind(settings.kindOfEdge(dep));        
      }
      return text;      
    }
  }
  public class MfsColumn extends ModelColumn {
    public MfsColumn() {
      setTitle(" ");
      TextRenderer renderer = new TextRenderer();
      renderer.setText("(mfs)");
      renderer.setForeground(ColorPalette.getColour(1, false));
      setRenderer(renderer);
      // The fixed width is the renderer's preferred width for the (mfs) text plus 10 pixels of
      // padding.
      setFixedWidth(renderer.getPreferredSize().width+10);
      setTooltip("Minimum Feedback Set");
      getSortState().setSortable(false);
    }
    public Object getValue(Object row) {
      // Marked dependencies yield TRUE and every other row null; the column cannot be sorted.
      return ((Dependency2)row).isMarked()?Boolean.TRUE:null;
    }
    public String getTooltip(Object row) {      
      // Any non-null row gets the HTML explanation, and a null row gets no tooltip.
      return row!=null?
          "<html>This dependency is a member of the <i>MFS</i> (Minimum Feedback Set)"
          + "<br>If all the dependencies in the MFS were removed, the graph would no longer be tangled."
          + "<br>Note however that there are other sets of dependencies, the removal of which would "
          + "<br>achieve the same result"
          :null;
    }
  }
}
