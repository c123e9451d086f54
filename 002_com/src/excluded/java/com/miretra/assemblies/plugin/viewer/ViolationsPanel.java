/*
 * Tab listing build violations in a sortable, single-selection table with diagram, from, weight,
 * to and new-flag columns and a count above it. loadViolations fetches the list for a directory
 * from BuildDataFactory, replaces the rows and rebuilds the summary; the window's refresh calls
 * it.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ViolationsPanel extends JPanel {

	/**
	 * The From and To columns are both ViolationColumn instances, told apart only by the header
	 * passed to each.
	 */
	public static String fromHeader = "From";
	public static String toHeader = "To";

	private final JPanel container;
	private final JLabel summaryLabel;
	protected final SortableTableModel model = new SortableTableModel(true);
	private final SortableTable table;

	public ViolationsPanel() {
		super(new GridLayout(1, 0));
		// Columns go into the model before the table exists, and the table field is still
		// unassigned during initColumns.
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
		// The order of addition fixes the indexes: NewFlagColumn lands at index 4, the column
		// passed to configureSort below.
		model.addColumn(new DiagramColumn(this));
		model.addColumn(new ViolationColumn(this, fromHeader));
		model.addColumn(new WeightColumn(this));
		model.addColumn(new ViolationColumn(this, toHeader));
		model.addColumn(new NewFlagColumn(this));

		// do explicit sort
		model.configureSort(true, 4);
	}

	public void loadViolations(String dir) {
		List violations = BuildDataFactory.getInstance(dir).getBuildViolations();
		// The same list fills the rows and the count in the summary.
		model.setRows(violations);

		String summary = buildSummary(violations);
		summaryLabel.setText(summary);
		// A revalidate and repaint make the new summary text and rows show immediately.
		this.revalidate();
		this.repaint();

	}

	/**
	 * Wraps the count in html, e.g. 3 violations give "<html>Number of violations: 3</html>"; a
	 * null list yields an empty string, leaving the label blank.
	 */
	private String buildSummary(List<IViolation> violations) {
		StringBuffer summary = new StringBuffer();
		if (violations != null) {
			summary.append("<html>Number of violations: ");
			summary.append(violations.size());
			summary.append("</html>");
		}
		return summary.toString();
	}

}
