/*
 * Standalone Swing panel, built like CouplingTableWidget but not derived from it, that lists
 * spec-violation issues in a two-column sortable table under a summary label and refresh button.
 * setData stores the first-refresh flag and runs filterIssues, which collects the rows and
 * recomputes three measure totals while keeping their previous values. It then loads the rows,
 * rebuilds the summary with a delta for each total and disables the refresh button. The label
 * reports all spec violations together with the dependency-violation and item-violation subsets.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildIssues;
import com.miretra.foundation.restructuring.api.Action;
import com.miretra.widgets.table.ColumnTable;
import com.miretra.widgets.table.ColumnTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * a table of the items in the system that have spec violation issues.
 * 
 */
public class SpecIssueTableWidget extends JPanel {

	public static final String REFRESH_IMAGE = "REFRESH_IMAGE";
	public static final String CLASS_IMAGE = "CLASS_IMAGE";
	public static final String METHOD_IMAGE = "METHOD_IMAGE";
	public static final String FIELD_IMAGE = "FIELD_IMAGE";
	public static final String PACKAGE_IMAGE = "PACKAGE_IMAGE";
	public static final String JAR_IMAGE = "JAR_IMAGE";
	public static final String DIRECTORY_IMAGE = "DIRECTORY_IMAGE";
	public static final String PROJECT_IMAGE = "PROJECT_IMAGE";
	public static final String HOME_IMAGE = "HOME_IMAGE";
	public static final String XSBETTER_IMAGE = "XSBETTER_IMAGE";
	public static final String XSCHANGE_IMAGE = "XSCHANGE_IMAGE";
	public static final String XSCLEARED_IMAGE = "XSCLEARED_IMAGE";
	public static final String XSNEW_IMAGE = "XSNEW_IMAGE";
	public static final String XSUNCHANGED_IMAGE = "XSUNCHANGED_IMAGE";
	public static final String XSWORSE_IMAGE = "XSWORSE_IMAGE";
	public static final String APP_IMAGE = "APP_IMAGE";

	protected final JPanel tablePanel;
	
	// labels for issue summary panel above table
	protected final JLabel message;

	// buttons for some controls above table
	protected JButton refreshButton;

	// table panel components
	protected final ColumnTableModel tablemodel;
	final ColumnTable table;
	protected boolean isFirstRefresh = true;
	
	

	protected final HashMap<String, Icon> iconHashMap;
	final CodemapTableListener listener;

	
	public SpecIssueTableWidget(HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
		super(new GridLayout(1, 0));

		// our image icons.
		this.iconHashMap = iconHashMap;
		this.listener = listener;

		// table panel setup
		tablemodel = new ColumnTableModel(true);
		// addColumns is called from the constructor, so an override runs before any subclass
		// fields are initialised.
		addColumns();

		table = new ColumnTable( true);
		table.setModel(tablemodel);
		// The mouse, selection and refresh listeners each get this panel; the refresh listener
		// also gets the CodemapTableListener.
		table.addMouseListener(new SpecRowMouseListener(this));

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new SpecSelectionListener(this));
		tablePanel = new JPanel(new BorderLayout());

		JScrollPane spane = new JScrollPane(table);
		tablePanel.add(spane, BorderLayout.CENTER);
		add(tablePanel);

		// TOP panel -- message and refresh button

		JPanel topPanel = new JPanel(new BorderLayout());
	
		
		message = new JLabel();
		message.setText("  ");
		topPanel.add(message, BorderLayout.CENTER);
		
		// Refresh list button
		refreshButton = new JButton("Refresh the list");
		refreshButton.setToolTipText("Update the list based on last build");
		refreshButton.addActionListener( new SpecRefreshListener(this, listener) );
		topPanel.add(refreshButton, BorderLayout.WEST);
		refreshButton.setEnabled(false);
	
		tablePanel.add(topPanel, BorderLayout.NORTH);
		
