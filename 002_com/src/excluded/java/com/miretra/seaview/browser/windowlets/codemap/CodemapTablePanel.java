/*
 * Swing panel holding a sortable table of codemap items inside a borderless scroll pane. The
 * constructor builds the model and its columns before creating the table, so the table is bound to
 * a model that already has them. showUse switches between a single item column and a
 * from/to/weight layout. Mouse listeners added to the panel go to the table, and getSelectedItems
 * maps the selected rows back to the items behind them.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionTarget;
import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CodemapTablePanel extends JPanel
{
  public CodemapTablePanel(RegionalController regionalController, LayeringContext layering, boolean showUse, SelectionTarget selectionTarget)
  {
    super(new BorderLayout());
    this.layering = layering;
    this.actionFactory = regionalController.getBrowser().getApplication().getActionFactory();
    this.regionalController = regionalController;

    this.tableModel = new SortableTableModel(false);
    buildColumns(showUse);

    this.table = new SortableTable(true);

    // This listener is attached directly to the table; listeners added later through the panel's
    // addMouseListener land on the same table.
    this.table.addMouseListener(new ClickFocusListener(this));

    this.table.setModel(this.tableModel);
    // Mode 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, so getSelectedItems can return any
    // set of rows.
    this.table.setSelectionMode(2);

    this.scrollPane = new JScrollPane(this.table);

    this.scrollPane.setBackground(Color.WHITE);
    // The viewport takes the table's background, so the space below the last row matches the rows.
    this.scrollPane.getViewport().setBackground(this.table.getBackground());
    this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
    add(this.scrollPane, "Center");
  }

  protected void buildColumns(boolean usedName)
  {
    // With usedName the first column is headed From and is followed by To and Weight columns;
    // otherwise a single Item column is built.
    this.labelColumn = createColumn(usedName ? fromLabel : itemLabel);
    this.tableModel.addColumn(this.labelColumn);
    if (usedName) {
      CodemapLabelProvider toColumn = createColumn(toLabel);
      this.tableModel.addColumn(toColumn);
      CodemapLabelProvider weightColumn = createColumn(weightLabel);
      weightColumn.setPreferredWidth(105);
      this.tableModel.addColumn(weightColumn);
    }
  }

  protected CodemapLabelProvider createColumn(String label) {
    return new CodemapLabelProvider(this, label);
  }

  public JTable getTable() {
    return this.table;
  }

  /**
   * Focus moves to the table on every call, including when the panel is being hidden.
   */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    this.table.requestFocus();
  }

  public SortableTableModel getTableModel() {
    return this.tableModel;
  }

  /**
   * Overrides JPanel so that listeners attach to the table, the component that receives clicks
   * over the rows.
   */
  public void addMouseListener(MouseListener ml)
  {
    this.table.addMouseListener(ml);
  }

  public List getSelectedItems()
  {
    List list = new ArrayList();
    // Each selected row index is passed to getItemAt. The result keeps selection order and is an
    // empty list, not null, when nothing is selected.
    int[] selRows = this.table.getSelectedRows();
    if (selRows != null) {
      for (int i = 0; i < selRows.length; i++) {
        Object o = this.table.getItemAt(selRows[i]);

        list.add(o);
      }
      return list;
    }

    return list;
  }

  public void setItems(List items)
  {
    this.tableModel.setRows(items);
  }

  /**
   * These labels are public, static and not final, so changing one alters the headers of panels
   * built afterwards.
   */
  public static String itemLabel = "Item";
  public static String fromLabel = "From";
  public static String toLabel = "To";
  public static String weightLabel = "Weight";
  private final JScrollPane scrollPane;
  protected final SortableTableModel tableModel;
  final SortableTable table;
  final LayeringContext layering;
  final ActionFactory actionFactory;
  final RegionalController regionalController;
  private CodemapLabelProvider labelColumn;
  Font font = null;
}
