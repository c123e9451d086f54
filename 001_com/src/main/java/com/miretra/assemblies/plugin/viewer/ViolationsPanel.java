package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.widgets.table.DataTableModel;
import com.miretra.widgets.table.DataTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * JPanel which contains the JScrollPane for the JTable to show violations.
 * contains also a JLabel for summary of violations.
 */
public class ViolationsPanel extends JPanel {

	/**
	 * Title for the column which shows "from" entry in a violation.
	 */
	public static String fromTitle = "From";

	/**
	 * Title for the column which shows "to" entry in a violation.
	 */
	public static String toTitle = "To";

	/**
	 * Panel that contains the JScrollPane and JLabel with summary info.
	 */
	private final JPanel summaryPanel;

	/**
	 * Label with summary info.
	 */
	private final JLabel summaryLabel;

	/**
	 * The column model for the violations table.
	 */
	protected final DataTableModel model = new DataTableModel(true);

	/**
	 * The table that shows all violations.
	 */
	private final DataTable table;

	/**
	 * Creates a new panel for violation browser and sets the column model.
	 */
	public ViolationsPanel() {
		// GridLayout(1, 0) means one row with any number of columns, so the single summary panel
		// added below fills the whole panel.
		super(new GridLayout(1, 0));

		// columns ..
		initColumns();

		// create the table to display the violations ...
		this.table = new DataTable(true);
		// initColumns has already run, so the model holds all five columns when it is attached to
		// the table.
		this.table.setModel(model);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		summaryPanel = new JPanel(new BorderLayout());
		summaryLabel = new JLabel("");
		summaryPanel.add(summaryLabel, BorderLayout.NORTH);
		JScrollPane tableContainer = new JScrollPane(this.table);
		summaryPanel.add(tableContainer, BorderLayout.CENTER);
		add(summaryPanel);

		// The viewport and the panel take the table's background, so the empty area below the last
		// row matches the rows.
		tableContainer.getViewport().setBackground(table.getBackground());

		setBackground(table.getBackground());
	}

	/**
	 * Sets the columns to the table model.
	 */
	protected void initColumns() {
		this.model.addColumn(new DiagramColumn(this));
		this.model.addColumn(new ViolationColumn(this, fromTitle));
		this.model.addColumn(new WeightColumn(this));
		this.model.addColumn(new ViolationColumn(this, toTitle));
        this.model.addColumn(new IsNewColumn(this));

		this.model.sortBy(true, 4);
	}

	/**
	 * Sets the violations from an earlier build as the rows of the table.
	 * 
	 * @param dataDir the build data directory
	 */
	public void loadViolations(String dataDir) {

		// fetch violations that were computed earlier; a file that cannot be read leaves no rows
		// and its reason in the label
		List<IViolation> buildViolations = new ArrayList<IViolation>();
		String problem = null;
		try {
			buildViolations = BuildDataFactory.getInstance(dataDir).getBuildViolations();
		} catch (IllegalStateException e) {
			problem = "<html>" + e.getMessage() + "</html>";
		}

		// fill the table with rows/violations
		this.model.setRows(buildViolations);

		// A null violation list from the factory leaves the label empty; the rows are still
		// replaced.
		summaryLabel.setText(problem != null ? problem : buildSummary(buildViolations));

		// Revalidate before repaint so the new label text and rows are laid out before they are
		// drawn.
		revalidate();
		repaint();
	}

	/**
	 * Returns a summary for build data violations in a list.
	 * 
	 * @param list the violations, may be null
	 * @return the summary as html, or an empty string for a null list
	 */
	private String buildSummary(List<IViolation> list) {
		StringBuffer summary = new StringBuffer();
		if (list == null)
			return summary.toString();

		// The HTML tags make the JLabel render the text as HTML; three violations give
		// "<html>Number of violations: 3</html>".
		summary.append("<html>");
		summary.append("Number of violations: ");
		summary.append(list.size());
		summary.append("</html>");

		return summary.toString();
	}

}
