/*
 * Shows a table of the dependency violations behind a set of diagram items and responds to diagram
 * state and model events. Every update path ends in updateView. It gathers the dependencies of the
 * RuntimeCell items, shows those from the selection or all of them when the selection has none,
 * and swaps between the table with its summary line and a "No violations" label. currentItems
 * keeps the last full item list so that selection-only events can be applied against it. The
 * columns are From, To and a fixed-width new-marker column.
 */
package com.miretra.widgets.layering.violations;

import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.RuntimeCell;
import com.miretra.foundation.layering.runtime.RuntimeItem;
import com.miretra.widgets.color.ColorPalette;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.SelectableList;
import com.miretra.widgets.table2.TextCellRenderer;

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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class ViolationsView extends JPanel implements ILWModelListener, ILWStateListener {
   private final JPanel body;
   private final JLabel summaryLabel;
   private final JLabel emptyLabel;
   protected final ColumnTableModel model;
   private final SelectableList table;
   /**
    * Records whether body or emptyLabel is the current child, so updateView swaps them only when
    * the state flips.
    */
   private boolean showingTable = false;
   /**
    * The full item list from the last updateView; refreshItems reuses it with a new selection.
    */
   private List currentItems = null;

   /**
    * Item events change only the selection and keep the last full item list.
    */
   public void diagramItemSelected(JComponent component, List items) {
      this.refreshItems(items);
   }

   public void diagramItemDoubleClicked(JComponent component, List items) {
      this.refreshItems(items);
   }

   public void refreshHit(JComponent component) {
   }

   public void diagramItemHighlighted(Object item) {
   }

   public void selectedDiagramChanged(JComponent component, List items, List selectedItems) {
      this.updateView(items, selectedItems);
   }

   public void selectedDiagramLayoutChanged(List items, List selectedItems) {
      this.updateView(items, selectedItems);
   }

   public ViolationsView() {
      // A one-row GridLayout makes the single child, either the body or the empty label, fill the
      // whole view.
      super(new GridLayout(1, 0));
      this.model = new ColumnTableModel(true);
      this.initColumns();
      this.table = new SelectableList(true);
      this.table.setModel(this.model);
      // Mode 0 is ListSelectionModel.SINGLE_SELECTION.
      this.table.setSelectionMode(0);
      this.body = new JPanel(new BorderLayout());
      this.summaryLabel = new JLabel("");
      this.body.add(this.summaryLabel, "North");
      JScrollPane scrollPane = new JScrollPane(this.table);
      this.body.add(scrollPane, "Center");
      // The view starts out showing the table; the empty label is added only when updateView finds
      // nothing to show.
      this.showingTable = true;
      this.add(this.body);
      this.emptyLabel = new JLabel("<html>No violations to display.</html>");
      this.emptyLabel.setHorizontalAlignment(0);
      this.emptyLabel.setVerticalAlignment(0);
      scrollPane.getViewport().setBackground(this.table.getBackground());
      this.setBackground(this.table.getBackground());
   }

   protected void initColumns() {
      // The static titles are read when the columns are created, so changing them affects only
      // views built afterwards.
      TextColumn fromColumn = this.createColumn(fromTitle);
      TextColumn toColumn = this.createColumn(toTitle);
      IsNewColumn isNewColumn = this.createIsNewColumn();
      // the "To" column gives up the width taken by the "is new" column
      toColumn.setWidth(toColumn.getWidth() - isNewColumn.getWidth());
      this.model.addColumn(fromColumn);
      this.model.addColumn(toColumn);
      this.model.addColumn(isNewColumn);
   }

   public JComponent getComponent() {
      return this;
   }

   public JTable getTable() {
      return this.table;
   }

   /**
    * Forwards to the table, so listeners added to the view receive row clicks.
    */
   public void addMouseListener(MouseListener listener) {
      this.table.addMouseListener(listener);
   }

   /**
    * Returns an empty list, never null, when no row is selected.
    */
   public List getSelectedItems() {
      ArrayList items = new ArrayList();
      int[] rows = this.table.getSelectedRows();
      if (rows != null) {
         for(int i = 0; i < rows.length; ++i) {
            items.add(this.table.getRowItem(rows[i]));
         }
      }

      return items;
   }

   /**
    * Only the lead selected row counts; returns null when no row is selected or the row's item is
    * not an LSRDependency.
    */
   public LSRDependency getSelectedDependency() {
      int row = this.table.getSelectedRow();
      if (row >= 0 && row < this.table.getRowCount()) {
         Object item = this.table.getRowItem(row);
         if (item instanceof LSRDependency) {
            return (LSRDependency)item;
         }
      }

      return null;
   }

   public void refreshItems(List selectedItems) {
      this.updateView(this.currentItems, selectedItems);
   }

   /**
    * Passing the same list as the selection shows every dependency, and the summary reads "all
    * violations".
    */
   public void showItems(List items) {
      this.updateView(items, items);
   }

   /**
    * For example, cells A (deps x, y) and B (deps y, z) with selection [B] give all [x, y, z] and
    * shown [y, z], summarized as "selected violations (2 of 3)". A selection with no RuntimeCell
    * shows all three.
    */
   public void updateView(List items, List selectedItems) {
      this.currentItems = items;
      List allDependencies = null;
      if (items != null) {
         allDependencies = this.collectDependencies(items);
      }

      List shownDependencies = null;
      if (selectedItems != null) {
         shownDependencies = this.collectDependencies(selectedItems);
      }

      // without dependencies in the selection, everything is shown
      if (shownDependencies == null || shownDependencies.size() == 0) {
         shownDependencies = allDependencies;
      }

      this.model.setRows(shownDependencies);
      // In the switch to the empty label the summary is left as it was, since it is hidden.
      if (this.showingTable && (shownDependencies == null || shownDependencies.size() == 0)) {
         this.showingTable = false;
         this.remove(this.body);
         this.add(this.emptyLabel);
      } else if (!this.showingTable && shownDependencies != null && shownDependencies.size() > 0) {
         this.showingTable = true;
         this.remove(this.emptyLabel);
         this.summaryLabel.setText(this.buildSummary(allDependencies, shownDependencies));
         this.add(this.body);
      } else {
         this.summaryLabel.setText(this.buildSummary(allDependencies, shownDependencies));
      }

      this.revalidate();
      this.repaint();
   }

   private String buildSummary(List allDependencies, List shownDependencies) {
      StringBuffer text = new StringBuffer();
      // No items, or items without dependencies, give an empty summary.
      if (allDependencies != null) {
         int shownCount = shownDependencies != null ? shownDependencies.size() : 0;
         if (shownCount == allDependencies.size()) {
            text.append("<html>  Showing <b>all violations</b> in all diagrams (");
            text.append(allDependencies.size());
            text.append(")</html>");
         } else {
            text.append("<html>  Showing <b>selected violations</b> (");
            text.append(shownCount);
            text.append(" of ");
            text.append(allDependencies.size());
            text.append(")</html>");
         }
      }

      return text.toString();
   }

   /**
    * Only RuntimeCell items contribute. Dependencies are de-duplicated by equals in first-seen
    * order, and null is returned instead of an empty list, which updateView treats as nothing to
    * show.
    */
   private List collectDependencies(List items) {
      ArrayList dependencies = new ArrayList();
      if (items != null && items.size() > 0) {
         for(int i = 0; i < items.size(); ++i) {
            Object item = items.get(i);
            if (item instanceof RuntimeCell) {
               List itemDependencies = ((RuntimeItem)item).getDependencies();

               for(int j = 0; j < itemDependencies.size(); ++j) {
                  LSRDependency dependency = (LSRDependency)itemDependencies.get(j);
                  if (!dependencies.contains(dependency)) {
                     dependencies.add(dependency);
                  }
               }
            }
         }
      }

      return dependencies.size() > 0 ? dependencies : null;
   }

   /**
    * Public and mutable; initColumns reads these titles.
    */
   public static String toTitle = "To";
   public static String fromTitle = "From";

   /**
    * Subclasses may override these factories to supply their own column specs.
    */
   protected TextColumn createColumn(String title) {
      return new ViolationsView.TextColumn(title);
   }

   protected IsNewColumn createIsNewColumn() {
      return new ViolationsView.IsNewColumn();
   }

   /**
    * A fixed-width column sized to its "(new)" renderer text plus 10 pixels. Sorting is disabled
    * and getValue returns null for every row.
    */
   public class IsNewColumn extends ColumnSpec {
      private TableColumn column;

      public IsNewColumn() {
         this.setName(" ");
         TextCellRenderer renderer = new TextCellRenderer();
         renderer.setText("(new)");
         renderer.setForeground(ColorPalette.colors[0]);
         this.setRenderer(renderer);
         this.setFixedWidth(renderer.getPreferredSize().width + 10);
         this.setTooltip("Is new");
         this.getSorter().setEnabled(false);
      }

      public Object getValue(Object item) {
         return null;
      }

      /**
       * Keeps the TableColumn this spec configures before the superclass applies its settings.
       */
      protected void configureColumn(TableColumn column) {
         this.column = column;
         super.configureColumn(column);
      }
   }

   /**
    * Shows the row item itself: the text comes from toString and the sort key from String.valueOf.
    */
   public class TextColumn extends ColumnSpec {
      public TextColumn(String title) {
         this.setName(title);
         // The "To" column is later narrowed from this width by the new-marker column's width in
         // initColumns.
         this.setWidth(400);
         this.setRenderer(new DefaultTableCellRenderer());
      }

      public Object getValue(Object item) {
         return item;
      }

      public String getText(Object item) {
         return item.toString();
      }

      public Comparable getSortKey(Object item) {
         return String.valueOf(item);
      }
   }
}
