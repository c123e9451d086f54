/*
 * Shows a build's specification issues as a sortable single-selection table with a count column
 * and a parent-name column, below a refresh button and a summary label. Callers feed data through
 * setData, which runs filterIssues to collect the rows and recompute the running totals, then
 * updateStyledText to build the summary from those totals. Clicks and selection changes on a row
 * holding a BuildIssue go to the CodemapTableListener, and the refresh button asks that same
 * listener to fetch issues again. The button starts disabled and setData disables it again.
 * Subclasses change the columns, the issue filter and the summary text by overriding addColumns,
 * filterIssues and updateStyledText.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.restructuring.api.Action;
import com.miretra.widgets.table.BaseColumn;
import com.miretra.widgets.table.IssueTable;
import com.miretra.widgets.table.IssueTableModel;
import com.brivimex.api.data.BuildIssue;
import com.brivimex.api.data.BuildIssues;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class SpecIssueTableWidget extends JPanel {
	
	// keys into the icon map
	public static final String REFRESH_IMAGE = "REFRESH_IMAGE";
	public static final String CLASS_IMAGE="CLASS_IMAGE";
	public static final String METHOD_IMAGE="METHOD_IMAGE";
	public static final String FIELD_IMAGE="FIELD_IMAGE";
	public static final String PACKAGE_IMAGE="PACKAGE_IMAGE";
	public static final String JAR_IMAGE="JAR_IMAGE";
	public static final String DIRECTORY_IMAGE="DIRECTORY_IMAGE";
	public static final String PROJECT_IMAGE="PROJECT_IMAGE";
	public static final String HOME_IMAGE="HOME_IMAGE";
	public static final String XSBETTER_IMAGE="XSBETTER_IMAGE";
	public static final String XSCHANGE_IMAGE="XSCHANGE_IMAGE";
	public static final String XSCLEARED_IMAGE="XSCLEARED_IMAGE";
	public static final String XSNEW_IMAGE="XSNEW_IMAGE";
	public static final String XSUNCHANGED_IMAGE="XSUNCHANGED_IMAGE";
	public static final String XSWORSE_IMAGE="XSWORSE_IMAGE";
	public static final String APP_IMAGE="APP_IMAGE";

	protected final JPanel tablePanel;
	protected final JLabel message;

	protected JButton refreshButton;

	protected final IssueTableModel tablemodel;
	private final IssueTable issueTable;

	/**
	 * While true, filterIssues does not raise newCount for issues with no or zero delta, and
	 * CountColumn shows bare measures with no change suffix; setData overwrites it before each
	 * filter pass.
	 */
	protected boolean isFirstRefresh = true;

	/**
	 * Read by ParentColumn.iconFor with the *_IMAGE keys above; a key missing from the map yields
	 * no icon.
	 */
	protected final HashMap<String,Icon> iconHashMap;

	/**
	 * Receives row clicks, selection changes and refresh requests.
	 */
	private final CodemapTableListener listener;

	public SpecIssueTableWidget(HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
		super(new GridLayout(1, 0));
		
		// Created before addColumns runs, because adding columns writes into this model.
		this.tablemodel = new IssueTableModel(true);

		this.iconHashMap = iconHashMap;
		this.listener=listener;

		// addColumns is overridable and runs here, before issueTable is assigned, so an override
		// may touch only the model, not the table.
		addColumns();

		this.issueTable = new IssueTable(true);
		issueTable.setModel(this.tablemodel);
		issueTable.addMouseListener(new DoubleClickListener());
		
		// With single selection, getSelectedRow names the one row that the click listeners pass
		// on.
		issueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		issueTable.getSelectionModel().addListSelectionListener(new SingleClickListener());
		
		this.tablePanel = new JPanel(new BorderLayout());
		
		JScrollPane pane =new JScrollPane(issueTable); 
		tablePanel.add(pane, BorderLayout.CENTER);
		
		add(tablePanel);
		
		JPanel panel = new JPanel(new BorderLayout());
		
		this.message = new JLabel();
		message.setText("  ");
		panel.add(message, BorderLayout.CENTER);
		
		refreshButton = new JButton("Refresh the list");
		refreshButton.setToolTipText("Update the list based on last build");
		
		refreshButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				listener.fetchBuildIssues();
			}
		});
		
		panel.add(refreshButton, BorderLayout.WEST);
		// Starts disabled; callers turn it on through setRefreshEnabled.
		refreshButton.setEnabled(false);

		tablePanel.add(panel, BorderLayout.NORTH);
		// Giving the viewport the table's background keeps the empty area below the last row the
		// same colour as the rows.
		pane.getViewport().setBackground(issueTable.getBackground());
		setBackground(issueTable.getBackground());
	}
	
	protected void addColumns() {
		tablemodel.addColumn(new CountColumn());
		tablemodel.addColumn(new ParentColumn("Parent"));
		// Sorts on column 0, the count column, whose key is the numeric measure.
		tablemodel.setSorting(true, 0);
	}
	
	protected class DoubleClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent me) {
			// Only a double click acts; the row is read from the selection, which the first click
			// of the pair has already set.
			if (me.getClickCount() == 2) {
				Object o = issueTable.getRowObject(issueTable.getSelectedRow());
				if (o instanceof BuildIssue)
					listener.tableRowDoubleClick((BuildIssue)o);
			}
		}
	}
	
	protected class SingleClickListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent arg0) {
			// Skips the interim events fired while the selection is still adjusting, and the event
			// for a cleared selection, where getSelectedRow is -1.
			if ((!arg0.getValueIsAdjusting()) && (issueTable.getSelectedRow() > -1)) {
				Object o = issueTable.getRowObject(issueTable.getSelectedRow());
				if (o instanceof BuildIssue)
					listener.tableRowSingleClick((BuildIssue)o);
			}
			
		}	
	}
	

	/**
	 * Set up the table data in the table model
	 * @param buildIssues issues from the build -- <code>BuildIssues</code>
	 * @param isFirstRefresh whether this is the first time the data is shown
	 */
	public void setData(BuildIssues buildIssues, boolean isFirstRefresh) {
		// Must be set before filterIssues, whose new-count rule reads this field.
		this.isFirstRefresh = isFirstRefresh;
		// filterIssues also moves totalCount into lastTotalCount, which updateStyledText reads
		// next, so these two calls must stay in this order.
		tablemodel.setRows(filterIssues(buildIssues));
		updateStyledText(buildIssues, isFirstRefresh);
		// Freshly loaded data leaves nothing to refresh, so the button stays off until a caller
		// enables it.
		setRefreshEnabled(false);
		this.revalidate();
		this.repaint();
	}
	
	public void setRefreshEnabled(boolean enabled) {
		refreshButton.setEnabled(enabled);
	}
	
	protected void updateStyledText(BuildIssues buildIssues, boolean isFirstRefresh) {

		// Null input leaves the previous message in place.
		if (buildIssues != null) {
			
			// Example: previous total 9, new total 12, not the first refresh, gives " Total: 12
			// (+3) spec violations"; equal totals, or a first refresh, add no bracket.
			String msgText = " Total: " + totalCount;
			
			if ((buildIssues!=null) && (!isFirstRefresh)) {
				if (totalCount > lastTotalCount) {
					msgText+=
						" (+" + (totalCount - lastTotalCount) + ")";
				} else 
				if (totalCount < lastTotalCount) {
					msgText+=
						" (-" + (lastTotalCount - totalCount) + ")";
				}
			}
			msgText+=" spec violations";
			
			message.setText(msgText);
		}
	}
	
	/**
	 * worseCount counts issues whose measure delta is positive; newCount counts those with no or
	 * zero delta after the first refresh.
	 */
	protected int worseCount = 0;
	protected int newCount = 0;
	
	/**
	 * totalCount as it stood before the latest filterIssues pass.
	 */
	protected int lastTotalCount = 0;
	/**
	 * Sum of getMeasure over all spec issues, not the number of rows.
	 */
	protected int totalCount;
	
	/**
	 * Number of rows in the latest pass; 0 after null input.
	 */
	protected int listCount;
	protected int lastListCount;
	
	/**
	 * Sum of measures of issues typed "Spec violation"; the last* twin holds the previous pass's
	 * value.
	 */
	protected int dependCount;
	protected int lastDependCount;
	
	/**
	 * Sum of measures of issues typed "Illegal"; lastItemCount holds the previous pass's value.
	 */
	protected int itemCount;
	protected int lastItemCount = 0;

	
	protected ArrayList<Action> filterActions(BuildIssues buildIssues)
	{
		return null;
		
	}
	
	protected ArrayList<BuildIssue> filterIssues(BuildIssues buildIssues)
	{
		this.newCount = 0;
		this.worseCount = 0;
		
		// The previous totals are saved before the reset even when buildIssues is null, so after a
		// null pass the next comparison is against 0.
		lastTotalCount = totalCount;
		lastDependCount= dependCount;
		lastItemCount = itemCount;
		
		itemCount = 0;
		dependCount = 0;
		listCount = 0;
		totalCount = 0;
		ArrayList<BuildIssue> list = new ArrayList<BuildIssue>();
		
		if (buildIssues != null) { 
			
			for (BuildIssue i: buildIssues.getIssues(BuildIssues.SPEC_ISSUE_TYPES)) {	
				list.add(i);
				// A null or zero delta counts as new only after the first refresh; a positive
				// delta counts as worse in every pass; a negative delta counts as neither.
				if (i.getMeasureDelta() == null) {
					if (!isFirstRefresh) // dont count
						newCount++;
				} else if (i.getMeasureDelta() == 0) {
					if (!isFirstRefresh) // dont count
						newCount++;
				} else if (i.getMeasureDelta() > 0) {
					worseCount++;
				}

				// Example: two issues with measures 3 and 4 give totalCount 7 but listCount 2.
				totalCount+=i.getMeasure();
				
				String issueType=i.getIssueType();
				if (issueType.equals("Spec violation")) {
					dependCount+=i.getMeasure();
				}
				if (issueType.equals("Illegal")) {
					itemCount+=i.getMeasure();
				}
			}
			this.listCount = list.size();
		}
		return list;
	}

	
	/**
	 * Shows each issue's display name with an icon chosen from its type, and sorts rows by that
	 * name.
	 */
	public  class ParentColumn extends BaseColumn {
		
		/**
		 * When true, unselected rows whose newness is 0 are drawn in the first palette colour;
		 * selected rows keep the selection colour.
		 */
		protected boolean colorByNewness = false;
			
		public ParentColumn(String title) {
			setTitle(title);
			setWidth(800);
			setRenderer(new CellRenderer());
			setToolTip("Parent containing violations");
		}
		
		// --- Cell renderer to display labels
		private class CellRenderer extends DefaultTableCellRenderer {
			/**
			 * Swing reuses this one label for every cell of the column, so a value that a path
			 * does not set carries over from the previous cell; the non-issue path therefore
			 * clears the icon and resets the colour.
			 */
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				
				JLabel label = (JLabel) super.getTableCellRendererComponent(
						table, value, isSelected, hasFocus, row, column);
				
				if (value instanceof BuildIssue) {
					BuildIssue buildIssue = (BuildIssue) value;
					renderLabel(label, buildIssue);
				
					if (colorByNewness) {
						if (buildIssue.getNewness() == 0) {
							label.setForeground(isSelected ? table.getSelectionForeground() : com.miretra.widgets.color.ColorPalette.colors[0]);
						} else {
							label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
						}						
					}
				} else {
					label.setText((value != null) ? value.toString() : null);
					label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
					label.setIcon(null);
				}
				
				return label;
			}
		}
		
		
		@Override
		public Object asIssue(Object value) {
			// Returns the value only when it is a BuildIssue, and null for anything else.
			return (value instanceof BuildIssue) ? value : null;
		}

		@Override
		public String getText(Object value) {
			return displayName(value);
		}

		@Override
		public Comparable getSortKey(Object value) {
			// Non-issue rows give a null key.
			return (value instanceof BuildIssue) ? displayName((BuildIssue)value) : null;
		}

		protected void renderLabel(JLabel label, BuildIssue buildIssue) {
			label.setText(displayName(buildIssue));
			
			// no icon for this kind of item means the label shows none
			Icon icon = iconFor(buildIssue);
			
			if (icon != null) {
				label.setIcon(icon);
			} else {
				label.setIcon(null);
			}
			
		}
		
		private String displayName(Object value) {
			
			// For a BuildIssue the result is its getDisplayname whatever its issue type; other
			// objects give toString, and null gives null.
			if (value != null && value instanceof BuildIssue) {
				BuildIssue buildIssue = (BuildIssue) value;
				String displayname = buildIssue.getDisplayname();
				if (buildIssue.getIssueType().equals("Tangle"))  {
					return displayname;
				}
				else if (buildIssue.getIssueType().equals("Fat")) {
					return displayname;
				}
				else if (buildIssue.getIssueType().equals("Illegal")){
					return displayname;
				}
				else if (buildIssue.getIssueType().equals("Nd")){
					return displayname;
				}	
				else if (buildIssue.getIssueType().equals("Rule violation")){
					return displayname;
				}	
				else if (buildIssue.getIssueType().equals("Spec violation")){
					return displayname;
				}
				else {
					return displayname;
				}
			} else if (value != null)
				return value.toString();
			else 
				return null;	
		}
		
		public Icon iconFor(Object o) { 
			if (o != null && o instanceof BuildIssue){
				BuildIssue buildIssue = (BuildIssue)o;
				
				// Exact type names are tested first; "jar" maps to the project icon, any type
				// containing "package" maps to the package icon, and every other type falls back
				// to the home icon.
				if (buildIssue.getType().equals("class")) {
					return iconHashMap.get(SpecIssueTableWidget.CLASS_IMAGE);
				}
				else if (buildIssue.getType().equals("method")) {
					return iconHashMap.get(SpecIssueTableWidget.METHOD_IMAGE);
				}
				else if (buildIssue.getType().equals("field")) {
					return iconHashMap.get(SpecIssueTableWidget.FIELD_IMAGE);
				}
				else if (buildIssue.getType().equals("jar")) {
					return iconHashMap.get(SpecIssueTableWidget.PROJECT_IMAGE);
				}
				else if (buildIssue.getType().contains("package")) {
					return iconHashMap.get(SpecIssueTableWidget.PACKAGE_IMAGE);
				}
				else if (buildIssue.getType().equals("folder")) {
					return iconHashMap.get(SpecIssueTableWidget.DIRECTORY_IMAGE);
				}
				else {
					return iconHashMap.get(SpecIssueTableWidget.HOME_IMAGE);
				}
			} else {
				return null;
			}
		}	
	}
	
	/**
	 * Shows each issue's measure, with its change since the last build after the first refresh,
	 * and sorts by the measure.
	 */
	public class CountColumn extends ParentColumn {	

		public CountColumn() {
			super("#");
			setWidth(50);
			colorByNewness = false;
			setToolTip("Sum of Dependency Violations plus Item Violations in each parent");
			
			getSettings().setEnabled(false);
		}
		
		@Override
		protected void renderLabel(JLabel label, BuildIssue buildIssue) {
			StringBuffer s = new StringBuffer();
			
			s.append(buildIssue.getMeasure());
			
			// Example: measure 7 with delta -2 shows "7 (-2)", with delta 3 shows "7 (+3)"; on a
			// first refresh, or with a null or zero delta, it shows just "7".
			if ((!SpecIssueTableWidget.this.isFirstRefresh) && (buildIssue.getMeasureDelta()!=null) && (buildIssue.getMeasureDelta()!=0)) {
				
				s.append(" (");
				if (buildIssue.getMeasureDelta() > 0) {

					s.append("+");                             
					s.append(Math.abs(buildIssue.getMeasureDelta()));
				} else if (buildIssue.getMeasureDelta() < 0) { 
					s.append("-");
					s.append(Math.abs(buildIssue.getMeasureDelta()));
				} else {
					s.append("0");
				}
				s.append(")");
			}
			label.setText(s.toString());
		}
				
		@Override
		public Comparable getSortKey(Object value) {
			// Sorting on the integer rather than the text puts 10 after 9 instead of before it.
			return (value instanceof BuildIssue) ? (((BuildIssue) value).getMeasure()) : null;
		}
		
	}
}
