/*
 * Panel listing dependency violations as rows with from, weight, to and diagram columns, under a
 * toolbar with a copy button, two radio buttons and row and violation counts. refresh rebuilds the
 * rows either from every runtime node of the tracker's diagrams or only from its selected diagram,
 * depending on which radio button is selected, and itemSelected, the SelectionListener callback,
 * refreshes as well. While disabled, refresh clears the table instead. The table's selection is
 * handed on as the underlying edges through getViewModel.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.DependencyEdge;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.TablePanel;
import com.miretra.seaview.browser.common.menus.SelectionActions;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.table.DataTableModel;
import com.miretra.widgets.table.DataTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Panel listing the violations of all diagrams or of the current diagram.
 */
public class ViolationsPanel
    extends JPanel
    implements HelpTopicProvider,
               SelectionListener {

  /**
   * Column titles read by the column constructors, so a new value only reaches columns built
   * afterwards.
   */
  public static String fromLabel = "From";
  public static String toLabel = "To";
  public static String weightLabel = "Weight";
  public static String diagramLabel = "Diagram";
  private JPanel toolbar;
  {
    // Built in an instance initializer, which runs before the constructor body, so buildToolbar
    // finds it ready.
    toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
  }

  final CopyItemsAction copyAction;
  final JLabel showInLabel = new JLabel("Show violations in ");

  private JScrollPane scrollPane;
  private JLabel noViolationsLabel;
  protected final DataTableModel model;
  final DataTable table;
  /**
   * Tracks whether scrollPane or noViolationsLabel is in the center slot, so setRows swaps them
   * only when the list changes between empty and non-empty.
   */
  private boolean hasRows = false;
  /**
   * Created on the first showDialog and reused afterwards.
   */
  private JDialog dialog = null;

  final String title;
  final VisibilityListener2 visibilityListener;

  final ActionFactory actionFactory;
  final SelectorTracker tracker;
  final RegionalController regionalController;

  public ViolationsPanel(RegionalController regionalController,
                         LayeringOptions layeringOptions,
                         SelectorTracker tracker,
                         String title,
                         VisibilityListener2 visibilityListener) {

    super(new BorderLayout());

    actionFactory = regionalController.getBrowserController().getApplication().getActionFactory();

    this.title = title;
    this.visibilityListener = visibilityListener;

    this.tracker = tracker;
    this.regionalController = regionalController;

    // Created before buildToolbar, which wraps its action in the copy button.
    copyAction = new CopyItemsAction(this);

    model = new DataTableModel(false);

    initColumns();

    table = new DataTable(true);
    table.setModel(model);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    scrollPane = new JScrollPane(table);
    scrollPane.setBackground(Color.WHITE);
    scrollPane.getViewport().setBackground(table.getBackground());
    // Matches the scroll pane being added next; setRows relies on this flag to know which
    // component to remove.
    hasRows = true;
    add(scrollPane, BorderLayout.CENTER);

    noViolationsLabel = new JLabel("<html>No violations found.</html>");
    noViolationsLabel.setBackground(Color.WHITE);
    noViolationsLabel.setHorizontalAlignment(SwingConstants.CENTER);
    noViolationsLabel.setVerticalAlignment(SwingConstants.CENTER);
    noViolationsLabel.setOpaque(true);

    buildToolbar();
    add(toolbar, BorderLayout.NORTH);

    TablePanel popups = new TablePanel(regionalController.getBrowserController());
    popups.addContributor(new SelectionActions(regionalController.getBrowserController(), this));
    popups.installOnTable(table);
  }

  private void buildToolbar() {

    toolbar.setOpaque(false);
    toolbar.setBorder(null);

    JToolBar buttonBar = new JToolBar();
    buttonBar.setOpaque(false);
    buttonBar.setBorder(null);
    buttonBar.setFloatable(false);
    final AbstractButton copyButton = regionalController.getBrowserController().getApplication().getMenuFactory().createToolButton(
        copyAction.getAction()
        );
    copyButton.setMargin(new Insets(0,0,0,0));
    buttonBar.add(copyButton);
    buttonBar.addSeparator();
    toolbar.add(buttonBar);

    toolbar.add(showInLabel);

    final SelectionGroup group = new SelectionGroup(this);
    allButton = new JRadioButton("all diagrams");
    group.addButton(allButton, allButton);
    toolbar.add(allButton);

    currentButton = new JRadioButton("current diagram");
    group.addButton(currentButton, currentButton);
    toolbar.add(currentButton);

    toolbar.add(Box.createGlue());

    toolbar.add(violationCountLabel);
    toolbar.add(rowCountLabel);

    // Marks the all diagrams button as selected, so currentRows starts with every runtime node.
    group.findEntry(allButton);
    allButton.setSelected(true);
  }

  private JRadioButton allButton;
  private JRadioButton currentButton;

  protected void initColumns() {
    FromColumn from = new FromColumn(this);
    from.setPreferredWidth(400);
    WeightColumn weight = new WeightColumn(this);
    weight.setPreferredWidth(40);
    ToColumn to = new ToColumn(this);
    to.setPreferredWidth(400);
    DiagramColumn diagram = new DiagramColumn(this);
    diagram.setPreferredWidth(80);

    model.addColumn(from);
    model.addColumn(weight);
    model.addColumn(to);
    model.addColumn(diagram);
  }

  /**
   * Listeners go to the table, not the panel, so clicks on rows reach them; the panel itself gets
   * none.
   */
  @Override
  public void addMouseListener(MouseListener ml) {
    table.addMouseListener(ml);
  }

  /**
   * Returns the row objects at the selected indices, in index order, or an empty list when nothing
   * is selected.
   */
  public List getSelectedItems() {
    List selected = new ArrayList();
    int[] rows = table.getSelectedRows();
    if (rows != null) {
      for (int i = 0; i < rows.length; i++) {

        selected.add(table.getRowObject(rows[i]));
      }
    }
    return selected;
  }

  public void setRows(List rows) {
    model.setRows(rows);

    // Example: rows going from three to zero put the label in, and going from zero to five bring
    // the table back; a second empty call changes nothing. add without a constraint uses
    // BorderLayout's center, the slot the scroll pane held, and revalidate then repaint redo the
    // layout after the children change.
    if (hasRows && (rows == null || rows.size() == 0)) {
      hasRows = false;
      remove(scrollPane);
      add(noViolationsLabel);
      revalidate();
      repaint();

    }
    else if (!hasRows && rows != null && rows.size() > 0) {
      hasRows = true;
      remove(noViolationsLabel);
      add(scrollPane);
      revalidate();
      repaint();
    }

  }

  /**
   * Declared after the constructor but still set before it runs, since all field initializers run
   * first; buildToolbar adds both.
   */
  private JLabel rowCountLabel = new JLabel("(0)");
  private JLabel violationCountLabel = new JLabel("(0)");

  /**
   * The row count counts edges while the violation count sums their weights: two edges of weight 3
   * and 4 give "(2 rows)" and "(7 violations)". With no runtime both labels read zero.
   */
  private List runtimeRows() {
    LayeringRuntime lr = tracker.diagrams;
    int violationCount = 0;
    List rows = new ArrayList();
    for (int i = 0; lr != null && i < lr.getCount(); i++) {
      violationCount = addRows(rows, lr.getNode(i), violationCount);
    }
    // Sorting relies on the rows being comparable with one another; a row that isn't makes the
    // sort throw ClassCastException.
    Collections.sort(rows);

    rowCountLabel.setText("(" + rows.size() + " rows)");
    violationCountLabel.setText("(" + violationCount + " violations)");

    return rows;
  }

  private List selectedCellRows() {
    int violationCount = 0;
    List rows = new ArrayList();
    // With no selected diagram the list is empty and both labels show zero.
    if (tracker.getSelectedDiagram() != null) {
      violationCount = addRows(rows, tracker.getSelectedDiagram(),
          violationCount);
    }
    Collections.sort(rows);
    rowCountLabel.setText("(" + rows.size() + " rows)");
    violationCountLabel.setText("(" + violationCount + " violations)");
    return rows;
  }

  /**
   * The running total is passed in and returned so several runtimes can add to one count; each
   * dependency edge becomes one row tagged with the runtime's name.
   */
  private int addRows(List allRows, LayeringRuntime2 lr,
      int violationCount) {
    for (Iterator i = lr.getDependencies().iterator(); i.hasNext();) {
      DependencyEdge edge = (DependencyEdge) i.next();
      violationCount += edge.getWeight();
      allRows.add(new DiagramItem(this, edge, lr.getName()));
    }
    return violationCount;
  }

  private List currentRows() {
    // Any state other than the all diagrams button being selected means the selected diagram's
    // rows.
    return allButton.isSelected() ? runtimeRows() : selectedCellRows();
  }

  /**
   * The count labels are reset only when enabled; when disabled, setRows(null) empties the table
   * and shows the no-violations label, while the labels keep what applyEnabled wrote.
   */
  public void refresh() {
    setRows(enabled ? currentRows() : null);
  }

  private boolean enabled = true;

  public void enableViolations() {
    applyEnabled(true);
  }

  public void disableViolations() {
    applyEnabled(false);
  }

  /**
   * Only sets the flag and the widgets' enabled states and zeroes the count labels; the rows shown
   * change at the next refresh.
   */
  public void applyEnabled(boolean enabled) {
    this.enabled = enabled;
    if (toolbar != null) {
      toolbar.setEnabled(this.enabled);
    }
    if (scrollPane != null) {
      scrollPane.setEnabled(this.enabled);
    }
    if (noViolationsLabel != null) {
      noViolationsLabel.setEnabled(this.enabled);
    }
    if (table != null) {
      table.setEnabled(this.enabled);
    }
    if (dialog != null) {
      dialog.setEnabled(this.enabled);
    }
    if (allButton != null) {
      allButton.setEnabled(this.enabled);
    }
    if (currentButton != null) {
      currentButton.setEnabled(this.enabled);
    }
    if (rowCountLabel != null) {
      rowCountLabel.setEnabled(this.enabled);
      if (!this.enabled) {
        rowCountLabel.setText("(0 rows)");
      }
    }
    if (violationCountLabel != null) {
      violationCountLabel.setEnabled(this.enabled);
      if (!this.enabled) {
        violationCountLabel.setText("(0 violations)");
      }
    }
    if (copyAction != null) {
      copyAction.getAction().setEnabled(this.enabled);
    }
    if (showInLabel != null) {
      showInLabel.setEnabled(this.enabled);
    }
  }

  public boolean isPopupShowing() {
    // False until showDialog has created the dialog.
    if (dialog != null && dialog.isVisible()) {
      return true;
    }
    return false;
  }

  public void hidePopup() {
    if (isPopupShowing()) {
      dialog.setVisible(false);
    }
  }

  /**
   * The parent is used only on the first call, when the dialog is created; the rows are refreshed
   * before each showing.
   */
  public void showDialog(JFrame parent) {
    if (dialog == null) {
      dialog = new DiagramDialog2(this, parent);
    }
    refresh();
    dialog.setVisible(true);
  }

  @Override
  public void itemSelected(Object value) {
    refresh();
  }

  /**
   * Each selected row is cast to DiagramItem and replaced by its edge's inner edge, so the
   * selection is handed on as the underlying dependencies.
   */
  @Override
  public ViewRecordList getViewModel() {
    List selectedItems = getSelectedItems();
    List items = new ArrayList();
    for (Iterator i = selectedItems.iterator(); i.hasNext();) {
      DiagramItem item = (DiagramItem) i.next();
      items.add(item.edge.edge);
    }

    return new ChildCollection (items);
  }

  @Override
  public String getTitle() {
    return null;
  }

  public String getDescription() {
    return null;
  }
}