		spane.getViewport().setBackground(table.getBackground());
		setBackground(table.getBackground());
	}

	protected void addColumns() {
		tablemodel.addColumn(new SpecItemColumn(this));
		 
		tablemodel.addColumn(new SpecIssueColumn(this, "Parent" ));

		tablemodel.setSorting( true, 0);
		
	}

	public void setData(BuildIssues data, boolean isFirstRefresh) {
		
		// The flag must be set before filterIssues runs, because that method reads it when
		// counting new issues.
		this.isFirstRefresh = isFirstRefresh;
	    ArrayList<BuildIssue> lista = filterIssues(data);
		tablemodel.setRows( lista);
		
		updateStyledText(data, isFirstRefresh);
		 setRefreshEnabled(false);
	   	 this.revalidate();
	   	 this.repaint();
	}

	public void setRefreshEnabled(boolean value) {
		refreshButton.setEnabled(value);
	}
	
	/**
	 * Null data writes nothing and leaves the previous text. Example: measures of 2 for a 'Spec
	 * violation', 1 for an 'Illegal' issue and 4 for another type give ' Total: 7 Spec Violations,
	 * including 2 Dependency Violations and 1 Item Violations'. With previous totals of 5, 2 and 3
	 * on a later refresh, the text becomes ' Total: 7 (+2) Spec Violations, including 2 Dependency
	 * Violations and 1 (-2) Item Violations'.
	 */
	protected void updateStyledText(BuildIssues data, boolean isFirstRefresh) {
		if (data != null) {
			String mtext = " Total: " + totalCount;
			if (data != null && !isFirstRefresh) {
				if (totalCount > lastTotalCount) {
					mtext += " (+" + (totalCount - lastTotalCount) + ")";
				}
				else if (totalCount < lastTotalCount) {
					mtext += " (-" + (lastTotalCount - totalCount) + ")";
				}
			}
			mtext += " Spec Violations, including " + dependCount;
			if (data != null && !isFirstRefresh) {
				if (dependCount > lastDependCount) {
					mtext += " (+" + (dependCount - lastDependCount) + ")";
				}
				else if (dependCount < lastDependCount) {
					mtext += " (-" + (lastDependCount - dependCount) + ")";
				}
			}
			mtext += " Dependency Violations and " + itemCount;
			if (data != null && !isFirstRefresh) {
				if (itemCount > lastItemCount) {
					mtext += " (+" + (itemCount - lastItemCount) + ")";
				}
				else if (itemCount < lastItemCount) {
					mtext += " (-" + (lastItemCount - itemCount) + ")";
				}
			}
			mtext += " Item Violations";

			message.setText(mtext);
		}

	}

	/**
	 * Each current total has a last* partner that filterIssues fills before resetting, and the
	 * summary deltas compare against those partners.
	 */
	protected int worseCount = 0;
	protected int newCount = 0;
	protected int lastTotalCount = 0;
	protected int lastListCount;
	protected int lastDependCount;
	protected int lastItemCount = 0;
	protected int totalCount, listCount, dependCount, itemCount;
	
	protected ArrayList<Action> filterActions(BuildIssues data) {
		return null;

	}
	protected ArrayList<BuildIssue> filterIssues(BuildIssues data) {
		newCount = 0;
		worseCount = 0;
		// Previous values are captured before the reset; with null data every total becomes 0 and
		// the list is empty.
		lastTotalCount = totalCount;
		lastDependCount = dependCount;
		lastItemCount = itemCount;
		itemCount = 0;
		dependCount = 0;
		listCount = 0;
		totalCount = 0;
		ArrayList<BuildIssue> lista = new ArrayList<BuildIssue>();
		if (data != null) {
			List<BuildIssue> listacts = data.getIssues(BuildIssues.SPEC_ISSUE_TYPES);
			for (BuildIssue action : listacts) {
				lista.add(action);
				// A missing or zero delta counts as new except on the first refresh; a positive
				// delta counts as worse.
				if (action.getMeasureDelta() == null) {
					if (!isFirstRefresh) {
						newCount++;
					}
				}
				else if (action.getMeasureDelta() == 0) {
					if (!isFirstRefresh) {
						newCount++;
					}
				}
				else if (action.getMeasureDelta() > 0) {
					worseCount++;
				}
				// Every issue adds its measure to the total, but only the two exact issue types
				// below also feed a subset, so the total can exceed their sum. getIssueType must
				// be non-null because equals is called on it.
				totalCount += action.getMeasure();
				String issueType = action.getIssueType();
				if (issueType.equals("Spec violation")) {
					dependCount += action.getMeasure();
				}
				if (issueType.equals("Illegal")) {
					itemCount += action.getMeasure();
				}
			}
			// listCount is the number of rows and is kept separate from the measure totals.
			listCount = lista.size();

		}
		return lista;
	}
	
}
