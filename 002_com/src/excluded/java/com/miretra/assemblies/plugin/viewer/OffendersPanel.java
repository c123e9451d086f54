/*
 * Tab listing build offenders in a sortable, single-selection table of six columns, with a count
 * above it. loadOffenders fetches the rows for a directory from BuildDataFactory and rewrites the
 * summary. The two formats are shared state that the column classes read through their panel
 * reference.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class OffendersPanel extends JPanel {
  /**
   * Groups digits in threes with no fraction digits, so a value like 1234567 shows as "1,234,567"
   * in a comma locale.
   */
  DecimalFormat countFormat = new DecimalFormat("###,###,###");
  /**
   * Multiplies by 100 and keeps up to two decimals, e.g. 0.5 shows as "50%" and 0.1234 shows as
   * "12.34%".
   */
  DecimalFormat percentFormat = new DecimalFormat("#.##%");
  
  public static String offendersTitle = "Offenders";
  public static String tangledHeader = "Tangled";
  public static String fatHeader = "Fat";
  public static String sizeHeader = "Size";
  public static String xsHeader = "XS";
  public static String deltaHeader = "Delta";
  
  private final JPanel container;
  private final JLabel summaryLabel;
  protected final SortableTableModel model = new SortableTableModel(true);
  private final SortableTable table;

  public OffendersPanel() {
    super(new GridLayout(1,0));
    // initColumns runs while table is still unassigned, so an override must not use it.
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
    
    scpViolations.getViewport().setBackground(table.getBackground());
    setBackground(table.getBackground());
  }

  /**
   * Define how incoming table data is displayed.
   */
  protected void initColumns() {
    // The order of addition fixes the column indexes; DeltaColumn ends up at index 5, the index
    // passed to configureSort below.
    model.addColumn(new OffenderColumn(this, "Offenders"));
    model.addColumn(new TangledColumn(this));
    model.addColumn(new FatColumn(this));
    model.addColumn(new SizeColumn(this));
    model.addColumn(new XsColumn(this));
    model.addColumn(new DeltaColumn(this));
    
    // do explicit sort
    model.configureSort(true, 5);
  }

  public void loadOffenders(String dir) {
	  List offenders = BuildDataFactory.getInstance(dir).getBuildOffenders();
	  // The same list feeds the rows and the count in the summary.
	  model.setRows(offenders);

	  String summary = buildSummary(offenders);
	  summaryLabel.setText(summary);
	  this.revalidate();
	  this.repaint();

  }
  
  /**
   * Wraps the count in html, e.g. 7 offenders give "<html>Number of offenders: 7</html>"; a null
   * list yields an empty string.
   */
  private String buildSummary(List<IOffender> offenders) {
	  StringBuffer summary = new StringBuffer();
	  if(offenders != null) {
		  summary.append("<html>Number of offenders: ");
		  summary.append(offenders.size());
		  summary.append("</html>");
	  }
	  return summary.toString();
  }

}
