package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.layering.connector.DiagramPropertiesModel;
import com.miretra.widgets.property.PropertyTable;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * Shows the properties of the diagram and of its selected item in a dialog, where they can be
 * edited as in the properties windowlet. Enabled for a single selected item of a loaded diagram.
 */
class PropertiesAction extends ButtonAction {

  final DiagramViewerWindowlet windowlet;

  PropertiesAction(DiagramViewerWindowlet windowlet) {
    super(windowlet.browser.getApplication().getActionFactory().createAction("Properties...", "properties.gif"));
    this.windowlet = windowlet;
  }

  public void updateEnabled(LayeringItem[] items) {
    // The action needs a loaded diagram and exactly one item; null, empty or several items disable
    // it.
    setActionEnabled(windowlet.diagram.getDiagram() != null && items != null && items.length == 1);
  }

  @Override
  public void performAction(Action action) {
    // The diagram is checked again when the action runs, because with no diagram there is nothing
    // to show.
    if (windowlet.diagram.getDiagram() == null)
      return;

    PropertyTable table = new PropertyTable();
    DiagramPropertiesModel model = new DiagramPropertiesModel(table, windowlet.browser.getApplication().getOptions());
    table.setModel(model);
    table.setTableHeader(null);
    model.setDiagram(windowlet.diagram.getDiagram());

    List sel = windowlet.diagram.getSelectedItems();
    // With no selection the dialog shows only the diagram's properties.
    if (sel != null && !sel.isEmpty()) {
      // All selected items are passed on, even though enablement expects exactly one.
      LayeringItem[] items = new LayeringItem[sel.size()];
      sel.toArray(items);
      model.setSelection(items);
    }

    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(480, 320));
    // The dialog is modal, so setVisible blocks until it is closed and the repaint below runs
    // after the edits.
    JDialog dialog = new JDialog(windowlet.browser.getApplication().getFrame(), "Properties", true);
    dialog.setContentPane(scroll);
    dialog.pack();
    dialog.setLocationRelativeTo(windowlet.browser.getApplication().getFrame());
    dialog.setVisible(true);

    // edits made in the dialog are shown on the diagram
    windowlet.diagram.repaint();
  }

}
