/*
 * Swing panel showing build issues in a sortable single-selection table, with a summary label and
 * a refresh button above it; the base version lists tangle issues. setData stores the
 * first-refresh flag, filters the issues into rows while updating the count fields, loads the rows
 * into the model, writes the summary, and disables the refresh button until setRefreshEnabled
 * turns it back on. Subclasses change the rows by overriding addColumns, filterIssues or
 * filterActions, and change the text by overriding either updateStyledText overload.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildIssues;
import com.miretra.foundation.codemap.data.BuildResult;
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
 * a table of  coupling
 * 
 */
public class CouplingTableWidget extends JPanel {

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
	protected final JPanel topPanel;
	protected JButton refreshButton;

	// table panel components
	protected final ColumnTableModel tablemodel;
	final ColumnTable table;
	protected boolean isFirstRefresh = true;
	protected BuildResult currentBuildResult = null;
	

	protected final HashMap<String, Icon> iconHashMap;
	final CodemapTableListener listener;

	
	public CouplingTableWidget(HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
		super(new GridLayout(1, 0));

		// our image icons.
		this.iconHashMap = iconHashMap;
		this.listener = listener;

		// table panel setup
		tablemodel = new ColumnTableModel(true);
		// addColumns runs inside this constructor, so a subclass override executes before that
		// subclass's own field initialisers and constructor body. It can rely only on fields
		// assigned above.
		addColumns();

		table = new ColumnTable( true);
		table.setModel(tablemodel);
		table.addMouseListener(new RowMouseListener(this));

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new SelectionListener(this));

		tablePanel = new JPanel(new BorderLayout());

		JScrollPane spane = new JScrollPane(table);
		tablePanel.add(spane, BorderLayout.CENTER);
		add(tablePanel);

		// TOP panel -- message and refresh button

		topPanel = new JPanel(new BorderLayout());
	
		
		message = new JLabel();
		message.setText("   ");
		topPanel.add(message, BorderLayout.CENTER);
		
		// Refresh list button
		refreshButton = new JButton("Refresh the list");
		refreshButton.setToolTipText("Update the list based on last build");
		// The refresh listener receives both this panel and the callback listener. The button
		// starts disabled, and setData disables it again.
		refreshButton.addActionListener( new CouplingRefreshListener(this, listener) );
		topPanel.add(refreshButton, BorderLayout.WEST);
		refreshButton.setEnabled(false);
	
		tablePanel.add(topPanel, BorderLayout.NORTH);
		
		spane.getViewport().setBackground(table.getBackground());
		setBackground(table.getBackground());
	}

	

	public void setRefreshEnabled(boolean value) {
		refreshButton.setEnabled(value);
	}
	protected void addColumns() {
		tablemodel.addColumn(new TangleItemColumn(this));
		 
		tablemodel.addColumn(new IssueColumn(this, "Parent of tangle(s)"));
		tablemodel.addColumn(new SizeColumn(this));
		tablemodel.setSorting( true, 0);
		
	}
	
	public void setData(BuildIssues data, boolean isFirstRefresh) {
		
		this.isFirstRefresh = isFirstRefresh;
	    // isFirstRefresh is stored before filtering because filterIssues reads the field to decide
	    // whether issues with no delta or a zero delta count as new.
	    ArrayList<BuildIssue> lista = filterIssues(data);
		tablemodel.setRows( lista);
		
		// data is typed BuildIssues here, so Java selects the BuildIssues overload of
		// updateStyledText.
		updateStyledText(data, isFirstRefresh);
		 setRefreshEnabled(false);
	   	 this.revalidate();
	   	 this.repaint();
	}
	
	protected void updateStyledText(BuildResult result, boolean isFirstRefresh) {
		if (result != null ){
			String mtext = " Total: " + totalCount;
			if (result != null && !isFirstRefresh) {
				if (totalCount > lastTotalCount) {
					mtext += " (+" + (totalCount - lastTotalCount) + ")";
				}
				else if (totalCount < lastTotalCount) {
					mtext += " (-" + (lastTotalCount - totalCount) + ")";
				}
			}
			mtext += " item(s) in the codebase are in a tangled region";
			message.setText(mtext);
		}

	}
	/**
	 * Example: two tangle issues measuring 3 and 5 give ' Total: 8 feedback dependencies in 2
	 * packages'. If the previous total was 10 and this is not the first refresh, the text reads '
	 * Total: 8 (-2) feedback dependencies in 2 packages'.
	 */
	protected void updateStyledText(BuildIssues data, boolean isFirstRefresh) {

			String mtext = " Total: " + totalCount;
			if (data != null && !isFirstRefresh) {
				if (totalCount > lastTotalCount) {
					mtext += " (+" + (totalCount - lastTotalCount) + ")";
				}
				else if (totalCount < lastTotalCount) {
					mtext += " (-" + (lastTotalCount - totalCount) + ")";
				}
			}
			mtext += " feedback dependencies in " + listCount + " packages";
			message.setText(mtext);

	}

	/**
	 * Each filter call rebuilds these counters; lastTotalCount keeps the previous total so the
	 * summary can show the change.
	 */
	protected int worseCount = 0;
	protected int newCount = 0;
	protected int lastTotalCount = 0;
	protected int totalCount = 0;
	protected int listCount = 0;
	
	/**
	 * The base version returns null; ActionsTableWidget overrides it to build its rows.
	 */
	protected ArrayList<Action> filterActions(BuildResult result) {
		return null;

	}
	protected ArrayList<BuildIssue> filterIssues(BuildIssues data) {
		newCount = 0;
		worseCount = 0;
		// The previous total is saved before the reset, so null data yields an empty list and
		// zeroed counts.
		lastTotalCount = totalCount;
		totalCount = 0;
		listCount = 0;
		ArrayList<BuildIssue> lista = new ArrayList<BuildIssue>();
		if (data != null) {
			List<BuildIssue> listacts = data.getIssues(BuildIssues.TANGLE_ISSUE_TYPES);
			for (BuildIssue action : listacts) {
				lista.add(action);
				// An issue with no delta or a zero delta counts as new except on the first
				// refresh. A positive delta counts as worse every time, and a negative delta
				// counts as neither.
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
				// The total sums issue measures, while listCount holds the number of issues.
				totalCount += action.getMeasure();
			}
			listCount = lista.size();

		}
		return lista;
	}
 
	
}
