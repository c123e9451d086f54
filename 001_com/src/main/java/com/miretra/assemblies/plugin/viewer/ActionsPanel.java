package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Defines the panel that displays the list of build actions.
 */
public class ActionsPanel extends JPanel {


	/**
	 * Public static and mutable, so a change here affects every panel created afterwards.
	 */
	public static String idHeader = "#";
	public static String actionHeader =  "Action";
	
	// holding together the content of this panel
	private final JPanel contentPanel;

	// summary line displayed above the actions table
	private final JLabel summaryLabel;

	// model with columns and data (actions run)
	protected final DataTableModel model = new DataTableModel(true);
	// table for actions loaded by this panel
	private final DataTable table;

	/**
	 * A one-row GridLayout lets the content panel fill the whole of this panel.
	 */
	public ActionsPanel() {
		super(new GridLayout(1,0));
		
		// Columns have to exist in the model before the table is attached to it in the next steps.
		initColumns();

		// prepare the table that displays the model
		table = new DataTable(true);
		// The table shows the panel's shared model, so loadData only has to replace the rows.
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// main panel content: table in center, summary at top
		contentPanel = new JPanel(new BorderLayout());

		// set up the summary label storing a numerical summary of the actions table
		summaryLabel = new JLabel("");
		contentPanel.add(summaryLabel, BorderLayout.NORTH);

		// put the actions table inside a scroll pane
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
		// add the id and description columns to the model
		model.addColumn(new ActionColumn(this,idHeader));
		model.addColumn(new DescriptionColumn(this));
		// Sorts on column 0, the action id column.
		model.sortBy(true, 0);
	}

	/**
	 * Loads the build actions from the given data directory and shows them.
	 */
	public void loadData(String dataDir) {
		
		// Holds actions, despite the name. The list comes from a factory keyed by the data
		// directory.
		List<IAction> buildViolations = BuildDataFactory.getInstance(dataDir).getBuildActionsList();
		
		// Replaces all rows on each load instead of appending to the old ones.
		model.setRows(buildViolations);
		summaryLabel.setText(buildSummary(buildViolations));

		// refresh the panel
		this.revalidate();
		// Revalidate and repaint so the new rows and summary show straight away.
		this.repaint();
		
	}
	
	// Builds the summary string
	private String buildSummary(List<IAction> actions) {
		// A null list gives an empty summary; an empty list gives a count of 0.
		StringBuffer sb = new StringBuffer(); 
		if (actions != null) {
			// The html wrapper makes the JLabel render its text as HTML.
			sb.append("<html>Number of actions: ");
			sb.append(actions.size());
			sb.append("</html>");
		}
		return sb.toString();
	}
}
