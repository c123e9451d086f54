/*
 * Shows the build's actions in a sortable, single-selection table with a count line above it.
 * Columns are registered before the table is bound to the model. loadActions fetches the action
 * list for a directory from BuildDataFactory, replaces the model rows and rewrites the summary.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class BuildActionsPanel extends JPanel {
  /**
   * Public mutable headers: the index header titles the ID column, and DescriptionColumn reads the
   * action header for its title.
   */
  public static String indexHeader 		= "#";
  public static String actionHeader 	= "Action";
  
  private final JPanel container;
  private final JLabel summaryLabel;
  protected final SortableTableModel model = new SortableTableModel(true);
  private final SortableTable table;

  public BuildActionsPanel() {
    super(new GridLayout(1,0));
    // At this point table is still unassigned, so an override of initColumns must not touch it.
    initColumns();
    table = new SortableTable(true);
    table.setModel(model);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 

    container = new JPanel(new BorderLayout());

    summaryLabel = new JLabel("");
    container.add(summaryLabel, BorderLayout.NORTH);
    JScrollPane scpViolations = new JScrollPane(table);
    container.add(scpViolations, BorderLayout.CENTER);
    
    add(container);
    
    // Giving the viewport and panel the table's background means empty space below a short list
    // looks like part of the table.
    scpViolations.getViewport().setBackground(table.getBackground());
    setBackground(table.getBackground());
  }

  /**
   * Define how incoming table data is displayed.
   */
  protected void initColumns() {
	// The ID column is added first, so it is column 0, the column passed to configureSort below.
	model.addColumn(new ActionColumn(this, indexHeader));
    model.addColumn(new DescriptionColumn(this));
    
    // do explicit sort
    model.configureSort(true, 0);
  }

  public void loadActions(String dir) {
	  List actions = BuildDataFactory.getInstance(dir).getBuildActionsList();
	  // The raw list becomes the rows, and the same list drives the count shown in the summary.
	  model.setRows(actions);

	  String summary = buildSummary(actions);
	  summaryLabel.setText(summary);
	  this.revalidate();
	  this.repaint();

  }
  
  /**
   * Wraps the count in html, e.g. 12 actions give "<html>Number of actions: 12</html>"; a null
   * list gives an empty string, which blanks the label.
   */
  private String buildSummary(List<IAction> actions) {
	  StringBuffer summary = new StringBuffer();
	  if(actions != null) {
		  summary.append("<html>Number of actions: ");
		  summary.append(actions.size());
		  summary.append("</html>");
	  }
	  return summary.toString();
  }

}
