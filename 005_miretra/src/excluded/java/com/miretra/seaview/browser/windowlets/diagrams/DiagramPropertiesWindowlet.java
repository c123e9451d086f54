package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.operations.AppendCellNamesRecursiveOp;
import com.miretra.foundation.layering.operations.CellEditor;
import com.miretra.foundation.layering.operations.MergeLabelsOp;
import com.miretra.foundation.layering.operations.ModelCleanupOp;
import com.miretra.foundation.layering.operations.RefreshLayerOp;
import com.miretra.foundation.layering.operations.ResetColorsOp;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.widgets.layering.cells.DiagramPropertiesModel;
import com.miretra.widgets.properties.PropertiesTable;
import com.miretra.widgets.toolbar.ToolbarListener;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import org.jdom.Element;

/**
 * <p>
 * Title: DiagramPropertiesWindowlet
 * </p>
 * 
 * <p>
 * Description: Windowlet for displaying and editing a selected group of diagram
 * elements.
 * </p>
 * 
 *  
 */
public class DiagramPropertiesWindowlet extends WindowletFrame implements EditListener {

  /**
   * The properties table
   */

  private final PropertiesTable table = new PropertiesTable();

  /**
   * Model of the properties table
   */

  private final DiagramPropertiesModel tableModel = new DiagramPropertiesModel(table);

  /**
   * This windowlet's content - just a scroll pane around the properties table
   */

  private final JScrollPane scrollPane;

  /**
   * The diagram this windowlet is currently worrying about
   */

  private LayerResolver currentDiagram;

  public DiagramPropertiesWindowlet(RegionalController context, Element state) {

    super(context, state, false);

    // configure table and set TableModel

    table.setModel(tableModel);

    // column sizing

    table.getColumnModel().getColumn(0).setMinWidth(80);
    // Equal min and max widths pin the first column at 80 pixels. The second column gets a
    // preferred width of 400.
    table.getColumnModel().getColumn(0).setMaxWidth(80);
    table.getColumnModel().getColumn(1).setPreferredWidth(400);

    table.setTableHeader(null);
    // Properties stay disabled until setCurrentDiagram receives a non-null diagram.
    table.setPropertiesEnabled(false);

    // The table has to be registered with the shared tooltip manager for its tooltips to show.
    ToolTipManager.sharedInstance().registerComponent(table);

    // create scrollable

    scrollPane = new JScrollPane(table);

    providers.addToolbarListener(new ToolbarListener());
    providers.register(table);

  }

  /**
   * Returns the window frame's default title
   *  
   */

  public String getDefaultTitle() {
    return "Diagram properties";
  }

  /**
   * Returns the scrollable table
   */

  public Component getContent() {
    return scrollPane;
  }

  /**
   * @see com.miretra.seaview.browser.windowlets.WindowletFrame
   */

  protected void onModelChanged(ItemTree tree) {
    // do nothing
  }

  /**
   * @see com.miretra.seaview.browser.windowlets.WindowletFrame
   */

  protected void onModelLoaded(ItemTree tree) {
    if (currentDiagram != null)
      currentDiagram.getEvents().removeListener(this);
    currentDiagram = null;
    // With no current diagram, the next ScopedSelection goes through setCurrentDiagram unless its
    // layering is null.
    tableModel.clearModel();
  }

  /**
   * When the selection changes in the diagram, this method ensures the correct
   * diagram gets hooked up to the event listening system.
   */

  public void navigated(NavigationEvent context) {
    // Other navigation events are ignored. A pending cell edit is stopped before the model or
    // selection changes.
    if (context instanceof ScopedSelection) {

      // stop table editing

      if (table.isEditing())
        table.getCellEditor().stopCellEditing();

      // check to see if we've changed model

      ScopedSelection classContext = (ScopedSelection) context;

      // A different layering replaces the table model and then applies classContext's nodes as the
      // selection. The same layering only updates the selected nodes.
      if (classContext.getLayering() != currentDiagram) {
        setCurrentDiagram((LayerResolver) classContext.getLayering());
        tableModel.setSelection(classContext.getNodes());
      } else {
        tableModel.setSelection(classContext.getNodes());
      }

    }

  }

  /**
   * @see com.miretra.foundation.layering.EditListener
   */

  public void editPerformed(LayerAction event) {

    // These operation types make the table reload the model from the event's layering.
    // ResetColorsOp also selects the units it carries.
    if ((event instanceof AppendCellNamesRecursiveOp) || (event instanceof MergeLabelsOp) || (event instanceof ResetColorsOp)
        || (event instanceof ModelCleanupOp) || (event instanceof RefreshLayerOp)) {

      setCurrentDiagram((LayerResolver) event.getModel());

      if (event instanceof ResetColorsOp)
        tableModel.setSelection(((ResetColorsOp) event).getUnits());

    }

    // This check runs independently of the block above, so cell editors that are also one of those
    // types still set the selection.
    if (event instanceof CellEditor) {

      tableModel.setSelection(((CellEditor) event).getCells());

    }

  }

  /**
   * A new non-null diagram gets this windowlet added as an edit listener, and the previous one
   * loses it. A null diagram empties and disables the table.
   */
  private void setCurrentDiagram(LayerResolver diagram) {
    LayerResolver previous = currentDiagram;
    if (previous != null && previous != diagram)
      previous.getEvents().removeListener(this);
    currentDiagram = diagram;

    if (currentDiagram != null) {

      if (previous != diagram)
        currentDiagram.getEvents().addListener(this);
      tableModel.setModel(currentDiagram);
      table.setPropertiesEnabled(true);

    } else {

      tableModel.clearModel();
      table.setPropertiesEnabled(false);

    }

  }

  /**
   * This windowlet provides no selection.
   *  
   */

  public HighlightSelection getHiSelection() {
    return null;
  }

}
