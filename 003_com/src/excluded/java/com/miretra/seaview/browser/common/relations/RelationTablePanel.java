/*
 * Lists a relationship's member relations in a table whose columns are from, usage, to and is-new.
 * setRelation replaces the rows with relation.getRelations() and sets the from and to headers
 * through setColumnHeader. A header becomes a plain label, "<any>", or the single endpoint node,
 * and a single node also sets the column's relative root to its parent. The panel is also the
 * header renderer: it wraps the table's original renderer and turns node header values into their
 * path string with an icon.
 */
package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementLabelRenderer;
import com.miretra.seaview.browser.common.columns.EndpointColumn;
import com.miretra.seaview.browser.common.columns.IsNewColumn;
import com.miretra.seaview.browser.common.columns.UsageColumn;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.SelectableList;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows 'from', 'usage/kind' and 'to' columns based on the supplied relationship
 */
public class RelationTablePanel implements EdgePanel, TableCellRenderer {

  private final ProjectBrowser browser;

  private final ColumnTableModel model;

  private final SelectableList table;

  private final JScrollPane scrollPane;

  private final EndpointColumn fromColumn;

  private final EndpointColumn toColumn;

  private final UsageColumn extraColumn;

  private final TableCellRenderer headerRenderer;

  /**
   * Null until setRelation is called.
   */
  private Relationship relation;

  public RelationTablePanel(ProjectBrowser browser) {
    this.browser = browser;
    // Side byte 0 is the from end and 1 the to end, matching the side passed to relation.getNodes.
    fromColumn = new EndpointColumn(new ElementLabelRenderer(browser, true, false), (byte) 0);
    toColumn = new EndpointColumn(new ElementLabelRenderer(browser, true, false), (byte) 1);

    extraColumn = new UsageColumn(browser);

    IsNewColumn isNewColumn = new IsNewColumn(browser);

    // setting the width of the to column, makes space for the last column to not be cut off
    toColumn.setWidth(toColumn.getWidth2() - isNewColumn.getWidth2());

    model = new ColumnTableModel(true);

    // The order of addition fixes the indices: 0 from, 1 usage, 2 to, 3 is-new. setColumnHeader's
    // indices 0 and 2 and the renderer's centring of column 1 depend on this order.
    model.addColumn(fromColumn);
    model.addColumn(extraColumn);
    model.addColumn(toColumn);
    model.addColumn(isNewColumn);

    table = new SelectableList(true);
    table.setModel(model);

    scrollPane = table.createScrollPane();

    // The original renderer must be captured before this object replaces it. Otherwise delegation
    // would call this renderer recursively.
    headerRenderer = table.getTableHeader().getDefaultRenderer();

    table.getTableHeader().setDefaultRenderer(this);

  }

  public JComponent getView2() {
    return scrollPane;
  }

  public JTable getTable() {
    return table;
  }

  /**
   * Delegates to the table
   */
  public void addMouseListener2(MouseListener ml) {
    table.addMouseListener(ml);
  }

  public Relationship getRelation() {
    return relation;
  }

  public List getSelectedItems() {
    List ret = new ArrayList();
    // Each selected row index is mapped to its row object, so the list is empty when nothing is
    // selected.
    int[] selected = table.getSelectedRows();

    if (selected != null) {
      for (int i = 0; i < selected.length; i++) {
        ret.add(table.getRowObject(selected[i]));
      }
    }

    return ret;
  }

  public void setRelation(Relationship relation) {
    this.relation = relation;
    setColumnHeader(relation, (byte) 0, fromColumn, 0, "From");
    setColumnHeader(relation, (byte) 1, toColumn, 2, "To");

    List rows = relation == null ? null : relation.getRelations();
    model.setRows(rows);
    // Header values changed without a model event, so the header is repainted explicitly.
    table.getTableHeader().repaint();
  }

  private void setColumnHeader(Relationship relation, byte side, EndpointColumn column, int modelIndex, String displayString) {
    // Cleared first so that a relative root from a previous single-node relation does not linger.
    column.getOptions().setRelativeRoot(null);
    if (relation == null || relation.isEmpty()) {
      table.getColumnModel().getColumn(modelIndex).setHeaderValue(displayString);
    } else {
      HierarchyNode[] nodes = relation.getNodes(side);

      // Zero nodes show "<any>", several show the plain label, and exactly one shows the node
      // itself, which the header renderer turns into a path.
      if (nodes.length == 0) {
        table.getColumnModel().getColumn(modelIndex).setHeaderValue("<any>");
      } else if (nodes.length > 1) {
        table.getColumnModel().getColumn(modelIndex).setHeaderValue(displayString);
      } else {
        table.getColumnModel().getColumn(modelIndex).setHeaderValue(nodes[0]);

        // A root node is skipped because there is no parent to use as relative root.
        if (!nodes[0].isRoot()) {
          column.getOptions().setRelativeRoot(nodes[0].getParent2());
        }
      }
    }
  }

  // replaces the default header renderer with one using full paths
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int rowIndex, int colIndex) {
    // Stays null for plain string headers. Setting null then clears any icon left by an earlier
    // node header if the delegate reuses its label.
    Icon icon = null;

    if (value instanceof HierarchyNode) {
      HierarchyNode node = (HierarchyNode) value;
      value = node.getPathString(false);
      icon = browser.getContext().getIconProvider().getIcon(node);
    }

    Component c = headerRenderer.getTableCellRendererComponent(table, value, isSelected, isFocused, rowIndex, colIndex);

    // Icon and alignment apply only when the delegate returns a JLabel.
    if (c instanceof JLabel) {
      JLabel label = (JLabel) c;
      label.setIcon(icon);
      // View column 1 is the usage column in the order the columns were added.
      if (colIndex == 1) {
        label.setHorizontalAlignment(JLabel.CENTER);
      } else {
        label.setHorizontalAlignment(JLabel.LEFT);
      }
    }

    return c;
  }
}
