package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Defines the panel that displays the list of XS offenders.
 */
public class OffendersPanel extends JPanel {

	/**
	 * Groups digits, for example 1234567 becomes "1,234,567".
	 */
	DecimalFormat countFormat = new DecimalFormat("###,###,###");
	/**
	 * Multiplies by 100 with up to two decimals, for example 0.1234 becomes "12.34%".
	 */
	DecimalFormat percentFormat = new DecimalFormat("#.##%");
	
	/**
	 * These header fields are never used; the column classes pass their own literal names.
	 */
	public static String offendersHeader = "Offenders";
	public static String tangledHeader = "Tangled";
	public static String fatHeader = "Fat";
	public static String sizeHeader = "Size";
	public static String xsHeader = "XS";
	public static String deltaHeader = "Delta";

	// holding together the content of this panel
	private final JPanel contentPanel;

	// summary line displayed above the offenders table
	private final JLabel summaryLabel;

	// model with columns and data
	protected final DataTableModel model = new DataTableModel(true);
	// table for offenders loaded by this panel
	private final DataTable table;

	/**
	 * Same layout as ActionsPanel: a summary above a scrolling, single-selection table.
	 */
	public OffendersPanel() {
		super(new GridLayout(1,0));
		
		// Columns must exist before the model is attached to the table.
		initColumns();

		// prepare the table that displays the model
		table = new DataTable(true);
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// main panel content: table in center, summary at top
		contentPanel = new JPanel(new BorderLayout());

		// set up the summary label storing a numerical summary of the offenders table
		summaryLabel = new JLabel("");
		contentPanel.add(summaryLabel, BorderLayout.NORTH);

		// put the offenders table inside a scroll pane
		JScrollPane scrollPane = new JScrollPane(table);

		// add table to center component of the content panel
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		// add the content panel to this panel
		add(contentPanel);

		// match the background to the table's background
		scrollPane.getViewport().setBackground(table.getBackground());
		this.setBackground(table.getBackground());
	}

	protected void initColumns() {
		// add required columns to the model - name column first, then the metrics
		model.addColumn(new OffenderColumn(this, "Offenders"));
		model.addColumn(new TangledColumn(this));
		model.addColumn(new FatColumn(this));
		model.addColumn(new SizeColumn(this));
		model.addColumn(new XSColumn(this));
		model.addColumn(new DeltaColumn(this));
		// Sorts on index 5, the Delta column, which is the sixth one added above.
		model.sortBy(true, 5);
	}

	/**
	 * Loads the XS offenders from the given data directory and shows them.
	 */
	public void loadOffenders(String dataDir) {

		// The list comes from the factory for the given directory; a null list leaves the summary
		// empty.
		List<IOffender> buildOffenders = BuildDataFactory.getInstance(dataDir).getBuildOffenders();
		
		// Replaces all rows instead of adding to them.
		model.setRows(buildOffenders);
		summaryLabel.setText(buildSummary(buildOffenders));

		// refresh the panel
		this.revalidate();
		// Repaints so the new rows are shown at once.
		this.repaint();
		
	}
	
	// Builds the summary string
	private String buildSummary(List<IOffender> offenders) {
		// A null list yields an empty string; an empty list yields a count of 0.
		StringBuffer sb = new StringBuffer(); 
		if (offenders != null) {
			sb.append("<html>Number of offenders: ");
			sb.append(offenders.size());
			sb.append("</html>");
		}
		return sb.toString();
	}
}
