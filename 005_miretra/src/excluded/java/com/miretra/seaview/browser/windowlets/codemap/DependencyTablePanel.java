/*
 * Shows a table of either items or dependency links. With links, the columns are From, To and
 * Weight; otherwise there is a single Item column. Every column is an ItemColumn, which shows
 * LayerNodes as paths and NodeDependencies by weight, draws icons from LayeringOptions and sorts
 * through a KeyComparator. Rows are replaced with setItems and read back by selected row. Mouse
 * listeners added to the panel go to the table, and both clicks and setVisible move focus to the
 * table.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.NodeDependency;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;
import com.miretra.foundation.views.SortKeys;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.util.KeyComparator;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.TableRenderer;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.clipboard.TableCopier;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.relations.RelationshipBuilder;
import com.miretra.widgets.tables.ObjectColumn;
import com.miretra.widgets.tables.ObjectTable;
import com.miretra.widgets.tables.ObjectTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class DependencyTablePanel extends JPanel {

  /**
   * The column names double as keys. getValue and the sort keys compare getName() with these
   * constants, so a column's name decides which value it shows.
   */
  public static String ITEM_COLUMN = "Item";

  public static String FROM_COLUMN = "From";

  public static String TO_COLUMN = "To";

  public static String WEIGHT_COLUMN = "Weight";

  //---------------------------------------------------------------------------  constructor -----------------------

  public DependencyTablePanel(RegionalController browser, LayeringOptions layerView, boolean links, SourceSelection selection) {
    super(new BorderLayout());
    this.layerView = layerView;
    // styleContext is kept for CopyToClipboardAction, which creates its action through it.
    styleContext = browser.getHost().getWidgetContext().getActionFactory();
    this.patternProvider = browser.getHost().getProject().getLayeringModel().getPatternProvider();
    this.browser = browser;
    // The model must exist before rebuildColumns, which adds columns to it.
    model = new ObjectTableModel(true);
    rebuildColumns(links);

    table = new ObjectTable(true);
    // A click requests focus so that keyboard input reaches the table.
    table.addMouseListener(new MouseAdapter() {
      @Override
			public void mouseClicked(MouseEvent evt) {
        table.requestFocus();
      }
    });

    table.setModel(model);

    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    scrollPane = new JScrollPane(table);
    scrollPane.setBackground(Color.WHITE);
    // The viewport takes the table's background, so the area below the last row matches the rows.
    scrollPane.getViewport().setBackground(table.getBackground());
    add(scrollPane, BorderLayout.CENTER);
  }

  //---------------------------------------------------------------------------  members -----------

  /** called by constructor */
  protected void rebuildColumns(boolean links) {
    ItemColumn nc;
    // The first column is From when showing links, or Item otherwise. The column field keeps it.
    // Links also get To and a narrower 105 px Weight column.
    if (links) {
      column = createColumn(FROM_COLUMN);
    } else {
      column = createColumn(ITEM_COLUMN);
    }
    model.addColumn(column);

    if (links) {
      nc = createColumn(TO_COLUMN);
      model.addColumn(nc);
      nc = createColumn(WEIGHT_COLUMN);
      nc.setPreferredWidth(105);
      model.addColumn(nc);
    }
  }

  /**
   * A factory hook: a subclass can return its own ItemColumn for each name.
   */
  protected ItemColumn createColumn(String fullyQualifiedNames) {
    return new ItemColumn(fullyQualifiedNames);
  }

 
public JComponent getComponent() {
    return this;
 }

public JTable getTable() {
    return table;
  }

@Override
public void setVisible(boolean b) {
    super.setVisible(b);
    table.requestFocus();
  }

//---------------------------------------------------------------------------  normal operations -----------

public ObjectTableModel getModel() {
    return model;
  }

