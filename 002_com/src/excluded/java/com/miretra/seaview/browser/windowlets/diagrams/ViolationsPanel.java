/*
 * Panel that lists layering dependencies with their weights, either for every diagram in the
 * runtime or only for the currently selected diagram. refresh collects rows for the chosen scope,
 * sorts them and updates the row and violation totals. It then passes the rows to setItems, which
 * swaps the table for a "No violations found" label when there are no rows and swaps it back when
 * rows return. The panel registers itself with the scope radio group, and its onChange, showDialog
 * and external callers all go through refresh. It can be shown in a dialog that is created on
 * first use, and getSelection exposes the selected rows' edges.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LSRDependencyImpl;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionTarget;
import com.miretra.seaview.browser.common.PopupHandler;
import com.miretra.seaview.browser.common.tagging.TagPopupMenuHandler;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.actions.SelectionChangeListener;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.popup.TablePopupHandler;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.SortableTableModel;
import com.miretra.widgets.table.ViolationsTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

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

public class ViolationsPanel extends JPanel implements SelectionTarget, SelectionChangeListener {

  /**
   * The column classes read these static titles, for example DiagramColumn uses diagramColumn and
   * WeightColumn uses weightColumn.
   */
  public static String fromColumn = "From";
  public static String toColumn = "To";
  public static String weightColumn = "Weight";
  public static String diagramColumn = "Diagram";

  // the selection panel is a single component that contains both the radio buttons
  // and the label next to it.
  private JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

  /**
   * This is built before the table exists; its action reads the table only when it runs.
   */
  final CopyViolationsAction copyAction;

  final JLabel showViolationsLabel = new JLabel("Show violations in ");

  // to support varying numbers of rows, we swap the table for this label
  // if we need to use it.
  private final JScrollPane scrollPane;
  private final JLabel emptyLabel;

  protected final SortableTableModel model;

  final ViolationsTable table;

  /**
   * True exactly when scrollPane, not emptyLabel, is the centre child; setItems relies on this to
   * swap only on a transition.
   */
  private boolean hasRows = false;

  /**
   * Created by the first showDialog call and reused after that.
   */
  JDialog dialog = null;
  final String title;

  final VisibilityListener visibilityListener;

  final ActionFactory uiFactory;

  final DiagramSelectionTracker source;

  final RegionalController controller;

  private JRadioButton allDiagramsButton;
  private JRadioButton currentDiagramButton;

  /**
   * When false, refresh passes null rows, so the empty label is shown.
   */
  private boolean enabled = true;

  private JLabel rowCountLabel = new JLabel("(0)");
  private JLabel violationCountLabel = new JLabel("(0)");

  public ViolationsPanel(RegionalController controller, LayeringContext context, DiagramSelectionTracker source, String title, VisibilityListener visibilityListener) {

    super(new BorderLayout());

    this.uiFactory = controller.getController().getApplication().getActionFactory();
    this.title = title;
    this.visibilityListener = visibilityListener;
    this.source = source;
    this.controller = controller;

    copyAction = new CopyViolationsAction(this);

    model = new SortableTableModel(false);

    addColumns();

    table = new ViolationsTable(true);

    table.setModel(model);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    scrollPane = new JScrollPane(table);
    scrollPane.setBackground(Color.WHITE);
    scrollPane.getViewport().setBackground(table.getBackground());

    // The scroll pane is added right away, so hasRows has to start as true.
    hasRows = true;
    add(scrollPane, BorderLayout.CENTER);

    // build this now for later
    emptyLabel = new JLabel("<html>No violations found.</html>");
    emptyLabel.setBackground(Color.WHITE);
    emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
    emptyLabel.setVerticalAlignment(SwingConstants.CENTER);
    emptyLabel.setOpaque(true);

    buildToolbar();
    add(optionsPanel, BorderLayout.NORTH);

    PopupHandler handler = new PopupHandler(controller.getController());
    handler.addContributor(new TagPopupMenuHandler(controller.getController(), this));

    // Popup menus on the table offer the tagging items, which take this panel as their selection
    // source.
    new TablePopupHandler(handler).prepare(table);

  }

  private void buildToolbar() {

    optionsPanel.setOpaque(false);
    optionsPanel.setBorder(null);

    JToolBar copyBar = new JToolBar();
    copyBar.setOpaque(false);
    copyBar.setBorder(null);
    copyBar.setFloatable(false);
    copyBar.add(copyAction.getAction());
    copyBar.addSeparator();

    optionsPanel.add(copyBar);

    optionsPanel.add(showViolationsLabel);

    // radios for selecting diagrams
    ActionButtonGroup mapGroup = new ActionButtonGroup(this);

    allDiagramsButton = new JRadioButton("all diagrams");
    // The panel is the group's listener, so switching scope reaches onChange and so refresh.
    mapGroup.addButton(allDiagramsButton, allDiagramsButton);
    optionsPanel.add(allDiagramsButton);

    currentDiagramButton = new JRadioButton("current diagram");
    mapGroup.addButton(currentDiagramButton, currentDiagramButton);
    optionsPanel.add(currentDiagramButton);

    optionsPanel.add(Box.createGlue());

    optionsPanel.add(violationCountLabel);
    optionsPanel.add(rowCountLabel);

    // set the default view
    mapGroup.findEntry(allDiagramsButton);
    // collectRows checks this button, so the panel shows all diagrams until the user picks the
    // other scope.
    allDiagramsButton.setSelected(true);

  }

  protected void addColumns() {

    ColumnSpec fromColumn = new FromColumn(this);
    // The columns are added in the order From, Weight, To, Diagram; From and To get 400 each,
    // while Weight and Diagram stay narrow.
    fromColumn.setPreferredWidth(400);

    ColumnSpec statusColumn = new WeightColumn(this);
    statusColumn.setPreferredWidth(40);

    ColumnSpec toColumn = new ToColumn(this);
    toColumn.setPreferredWidth(400);

    ColumnSpec diagramColumn = new DiagramColumn(this);
    diagramColumn.setPreferredWidth(80);

    model.addColumn(fromColumn);
    model.addColumn(statusColumn);
    model.addColumn(toColumn);
    model.addColumn(diagramColumn);
  }


  /**
   * Listeners are attached to the table instead, so they see clicks on rows and not on the
   * toolbar.
   */
  @Override
  public void addMouseListener(MouseListener listener) {
    table.addMouseListener(listener);
  }

  // generic selection processing
  public List selectedItems() {

    // The list is empty when no rows are selected.
    List ret = new ArrayList();

    int[] selectedRows = table.getSelectedRows();
    if (selectedRows == null)
      return ret;

    for (int i = 0; i < selectedRows.length; i++)
      ret.add(table.getItemAt(selectedRows[i]));

    return ret;

  }


  /**
   * The model always receives the items, but the components are swapped only on a change between
   * empty and non-empty. For example, going from 3 rows to null shows the label, while going from
   * 3 rows to 5 keeps the table. A null or empty list counts as empty.
   */
  public void setItems(List items) {

    model.setRows(items);

    // handle a panel switch if we're changing the contents of a non-empty
    // table to an empty one or vice versa
    if (hasRows && (items == null || items.size() == 0)) {

      hasRows = false;

      remove(scrollPane);
      add(emptyLabel);

      // Changing children after layout needs revalidate and repaint before the swap becomes
      // visible.
      revalidate();
      repaint();

    } else if (!hasRows && items != null && items.size() > 0) {

      hasRows = true;

      remove(emptyLabel);
      add(scrollPane);

      revalidate();
      repaint();

    }

  }


  private List collectAllRows() {

    MutableRuntime runtime = controller.getController().getLayeringManager2().getRuntime();

    int violationCount = 0;
    List rows = new ArrayList();

    // With a null runtime the loop never runs, so the counts show "(0 rows)" and "(0 violations)".
    for (int ii = 0; runtime != null && ii < runtime.getCount(); ii++) {

      violationCount = appendRows(rows, runtime.getEntry(ii), violationCount);

    }

    // Sorting uses ViolationRow's compareTo, which orders rows by their dependency text.
    Collections.sort(rows);
    rowCountLabel.setText("(" + rows.size() + " rows)");
    // Rows and violations differ: two dependencies with weights 3 and 5 give "(2 rows)" and "(8
    // violations)".
    violationCountLabel.setText("(" + violationCount + " violations)");
    return rows;

  }

  private List collectCurrentRows() {

    int violationCount = 0;
    List rows = new ArrayList();

    // With no diagram selected, the list and both totals end up at zero.
    if (source.getSelectedDiagram() != null) {

      violationCount = appendRows(rows, source.getSelectedDiagram(), violationCount);

    }

    Collections.sort(rows);
    rowCountLabel.setText("(" + rows.size() + " rows)");
    violationCountLabel.setText("(" + violationCount + " violations)");
    return rows;

  }

  /**
   * Adds one row per dependency and returns the running weight total, so callers must assign the
   * result. Every dependency must be an LSRDependencyImpl for the cast to succeed.
   */
  private int appendRows(List rows, RuntimeLayering diagram, int violationCount) {

    for (Object element : diagram.getDependencies()) {

      LSRDependencyImpl d = (LSRDependencyImpl) element;

      violationCount += d.getWeight();

      // The diagram name is stored on each row for the Diagram column.
      ViolationRow row = new ViolationRow(this, d, diagram.getName());

      rows.add(row);

    }

    return violationCount;

  }

  private List collectRows() {

    if (allDiagramsButton.isSelected()) {

      return collectAllRows();

    } else {

      return collectCurrentRows();

    }

  }


  // flip the data based on whichever view is set
  public void refresh() {

    // A disabled panel always shows the empty label, whatever the runtime holds.
    setItems(enabled ? collectRows() : null);

  }


  public void enablePanel() {
    setPanelEnabled(true);
  }

  public void disablePanel() {
    setPanelEnabled(false);
  }

  /**
   * Every component is null-checked before use. Disabling resets both totals to zero but leaves
   * the table rows until refresh runs, and enabling restores neither the totals nor the rows until
   * refresh runs.
   */
  public void setPanelEnabled(boolean enabled) {

    this.enabled = enabled;

    if (optionsPanel != null) {
      optionsPanel.setEnabled(this.enabled);
    }

    if (scrollPane != null) {
      scrollPane.setEnabled(this.enabled);
    }

    if (emptyLabel != null) {
      emptyLabel.setEnabled(this.enabled);
    }

    if (table != null) {
      table.setEnabled(this.enabled);
    }

    if (dialog != null) {
      // The dialog is affected only if it has already been created.
      dialog.setEnabled(this.enabled);
    }

    if (allDiagramsButton != null) {
      allDiagramsButton.setEnabled(this.enabled);
    }

    if (currentDiagramButton != null) {
      currentDiagramButton.setEnabled(this.enabled);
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

    if (showViolationsLabel != null) {
      showViolationsLabel.setEnabled(this.enabled);
    }

  }


  public boolean isDialogShowing() {

    // Returns true only when the dialog has been created and is currently visible.
    if (dialog != null && dialog.isVisible()) {
      return true;
    } else {
      return false;
    }

  }

  public void hideDialog() {

    if (isDialogShowing()) {

      dialog.setVisible(false);

    }

  }

  /**
   * The frame is used only on the first call, when the dialog is created; later calls reuse that
   * dialog. The panel refreshes before showing so the dialog opens with current data.
   */
  public void showDialog(JFrame frame) {

    if (dialog == null) {

      dialog = new ViolationsDialog(this, frame);

    }

    refresh();

    dialog.setVisible(true);

  }


  @Override
  public void onChange(Object selection) {

    refresh();

  }


  /**
   * Each selected row is replaced by its dependency's edge, so other browser parts receive edges
   * rather than table rows. This relies on every table row being a ViolationRow.
   */
  @Override
  public Contents getSelection() {

    List selectedItems = selectedItems();

    List items = new ArrayList();

    for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {

      ViolationRow row = (ViolationRow) iterator.next();

      items.add(row.item.edge);

    }

    ContentList contents = new ContentList(items);

    return contents;

  }


  @Override
  public String getSubtitle() {
    // This panel supplies no subtitle and no help text.
    return null;
  }

  @Override
  public String getHelpText() {
    return null;
  }


}
