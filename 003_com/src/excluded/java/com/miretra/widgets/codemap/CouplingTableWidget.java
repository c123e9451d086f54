/*
 * Swing panel that lists the tangle issues of a build in a table, with a summary line and a
 * refresh button above it. The constructor builds the model and lets the overridable addColumns
 * install the columns. It then wires mouse and selection listeners that pass the chosen row's
 * issue to the CodemapTableListener. Each setData call runs filterIssues, which resets and
 * recomputes the shared counters, gives the rows to the model, and then calls updateStyledText,
 * which reads those counters. Finally setData disables refresh until setRefreshEnabled turns it
 * back on.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.restructuring.api.Action;
import com.miretra.widgets.color.ColorPalette;
import com.miretra.widgets.table.BaseColumn;
import com.miretra.widgets.table.IssueTable;
import com.miretra.widgets.table.IssueTableModel;
import com.brivimex.api.data.BuildIssue;
import com.brivimex.api.data.BuildIssues;
import com.brivimex.api.data.BuildResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class CouplingTableWidget extends  JPanel {
	
	/**
	 * Keys into the constructor's icon map; getIcon looks up the ones for classes, methods,
	 * fields, packages, folders, projects and the home fallback.
	 */
	public static  final String REFRESH_IMAGE = "REFRESH_IMAGE";
	public static  final String CLASS_IMAGE = "CLASS_IMAGE";
	public static  final String METHOD_IMAGE = "METHOD_IMAGE";
	public static  final String FIELD_IMAGE = "FIELD_IMAGE";
	public static  final String PACKAGE_IMAGE = "PACKAGE_IMAGE";
	public static  final String JAR_IMAGE = "JAR_IMAGE";
	public static  final String DIRECTORY_IMAGE = "DIRECTORY_IMAGE";
	public static  final String PROJECT_IMAGE = "PROJECT_IMAGE";
	public static final String HOME_IMAGE = "HOME_IMAGE";
	public static final String XSBETTER_IMAGE = "XSBETTER_IMAGE";
	public static final String XSCHANGE_IMAGE = "XSCHANGE_IMAGE";
	public static final String XSCLEARED_IMAGE = "XSCLEARED_IMAGE";
	public static final String XSNEW_IMAGE = "XSNEW_IMAGE";
	public static final String XSUNCHANGED_IMAGE = "XSUNCHANGED_IMAGE";
	public static final String XSWORSE_IMAGE = "XSWORSE_IMAGE";
	public static final String APP_IMAGE = "APP_IMAGE";
	
	/* GUI Controls */
	protected final JPanel tablePanel;
	/**
	 * Summary line written by updateStyledText; it holds three spaces until the first setData.
	 */
	protected final JLabel message;
	protected final JPanel topPanel;
	/**
	 * Asks the listener to fetch issues again. It starts disabled, and setData disables it again
	 * after each load.
	 */
	protected JButton refreshButton;
	
	/* The issue table */
	protected final IssueTableModel tablemodel;
	private final IssueTable table;
		
	/* Are we refreshing for the first time */
	protected boolean isFirstRefresh = true;
	/**
	 * Copied from setData's wipe flag. While true, CountColumn shows no deltas and filterIssues
	 * does not count new items.
	 */
	protected BuildResult currentBuildResult = null;
	
	/**
	 * Icons shared by every column, keyed by the image constants; the map is stored as given.
	 */
	protected final HashMap<String, Icon> iconHashMap;
	
	private final CodemapTableListener listener;


	/**
	 * Create a build result table widget
	 *
	 */
	public CouplingTableWidget(HashMap<String, Icon> iconHash, CodemapTableListener listnerParam){
			
		// GridLayout(1, 0) lets the single tablePanel child fill the whole widget.
		super(new GridLayout(1, 0));
		
		tablemodel = new IssueTableModel(true);
		
		iconHashMap = iconHash;
		listener = listnerParam;
		
		// Columns are added before the table exists, from inside this constructor, so a subclass
		// override runs before that subclass's own fields are initialised.
		addColumns();
		
		//Create the table and add mouse listener.
		table = new IssueTable(true);
		table.setModel(tablemodel);
		table.addMouseListener(new RowClickListener());
		// Selection is single-row, so both listeners read exactly one selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener());

		//Create the scroll pane and add the table to it.
		tablePanel = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(table);

		tablePanel.add(scrollPane, BorderLayout.CENTER);

		add(tablePanel);
		
		topPanel = new JPanel(new BorderLayout());
		message = new JLabel();
		message.setText("   ");
		topPanel.add(message, BorderLayout.CENTER);
		
		refreshButton = new JButton("Refresh the list" );
		refreshButton.setToolTipText("Update the list based on last build");
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listener.fetchBuildIssues();
			}
		});
		
		topPanel.add(refreshButton, BorderLayout.WEST);
		refreshButton.setEnabled(false);
		// The top bar sits at the table panel's north, above the scroll pane.
		tablePanel.add(topPanel, BorderLayout.NORTH);
		
		//Set the table and main panel background to be the same 
		scrollPane.getViewport().setBackground(table.getBackground());
		// Viewport and panel share the table background, so the space below the last row matches
		// the rows.
		setBackground(table.getBackground());
		
	}
	
	/**
	 * Lets owners re-enable refresh after setData has disabled it.
	 */
	public void setRefreshEnabled(boolean value){
		refreshButton.setEnabled(value);
	}
	
	/**
	 * Columns for the tangle view: measure, an 800-pixel name column with type icons, and bytecode
	 * size.
	 */
	protected void addColumns(){
		tablemodel.addColumn(new CountColumn());
		tablemodel.addColumn(new IssueColumn("Parent of tangle(s)"));
		tablemodel.addColumn(new SizeColumn());
		// default sort on the first column
		tablemodel.sortBy(true, 0);
	}
	
	
	/**
	 * Listener responsible for alerting double click events 
	 *
	 */
	protected class RowClickListener extends MouseAdapter {
		
		public void mouseClicked(MouseEvent e) {
			// On a double click, the issue of the selected row goes to the listener; the clicked
			// point itself is not used.
			if(e.getClickCount() == 2) {
				Object currentCell = table.issueAt(table.getSelectedRow());
				listener.tableRowDoubleClick(currentCell);
			}
		}
	}
	
	/**
	 * Listener responsible for alerting single click events 
	 *
	 */
	protected class RowSelectionListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e) {
			
			// Skips intermediate events while the selection is still changing, and skips an empty
			// selection (-1). The listener therefore gets one call per settled row choice.
			if (!e.getValueIsAdjusting()) {
				
				if (table.getSelectedRow() > -1) {
					Object currentCell = table.issueAt(table.getSelectedRow());					
					listener.tableRowSingleClick(currentCell);
				}
			}

		}

	
	}

	/**
	 * set the data into the table
	 *
	 */
	public void setData(BuildIssues buildIssues, boolean wipe) {
		// wipe marks a fresh load: it hides deltas in CountColumn and drops the change against the
		// previous total from the summary.
		this.isFirstRefresh = wipe;

		// filterIssues must run before updateStyledText, because it sets the counts that the text
		// is built from.
		ArrayList<BuildIssue> newList = filterIssues (buildIssues);
		
		tablemodel.setRows(newList);

		updateStyledText(buildIssues, wipe);
		
		setRefreshEnabled(false);
		
		revalidate();
		repaint();	
	}
	
	/**
	 * Update the text message at the top of the panel
	 *
	 */
	protected void updateStyledText(BuildResult result,boolean wipe) {
		
		// Overload that takes a BuildResult and writes nothing when result is null. With 10 items
		// after 8 and no wipe, the text is " Total: 10 (+2) item(s) in the codebase are in a
		// tangled region".
		if (result != null) {
			String text = " Total: " + totalCount;
			
			if (result != null && wipe == false) {
				if (totalCount > lastTotalCount) {
					text += " (+"+(totalCount - lastTotalCount)+")";
				} else if (totalCount < lastTotalCount) {
					text += " (-"+(lastTotalCount - totalCount)+")";
				}
			}
			
			text += " item(s) in the codebase are in a tangled region";
			message.setText(text );
		}
		
	}

	
	/**
	 * The version setData calls: totalCount holds the summed measures and listCount the number of
	 * rows. With 15 dependencies (12 before) over 4 rows, the text is " Total: 15 (+3) feedback
	 * dependencies in 4 packages". A null result or a wipe drops the bracketed change.
	 */
	protected void updateStyledText(BuildIssues result,boolean wipe) {
		
		
		String text = " Total: " + totalCount;
		
		if (result != null && wipe == false) {
			if (totalCount > lastTotalCount) {
				text += " (+"+(totalCount - lastTotalCount)+")";
			} else if (totalCount < lastTotalCount) {
				text += " (-"+(lastTotalCount - totalCount)+")";
			}
		}
		
		text += " feedback dependencies in " + listCount +" packages" ;
		message.setText(text );
		
	}

	/**
	 * base column class for BuildIssue rows
	 * including icon table rendering
	 *
	 */
	public class IssueColumn extends BaseColumn {
		/**
		 * When true, the renderer paints items whose newness is 0 in the first palette colour;
		 * this class and CountColumn keep it false.
		 */
		protected  boolean colourByNewness = false;
		
		public IssueColumn(String title ){
			setTitle(title);
			setWidth(800);
			// One renderer per column, so every column has its own reused label, shaped by that
			// column's decorateLabel.
			setRenderer(new CellRenderer());
		}


		public Object asIssue(Object object) {
			return BuildIssue.class.isInstance(object) ? object : null;
		}


		/**
		 * Display text for the given row value.
		 */
		public String getText(Object object) {
			return getDisplayName(object);
		}
		

		/**
		 * Renderer component for property table cells.
		 */
		private class CellRenderer extends DefaultTableCellRenderer
		{

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// Issue values get their look from decorateLabel, which CountColumn and SizeColumn
				// override. Any other value is reset to plain text, default colour and no icon, so
				// no earlier cell's state stays on the reused label.
				JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				if (value instanceof BuildIssue) {

					BuildIssue buildIssue = (BuildIssue) value;

					decorateLabel(label,buildIssue);
					if (colourByNewness) {
						if(buildIssue.getNewness() == 0) {
							label.setForeground(isSelected ? table.getSelectionForeground() : ColorPalette.COLORS[0]);
						} else {
							label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
						}
					}
					
				} else {
					label.setText(value != null ? value.toString() : null);
					label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
					label.setIcon(null);
				}

				return label;
			}


		}

		public Comparable getSortKey(Object object) {
			if (object instanceof BuildIssue) return getDisplayName((BuildIssue) object);
			return null;
		}

		
		/**
		 * Sets both text and icon, clearing the icon when none is found, so a reused label never
		 * keeps an earlier row's icon.
		 */
		protected void decorateLabel(JLabel label,BuildIssue buildIssue){
			String displayName = getDisplayName(buildIssue);

			label.setText(displayName);

			Icon icon = getIcon(buildIssue);
			if (icon != null) {
				label.setIcon(icon);
			} else {
				label.setIcon(null);
			}
		}

		/**
		 * Non-issue values fall back to toString, or null for null. Every issue-type branch
		 * returns the same display name, so the type does not change the text.
		 */
		private String getDisplayName(Object object) {
			if (object == null || !(object instanceof BuildIssue)) {
				return object != null ? object.toString() : null;
			}

			String displayName = ((BuildIssue)object).getDisplayname();

			BuildIssue buildIssue = (BuildIssue) object;
			if (buildIssue.getIssueType().equals("Tangle")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Fat")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Illegal")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Nd")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Rule violation")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Spec violation")) {
				return displayName;
			} 

			return displayName;
		}

		/**
		 * Picks the icon from the item type, tested in order: class, method, field, jar (project
		 * image), any type containing "package", folder, and otherwise the home image. A key
		 * missing from the map yields null.
		 */
		public Icon getIcon(Object object) {

			if (object == null ||  !(object instanceof BuildIssue)) {
				return null;
			}
			BuildIssue buildIssue = (BuildIssue)object;

			if (buildIssue.getType().equals("class")) {
				return (Icon) iconHashMap.get(CLASS_IMAGE);
			} else if (buildIssue.getType().equals("method")) {
				return (Icon) iconHashMap.get(METHOD_IMAGE);
			} else if (buildIssue.getType().equals("field")) {
				return (Icon) iconHashMap.get(FIELD_IMAGE);
			} else if (buildIssue.getType().equals("jar")) {
				return (Icon) iconHashMap.get(PROJECT_IMAGE);
			} else if (buildIssue.getType().contains("package")) {
				return (Icon) iconHashMap.get(PACKAGE_IMAGE);
			} else if (buildIssue.getType().equals("folder")) {
				return (Icon) iconHashMap.get(DIRECTORY_IMAGE);
			} else {
				return (Icon) iconHashMap.get(HOME_IMAGE);
			}

		}

	
		
	}


	/**
	 * Counters written by filterIssues on each refresh and read by updateStyledText;
	 * lastTotalCount keeps the total from the refresh before.
	 */
	protected int worseCount  = 0;
	protected int newCount = 0;
	protected int lastTotalCount = 0;
	protected int totalCount = 0;
	protected int listCount = 0;

	/**
	 * Measure column with the signed change after the first refresh. Measure 4 with delta +1 shows
	 * "4 (+1)", while a null or zero delta shows only "4"; header sorting is turned off.
	 */
	public class CountColumn extends IssueColumn {

		public CountColumn(){
			super("#");
			setPreferredWidth(100);
			colourByNewness = false;
			setTooltip("Count of feedback dependencies (+/- change in last list refresh)");
			getSortState().setSortable(false);
		}

		protected void decorateLabel(JLabel label,BuildIssue buildIssue){
			StringBuffer text = new StringBuffer();

			text.append(buildIssue.getMeasure());
			if (isFirstRefresh == false && buildIssue.getMeasureDelta() != null && buildIssue.getMeasureDelta() != 0) {
				text.append(" (");
				if (buildIssue.getMeasureDelta() > 0) {
					text.append("+").append(Math.abs(buildIssue.getMeasureDelta()));
				} else if (buildIssue.getMeasureDelta() < 0) {
					text.append("-").append(Math.abs(buildIssue.getMeasureDelta()));
				}
				text.append(")");
			} 

			label.setText(text.toString());
		}

		public Comparable getSortKey(Object object) {
			if (object instanceof BuildIssue) return ((BuildIssue) object).getMeasure();
			return null;
		}

	}


	/**
	 * the size column
	 * displays bytecodes instructions for the issue
	 *
	 */
	public class SizeColumn extends IssueColumn {
		
		/**
		 * Narrow, width-bounded column that replaces the inherited name and icon with the item's
		 * bytecode size, which is also its sort key.
		 */
		public SizeColumn(){
			super("Size (bytecode)");
			setWidth(100);
			setTooltip("Amount of contained byte-code instructions");
			setMinWidth(100);
			setMaxWidth(150);
		}

		protected void decorateLabel(JLabel label,BuildIssue buildIssue){
			label.setText(buildIssue.getSize() + "");
		}

		public Comparable getSortKey(Object object) {
			if (object instanceof BuildIssue) return ((BuildIssue) object).getSize();
			return null;
		}


	}



	/**
	 * filter build actions
	 */
	protected ArrayList<Action> filterActions(BuildResult result) {
		return null;
	}

	
	
	/**
	 * filter build results
	 */
	protected ArrayList<BuildIssue> filterIssues(BuildIssues result) {
		 // Each call moves the old total into lastTotalCount and starts every counter from zero. A
		 // null result yields an empty list and zero counts.
		 newCount= 0;
		worseCount = 0;
		lastTotalCount = totalCount;
		totalCount = 0;
		listCount = 0;
		ArrayList<BuildIssue> newList = new ArrayList<BuildIssue>();

		if (result != null) {

			// Only tangle issue types become rows here.
			List<BuildIssue> issues = result.getIssues(BuildIssues.TANGLE_ISSUE_TYPES);

			for (BuildIssue issue : issues) {
				newList.add(issue);
				// After the first refresh, null-delta and zero-delta items both add to newCount. A
				// positive delta adds to worseCount on any refresh.
				if (issue.getMeasureDelta() == null) {
					// this is a new Item
					if (isFirstRefresh == false) { newCount++; }	
				} else if (issue.getMeasureDelta() == 0) {
					if (isFirstRefresh == false) { newCount++; }	
				} else if (issue.getMeasureDelta() > 0) {
					// this is a worse Item
					worseCount++;
				}
				
				// totalCount sums the measures, so it counts feedback dependencies rather than
				// rows; listCount below holds the row count.
				totalCount += issue.getMeasure();
			}
			
			listCount = newList.size();

		}
		return newList ;
	}



}