@Override
public void addMouseListener(MouseListener l) {
    table.addMouseListener(l);
  }

  public List getSelectedItems() {
    List result = new ArrayList();

    // The row objects are returned in the order of the selected view rows. The list is empty when
    // nothing is selected.
    int[] rows = table.getSelectedRows();
    if (rows != null)
      for (int i = 0; i < rows.length; i++) {
        result.add(table.getRowObject(rows[i]));
      }

    return result;
  }

  public LSRDependency getSelectedDependency() {
    // Only the lead selected row is used. Null is returned when there is no selection or when that
    // row holds something other than an LSRDependency.
    int row = table.getSelectedRow();
        if (row >= 0 && row < table.getRowCount()) {
          Object o = table.getRowObject(row);
          if (o instanceof LSRDependency) {
          return (LSRDependency) o;
                  }
                }
    return null;
  }

  public class ItemColumn extends ObjectColumn implements LabelRenderer {

        @Override
        public Comparable sortKey(Object o) {
          // The displayed text doubles as the sort key.
          System.out.println("MyNameProvider " + format2(o));
                  return format2(o);
                }

    /**
     * Each column is 400 px wide by preference and renders through a TableRenderer that calls back
     * into render. Sorting goes through a KeyComparator built on SortKeyProvider.
     */
    public ItemColumn(String name) {
      super();
      setName(name);
      setPreferredWidth(400);

      setRenderer(new TableRenderer(this));

          KeyComparator sorter = new KeyComparator(
              new KeyComparator.KeyProvider[] { new SortKeyProvider() });
          super.setComparator(sorter);
          getOptions().setEnabled(true);

    }

    @Override
    public Object getValue(Object o) {
      // LayerNode rows pass through unchanged. For a dependency row, From and To give its
      // endpoints and Weight gives the dependency itself, which format2 then shows as its weight.
      // Anything else becomes a string with a leading space.
      if (o instanceof LayerNode) {
        return o;
      }
      if (o instanceof NodeDependency) {
        if (getName().equals(FROM_COLUMN)) {
          return ((NodeDependency) o).getFrom();
        }
        if (getName().equals(TO_COLUMN)) {
          return ((NodeDependency) o).getTo();
        }
        if (getName().equals(WEIGHT_COLUMN)) {
          return (NodeDependency) o;
        }
      }
      return " " + String.valueOf(o);
    }

    @Override
    public String getText(Object o) {
      return format2(o);
    }

        public void render(javax.swing.JLabel label, Object o, boolean selected) {
      label.setText(format2(o));
      // A Cell gets its icon from layerView for the browser's current view. A dependency gets the
      // icon of a Relationship built from it.
      if (o instanceof Cell) {
        Cell unit = (Cell) o;
              label.setIcon(layerView.getIcon(unit, DependencyTablePanel.this.browser.getCurrentView()));
      } else if (o instanceof NodeDependency) {
        Relationship rs = new RelationshipBuilder((NodeDependency) o).build();
                      label.setIcon(
                              IconFactory
                                      .getInstance(layerView.getViewport())
                                      .getIcon(rs));
        }
        }

    public String format2(Object o) {
      // Nodes are shown as paths, dependencies as their weight, and anything else by toString.
      if (o instanceof LayerNode) {
              LayerNode node = (LayerNode) o;
              return formatPath(node);
            } else if (o instanceof NodeDependency) {
              return "" + ((NodeDependency) o).getWeight();
            } else
        return o.toString();
            }

        private String formatPath(LayerNode node) {
              StringBuffer text = new StringBuffer();
        // When the node's pattern has an item, the item's path is used if it is fully attached,
        // and "..." otherwise.
        if (node.getPattern() != null && node.getPattern().getItem() != null) {
                if (node.getPattern().getItem().isFullyAttached())
                    return node.getPattern().getItem().getPath(false);
                  else
                    return "...";
                } else {
              // Otherwise each element's name is prepended, with the view separator between names.
              // Elements [c, b, a] with separator "." give a.b.c.
              LayerNode[] pathElements = node.getPathElements();
              for (int i = 0; pathElements != null && i < pathElements.length; i++) {
                    if (i > 0) {
                  text.insert(0, browser.getViewBuilder().getSeparator());
                }
                  text.insert(0, pathElements[i].getName());
                }
        }
        return text.toString();
    }

    private class SortKeyProvider extends SortKeys {

        @Override
              public Comparable keyOf(Item i) {
                // Items are keyed by their path.
                return i.getPath(false);
              }

      @Override
          public Comparable sortKey(Object o) {
        // For dependencies, From and To sort by the endpoint's string and Weight by the weight
        // value. Nodes sort by their formatted path. Anything else uses the SortKeys default.
        if (o instanceof NodeDependency) {
              if (ItemColumn.this.getName().equals(FROM_COLUMN)) {
                return ((NodeDependency) o).getFrom().toString();
              } else if (ItemColumn.this.getName().equals(TO_COLUMN)) {
                return ((NodeDependency) o).getTo().toString();
              } else if (ItemColumn.this.getName().equals(WEIGHT_COLUMN)) {
                return ((NodeDependency) o).getWeight();
              }
            } else if (o instanceof LayerNode) {
              return formatPath((LayerNode) o);
            }
            return super.sortKey(o);
        }
    }

  }

    public void setItems(List items) {
    // All existing rows are replaced by the given list.
    model.setRows(items);
  }

  // Inner classes

  public class CopyToClipboardAction extends BoundActionHandler {

    /**
     * The action's label and icon come from the shared action factory. perform copies the whole
     * table and then confirms with a dialog.
     */
    public CopyToClipboardAction() {
      super(styleContext.createAction("Copy items to clipboard...", "copy.gif"));
    }

    @Override
		public void perform(Action action) {
      (new TableCopier(table, "Copy to clipboard")).copy();
      JOptionPane.showMessageDialog(DependencyTablePanel.this, "Items list copied to clipboard.", "Copied...",
          JOptionPane.INFORMATION_MESSAGE);
    }

  }

  private ItemColumn column;

  // Data

  private final JScrollPane scrollPane;
  protected final ObjectTableModel model;
  private final ObjectTable table;

  private final LayeringOptions layerView;

  @SuppressWarnings("unused")
  private final PatternProvider patternProvider;

  final ActionFactory styleContext;
  final RegionalController browser;

}
