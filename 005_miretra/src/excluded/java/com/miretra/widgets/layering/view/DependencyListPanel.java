/*
 * Shows LSRDependency rows collected from diagram items in a single-selection table, with a
 * summary line above it. When there is nothing to show, the table is swapped for an "empty" label.
 * Diagram change and layout events pass both the full item list and the selection to updateItems.
 * Item selection and double-clicks reuse the last full list that updateItems stored. updateItems
 * is the one path that resets the model rows, switches views through the hasItems flag and
 * rebuilds the summary.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.Measurable;
import com.miretra.foundation.layering.runtime.Node;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.style.Palette;
import com.miretra.widgets.table.BaseColumn;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TextCell;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class DependencyListPanel extends JPanel implements ILWModelListener, ILWStateListener {

	/**
	 * These are read by addColumns while the constructor runs, so assigning new titles affects
	 * only panels created afterwards.
	 */
	public static String fromTitle="From", toTitle="To";
	private final JPanel contentPanel;
	private final JLabel summaryLabel, emptyLabel;
	
	protected final DependencyTableModel model;
	private final DependencyTable table;

	public DependencyListPanel() {
		// One row with any number of columns; only the content panel or the empty label is ever
		// added, so that one child fills the panel.
		super(new GridLayout(1,0));
		
		model = new DependencyTableModel(true);
		addColumns();
		
		table = new DependencyTable(true);
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		contentPanel = new JPanel(new BorderLayout());
		summaryLabel = new JLabel("");
		contentPanel.add(summaryLabel,BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(table);
		contentPanel.add(sp,BorderLayout.CENTER);
		// The table view is added first, so the flag starts true; the field initializer hasItems =
		// false runs before this constructor body, so this assignment wins.
		hasItems = true;
		add(contentPanel);
		
		// Created here but only added once updateItems finds no rows to show.
		emptyLabel = new JLabel("<html>No violations to display.</html>");
		emptyLabel.setHorizontalAlignment(JLabel.CENTER);
		emptyLabel.setVerticalAlignment(JLabel.CENTER);
		
		// Matching the viewport to the table keeps the area below the last row the same colour as
		// the rows.
		sp.getViewport().setBackground(table.getBackground());
		
		setBackground(table.getBackground());
	}
	
	protected void addColumns() {
		
		LabelColumn shortClassName = createColumn(fromTitle);
		LabelColumn packageName = createColumn(toTitle);
		NewColumn newColumn = createNewColumn();
		
		// For example, if the new column reported a width of 50, the To column would prefer 400 -
		// 50 = 350, and the three columns would total 800 like two plain columns.
		int extraWidth = newColumn.getPreferredWidth();
		packageName.setPreferredWidth(packageName.getPreferredWidth()-extraWidth);	// make room for 'new' column
		
		model.addColumn(shortClassName);
		model.addColumn(packageName);
		model.addColumn(newColumn);		
	}
	
	/**
	 * Override to customize
	 */
	
	protected LabelColumn createColumn(String name) {
		return new LabelColumn(name);
	}
	
	protected NewColumn createNewColumn() {
		return new NewColumn();
	}
	
	public JComponent getComponent() {
		return this;
	}
	
	public JTable getTable() {
		return table;
	}
	
	@Override
	public void addMouseListener(MouseListener listener) {
		table.addMouseListener(listener);
	}
	
	/**
	 * Always returns a new list, which is empty when nothing is selected; with single selection it
	 * holds at most one row item.
	 */
	public List getSelectedItems() {
		List l = new ArrayList();
		int[] sr = table.getSelectedRows();
		if (sr!=null) {
			for(int i=0; i<sr.length; i++)
				l.add(table.getItemAt(sr[i]));
		}
		return l;
	}
	
	public LSRDependency getSelectedDependency() {
		// getSelectedRow gives -1 with no selection, which the range check turns into a null
		// result, as it does for rows that are not LSRDependency.
		int sr = table.getSelectedRow();
		if (sr>=0 && sr<table.getRowCount()) {
			Object o = table.getItemAt(sr);
			if (o instanceof LSRDependency)
				return (LSRDependency)o;
		}
		return null;
	}

	/**
	 * The full item list from the last updateItems call, used as the baseline when only the
	 * selection changes.
	 */
	private List previousItems = null;
	
	/**
	 * Shows the given selection against the previously set items
	 */
	
	public void updateFromSelection(List items) {
		updateItems(previousItems,items);
	}
	
	public void setItems(List items) {
		updateItems(items,items);
	}
	
	/**
	 * Example: nodes A and B carry dependencies {d1,d2} and {d2,d3}, so deps is [d1,d2,d3];
	 * selecting B gives selectedDeps [d2,d3], the model shows those two rows and the summary reads
	 * "selected violations (2 of 3)".
	 */
	public void updateItems(List items, List selectedItems) {
		previousItems = items;
		
		// collect dependencies from all items
		List deps = null;
		
		if (items!=null) {
			deps = collectDependencies(items);
		}
		
		List selectedDeps = null;
		if (selectedItems!=null) {
			selectedDeps = collectDependencies(selectedItems);
		}
		// A selection that yields no dependencies falls back to showing every dependency from the
		// full list.
		if (selectedDeps==null || selectedDeps.size()==0)
			selectedDeps = deps;
		
		model.setRows(selectedDeps);
		
		// The view is swapped only when the flag changes; the summary is not rebuilt on the way
		// into the empty view because it is hidden there.
		if (hasItems && (selectedDeps==null || selectedDeps.size()==0)) {
			// go to empty view
			hasItems = false;
			remove(contentPanel);
			add(emptyLabel);
		} else if (!hasItems && selectedDeps!=null && selectedDeps.size()>0) {
			hasItems = true;
			remove(emptyLabel);
			summaryLabel.setText(buildSummary(deps,selectedDeps));
			add(contentPanel);
		} else {
			summaryLabel.setText(buildSummary(deps,selectedDeps));
		}
		
		// Swapping children changes the layout, so revalidate is needed before the repaint shows
		// it.
		revalidate();
		repaint();
	}
	
	private boolean hasItems = false;
	
	/**
	 * Returns an empty string when there is no full list. Equal counts are reported as "all"; for
	 * example 5 of 5 shows "all violations (5)" and 2 of 5 shows "selected violations (2 of 5)".
	 */
	private String buildSummary(List allItems, List selectedItems) {
		StringBuffer buf = new StringBuffer();
		if (allItems!=null) {
			int cnt = (selectedItems==null ? 0 : selectedItems.size());
			if (cnt==allItems.size()) {
				buf.append("<html>  Showing <b>all violations</b> in all diagrams (");
				buf.append(allItems.size());
				buf.append(")</html>");
			} else {
				buf.append("<html>  Showing <b>selected violations</b> (");
				buf.append(cnt);
				buf.append(" of ");
				buf.append(allItems.size());
				buf.append(")</html>");
			}
		}
		return buf.toString();
	}

	/**
	 *  collect dependencies from each item
	 */
	
	private List collectDependencies(List items) {
		// Only Node items contribute, and each collected element is cast to LSRDependency.
		// Duplicates are dropped by equals, keeping first-seen order. An empty result becomes
		// null, so the caller treats "no items" and "no dependencies" alike.
		ArrayList deps = new ArrayList();
		if (items!=null && items.size()>0) {
			for(int i=0; i<items.size(); i++) {
				Object item = items.get(i);
				if (item instanceof Node) {
					List l = ((Measurable)item).collectItems();
					for(int j=0; j<l.size(); j++) {
						LSRDependency d = (LSRDependency)l.get(j);
						if (!deps.contains(d))
							deps.add(d);
					}
				}
			}
		}
		return (deps.size()>0 ? deps : null);
	}
	
	/**
	 * getValue returns the row object itself, shown with toString and sorted by its string form,
	 * so the From and To columns as built here show the same text unless createColumn is
	 * overridden.
	 */
	public class LabelColumn extends BaseColumn {
		
		public LabelColumn(String title) {
			setTitle(title);
			setPreferredWidth(400);
			
			setRenderer(new DefaultTableCellRenderer());
		}
		
		@Override
		public Object getValue(Object source) {
			return source;
		}
		
		@Override
		public String getDisplayText(Object value) {
			return value.toString();
		}
		
		@Override
		public Comparable getSortKey(Object value) {
			return String.valueOf(value);
		}
		
	}
	
	/**
	 * A narrow column whose renderer always draws "(new)" in the first palette colour; getValue
	 * returns null for every row, and the column's options are disabled.
	 */
	public class NewColumn extends BaseColumn {
		
		private TableColumn column;
		
		public NewColumn() {
			setTitle(" ");
			
			// set width and fixed
			TextCell cell = new TextCell();
			cell.setText("(new)");
			cell.setForeground(Palette.colors[0]);
			setRenderer(cell);
			// Ten pixels of padding are added to the text width so "(new)" is not clipped; the
			// width is fixed so the column cannot be resized.
			int extra = 10;
			setFixedWidth(cell.getPreferredSize().width+extra);	
			setToolTip("Is new");
			
			getOptions().setEnabled(false);
		}
		
		@Override
		protected void setTableColumn(TableColumn column) {
			this.column = column;
			super.setTableColumn(column);
		}
		
		@Override
		public Object getValue(Object source) {
			return null;
		}
		
	}

	public void refreshHit(JComponent source) {
		// do nothing
	}

	/**
	 * The previous list is treated as the full item list and the selected list narrows the rows
	 * shown.
	 */
	public void selectedDiagramChanged(JComponent source, List previous, List selected) {
		updateItems(previous,selected);
	}

	public void selectedDiagramLayoutChanged(List previous, List selected) {
		updateItems(previous,selected);
	}

	public void diagramItemHighlighted(Object item) {
		// do nothing
	}

	/**
	 * Selections go through updateFromSelection so the stored full list stays the baseline for the
	 * summary counts.
	 */
	public void diagramItemSelected(JComponent source, List item) {
		updateFromSelection(item);
	}

	public void diagramItemDoubleClicked(JComponent source, List item, Object upper, boolean addToLast) {
		updateFromSelection(item);
	}

	public void renameCell(Object item) {
		// do nothing
	}

	
}
