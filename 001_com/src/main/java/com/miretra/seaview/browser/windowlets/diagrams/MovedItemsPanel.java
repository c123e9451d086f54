/*
 * Lists moved items in a From/To table, with a toolbar to copy them or open transformations and
 * radio buttons that scope the list to all diagrams or the current one. refresh runs
 * MovedItemFinder over every diagram in the tracker's runtime, or over the selected diagram only,
 * sorts the results and passes them to setMovedItems. setMovedItems swaps the table for a "no
 * items" label when the list is empty. While disabled, refresh passes null, so the empty label
 * shows. The same panel can appear in a DiagramDialog, created on the first showDialog.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class MovedItemsPanel extends JPanel implements SelectionListener {

  /**
   * Column titles are read by rebuildColumns during construction, so changing them affects only
   * panels built later.
   */
  public static String FROM_LABEL = "From";

  public static String TO_LABEL = "To";

  private JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

  private final JScrollPane scrollPane;

  private final JLabel emptyLabel;

  protected final DataTableModel model;

  final DataTable table;

  /**
   * Tracks whether the scroll pane or the empty label is in the centre; it starts true because the
   * constructor adds the scroll pane.
   */
  private boolean hasItems = false;

  /**
   * Null until the first showDialog call.
   */
  JDialog dialog = null;

  final LayeringOptions layeringSource;

  final PatternRenderer layeringView;

  final String title;

  final VisibilityListener owner;

  final ActionFactory actionFactory;

  /**
   * Supplies the runtime with all diagrams and the currently selected diagram.
   */
  final SelectorTracker movedItems;

  final RegionalController controller;

  private JRadioButton allDiagramsButton;
  private JRadioButton currentDiagramButton;

  /**
   * When false, refresh shows no items whatever the scope.
   */
  private boolean enabledState = true;

  public MovedItemsPanel(RegionalController controller,
      LayeringOptions layeringOptions, SelectorTracker movedItems,
      String title, VisibilityListener owner) {

    super(new BorderLayout());

    this.layeringSource = layeringOptions;
    this.actionFactory = controller.getBrowserController().getApplication()
        .getActionFactory();
    this.layeringView = controller.getBrowserController().getSettings()
        .getLanguagePack().getModel();
    this.title = title;
    this.owner = owner;
    this.movedItems = movedItems;
    this.controller = controller;

    // The model must exist before rebuildColumns, which adds its columns to it.
    this.model = new DataTableModel(false);

    rebuildColumns();

    this.table = new DataTable(false);
    table.setModel(model);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    scrollPane = new JScrollPane(table);
    scrollPane.setBackground(Color.white);
    scrollPane.getViewport().setBackground(table.getBackground());

    hasItems = true;
    add(scrollPane, BorderLayout.CENTER);

    emptyLabel = new JLabel("<html>No moved items found.</html>");
    emptyLabel.setBackground(Color.white);
    emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
    emptyLabel.setVerticalAlignment(SwingConstants.CENTER);
    emptyLabel.setOpaque(true);

    // Must run after the table is built, because CopyItemsAction reads the owner's table and
    // action factory.
    buildToolbar();
    add(this.optionsPanel, BorderLayout.NORTH);
  }

  private void buildToolbar() {
    optionsPanel.setOpaque(false);
    optionsPanel.setBorder(null);
    JToolBar toolbar = new JToolBar();
    toolbar.setOpaque(false);
    toolbar.setBorder(null);
    toolbar.setFloatable(false);

    toolbar.add(new CopyItemsAction(this).getAction());
    toolbar.addSeparator();

    toolbar.add(new TransformationsAction(this).getAction());
    toolbar.addSeparator();

    optionsPanel.add(toolbar);
    optionsPanel.add(new JLabel("Show moved items in "));

    SelectionGroup group = new SelectionGroup(this);

    allDiagramsButton = new JRadioButton("all diagrams");
    // Each button is its own selection value.
    group.addButton(allDiagramsButton, allDiagramsButton);
    optionsPanel.add(allDiagramsButton);

    currentDiagramButton = new JRadioButton("current diagram");
    group.addButton(currentDiagramButton, currentDiagramButton);
    optionsPanel.add(currentDiagramButton);

    // Requests "all diagrams" as the starting scope; currentItems reads the button's selected
    // state, not the group's value.
    group.valueSelected(allDiagramsButton);
  }

  /**
   * Appends From then To without removing columns, so it is called once, from the constructor.
   */
  protected void rebuildColumns() {
    MovedItemColumn source = createColumn(FROM_LABEL);
    MovedItemColumn target = createColumn(TO_LABEL);
    model.addColumn(source);
    model.addColumn(target);
  }

  /**
   * Hook that lets subclasses supply their own column type.
   */
  protected MovedItemColumn createColumn(String label) {
    return new MovedItemColumn(this, label);
  }

  /**
   * Redirected to the table, so callers receive clicks on rows.
   */
  @Override
  public void addMouseListener(MouseListener l) {
    table.addMouseListener(l);
  }

  /**
   * Rows are always replaced first; null and empty lists count the same. Example: an empty list
   * swaps the table for the label, and the next non-empty list swaps it back. Both components go
   * to the BorderLayout centre by default.
   */
  public void setMovedItems(List items) {

    model.setRows(items);

    if (hasItems && (items == null || items.size() == 0)) {
      hasItems = false;
      remove(scrollPane);
      add(emptyLabel);
      revalidate();
      repaint();
    } else if (!hasItems && (items != null && items.size() > 0)) {
      hasItems = true;
      remove(emptyLabel);
      add(scrollPane);
      revalidate();
      repaint();
    }

  }

  /**
   * A null runtime yields an empty list. The combined list is sorted by natural order, so items
   * must be Comparable.
   */
  private List collectAllMoved() {
    LayeringRuntime runtime = movedItems.diagrams;
    List t = new ArrayList();
    for (int p = 0; (runtime != null) && p < runtime.getCount(); p++) {
      LayeringRuntime2 diagram = runtime.getNode(p);
      MovedItemFinder finder = new MovedItemFinder(controller);
      t.addAll(finder.findMovedItems(diagram));
    }
    Collections.sort(t);
    return t;
  }

  /**
   * Empty when no diagram is selected.
   */
  private List collectCurrentMoved() {
    List t = new ArrayList();
    if (movedItems.getSelectedDiagram() != null) {
      MovedItemFinder finder = new MovedItemFinder(controller);
      t.addAll(finder.findMovedItems(movedItems.getSelectedDiagram()));
    }
    Collections.sort(t);
    return t;
  }

  final List currentItems() {
    if (allDiagramsButton.isSelected())
      return collectAllMoved();
    else
      return collectCurrentMoved();
  }

  public void refresh() {
    setMovedItems(enabledState ? currentItems() : null);
  }

  public void enableItems() {
    setEnabledState(true);
  }

  public void disableItems() {
    setEnabledState(false);
  }

  /**
   * Only updates component state; the shown items change at the next refresh.
   */
  public void setEnabledState(boolean enabled) {
    enabledState = enabled;

    if (optionsPanel != null)
      optionsPanel.setEnabled(enabledState);

    if (scrollPane != null)
      scrollPane.setEnabled(enabledState);

    if (emptyLabel != null)
      emptyLabel.setEnabled(enabledState);

    if (table != null)
      table.setEnabled(enabledState);

    if (dialog != null)
      dialog.setEnabled(enabledState);

    if (allDiagramsButton != null)
      allDiagramsButton.setEnabled(enabledState);

    if (currentDiagramButton != null)
      currentDiagramButton.setEnabled(enabledState);
  }

  public boolean isDialogVisible() {
    if (dialog != null && dialog.isVisible())
      return true;
    else
      return false;
  }

  public void hideDialog() {
    if (isDialogVisible())
      dialog.setVisible(false);
  }

  /**
   * The frame is used only when the dialog is first created. Items are refreshed before the dialog
   * is shown.
   */
  public void showDialog(JFrame frame) {
    if (dialog == null)
      dialog = new DiagramDialog(this, frame);
    refresh();
    dialog.setVisible(true);
  }

  /**
   * A scope button change reloads the list.
   */
  @Override
  public void itemSelected(Object value) {
    refresh();
  }
}
