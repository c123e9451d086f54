/*
 * Shows a graph as a matrix: the constructor wraps the DisplayState in a GraphController, builds a
 * MatrixPanel on it, adds an icon overlay renderer and a shared cell renderer, registers image,
 * CSV and graph XML exporters, and wires an auto-fit toggle and mouse handling. Selections are
 * read back from the matrix editor, where a diagonal cell maps to a node item and any other cell
 * maps to an edge. The auto-fit flag and exporter settings persist through NestedOptions, and the
 * model callbacks do nothing.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewEvent;
import com.miretra.seaview.browser.common.BrowserMouseHandler;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.util.options.NestedOptions;
import com.miretra.widgets.ListenerAttacher;
import com.miretra.widgets.NodeUtils;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.ToggleActionGroup;
import com.miretra.widgets.controller.ColorPalette;
import com.miretra.widgets.controller.ControllerBase;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.graphview.GraphController;
import com.miretra.widgets.graphview.GraphMatrix;
import com.miretra.widgets.graphview.GraphXmlExporter;
import com.miretra.widgets.graphview.MatrixPanel;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.matrix.CellPosition;
import com.miretra.widgets.p.Matrix;
import com.miretra.widgets.matrix.MatrixCellLabel;
import com.miretra.widgets.p.MatrixCellRenderer;
import com.miretra.widgets.p.MatrixCsvExporter;
import com.miretra.widgets.p.MatrixImageRenderer;
import com.miretra.widgets.matrix.MatrixMouseAdapter;
import com.miretra.widgets.p.MatrixTable;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * <p>
 * Description: View for displaying graphs as matrices
 * </p>
 *  
 */

public class MatrixWindowlet extends AbstractDiagramWindowlet {

  protected final MatrixPanel matrixView;
  protected final HandlerAction autoFitAction;

  public MatrixWindowlet(GraphViewHost owner, RegionalController context, DisplayState controller, ElementRenderer decorator, BrowserMouseHandler mouseHandler) {

    super(owner, context, controller);

    // main matrix view

    GraphController gmc = new GraphController(controller);
    matrixView = new MatrixPanel(gmc);

    // apply new renderers

    gmc.getEditor().addRenderer(new IconCellRenderer());
    // Uses context2, which the base constructor has already set by the time this line runs.
    matrixView.setHighlighter(new ElementRenderer(context2, true, true));

    MatrixCellRenderer defaultRenderer = new MatrixCellRenderer();
    defaultRenderer.setDecorator(decorator);

    // apply default renderer to both view tables, and set auto-resize to on

    MatrixTable[] tables = gmc.getEditor().getTables();
    // The first two editor tables share one renderer instance, which carries the decorator passed
    // to the constructor, and both are switched to auto-resize.
    for (int v = 0; v < 2; v++) {
      tables[v].setCellRenderer(defaultRenderer);
      tables[v].setAutoResize(true);
    }

    // add exporters

    viewActions.exporters.addExporter(new MatrixImageRenderer(gmc.getEditor()) {
      // Only the tooltip is overridden, and it points the user to ways of shrinking the exported
      // image.
      public String getTooltip() {

        return "Use the cell size slider or the Fit button to reduce the image size";

      }
    });

    viewActions.exporters.addExporter(new MatrixCsvExporter(gmc.getEditor()));
    viewActions.exporters.addExporter(new GraphXmlExporter(controller));

    // auto-fit to page options

    autoFitAction = new HandlerAction("Auto fit in window");

    // The toggle's selected state feeds straight into the view's fit-to-window flag, and the menu
    // checkbox and saveState read it back through the same handler.
    autoFitAction.setHandler(new ToggleActionGroup() {
      public void onToggle(Action source, boolean isSelected) {
        matrixView.view.getView().setFitToWindow(isSelected);
      }

    });

    // Built only for its side effect; no reference is kept.
    new MatrixMouseAdapter(mouseHandler, gmc.getEditor());

    (new ListenerAttacher() {
      // Any mouse press on the panel asks the owner to refresh.
      public void mousePressed(MouseEvent e) {
        owner.refresh();
      }
    }).attachTo(matrixView);

  }

  public Component getComponent() {
    return matrixView;
  }

  protected Matrix getMatrixTable() {
    return matrixView.editor;
  }

  public ControllerBase getDiagram() {
    return matrixView.view;
  }

  public void populateMenu(JMenu theMenu) {
    addAutoFitItem(theMenu, autoFitAction);
  }

  private void addAutoFitItem(JMenu theMenu, HandlerAction action) {

    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    // The checkbox starts from the handler's current state, so a value set by restoreState shows
    // when the menu is built afterwards.
    item.setSelected(action.getTypedHandler().isSelected2());

    theMenu.add(item);

  }

  public Item getSelectedElement() {
    try {
      CellPosition spo = matrixView.editor.getSelectedPosition();
      // Only a diagonal cell stands for a node: (3,3) gives the node of cells[3], while (3,5)
      // gives null.
      if (spo == null || (spo.row != spo.col))
        return null;

      return NodeUtils.findNode(((GraphMatrix) matrixView.editor.getModel()).cells[spo.row].node);
    } catch (Exception e) {
      return null;
    }

  }

  public HighlightSelection getSelection() {

    Object obj = getSelectedElement();

    // if no element selected, see if user has selected a cell

    if (obj == null) {
      try {
        CellPosition spo = matrixView.editor.getSelectedPosition();
        if (spo != null) {
          // An off-diagonal cell (row, col) gives the edge between those two cells; on an
          // exception obj stays null.
          obj = ((GraphMatrix) matrixView.editor.getModel()).getEdge(spo.row, spo.col);
        }
      } catch (Exception e) { // do nothing
      }
    }

    return SelectionSet.singleton(obj);

  }

  public void onModelLoaded(ItemTree tree) {
  }

  public void onSelectionChanged(ItemTree tree, ViewEvent e) {
  }

  public void onModelClosed(ItemTree tree) {
  }

  public void saveState(NestedOptions parent) {

    // The key must match the one that restoreState reads.
    parent.setBoolean("matrix-auto-fit", autoFitAction.getTypedHandler().isSelected2());
    viewActions.exporters.save(parent);

  }

  public void restoreState(NestedOptions parent) {

    // False when the key is absent, so auto-fit starts off.
    autoFitAction.getTypedHandler().setSelected(parent.getBoolean("matrix-auto-fit", false));
    viewActions.exporters.restore(parent);

  }

  /**
   * Renders the graph cells using weights and icons
   */

  private class IconCellRenderer extends MatrixCellLabel {

    /**
     * Each array holds three sizes: the original icon, a 4x4 copy and a 2x2 copy, indexed 0 to 2.
     */
    private final Icon[] primaryIcons, secondaryIcons;

    IconCellRenderer() {
      primaryIcons = scaleIcons(IconFactory.create(context2.getApp().getIcons()).primaryIcons);
      secondaryIcons = scaleIcons(IconFactory.create(context2.getApp().getIcons()).secondaryIcons);
    }

    private Icon[] scaleIcons(ImageIcon icon) {

      return new ImageIcon[] {

          icon, new ImageIcon(icon.getImage().getScaledInstance(4, 4, Image.SCALE_SMOOTH)),
          new ImageIcon(icon.getImage().getScaledInstance(2, 2, Image.SCALE_SMOOTH)) };

    }

    public void paintCell(Matrix table, Object value, boolean isSelected, Graphics2D oldGraphics, Rectangle cellRect) {

      InferredEdge e = (InferredEdge) value;
      // State 1 picks the primary icons, state 3 the secondary icons, and any other state draws no
      // icon.
      int state = RelationUtil.thirdFlagState(e);

      Icon[] icons;
      if (state == 1)
        icons = primaryIcons;
      else if (state == 3)
        icons = secondaryIcons;
      else
        icons = null;

      if (icons != null) {

        int cellSize = table.getCellSize();
        // A cell of 30 gives index 0, the full icon; 16 gives index 1, the 4x4 copy; 8 gives index
        // 2, the 2x2 copy.
        int iconIndex = cellSize >= 24 ? 0 : (cellSize >= 12 ? 1 : 2);
        Icon icon = icons[iconIndex];
        // Draws at the cell's bottom-left corner, one pixel in from the left edge.
        icon.paintIcon(table, oldGraphics, cellRect.x + 1, (cellRect.y + cellRect.height) - icon.getIconHeight());

      }

    }

    /**
     * The label text is the edge's count.
     */
    public Component getCellComponent(Matrix table, Object value, boolean isSelected) {

      InferredEdge e = (InferredEdge) value;

      // configure the base label

      configure(table, String.valueOf(e.getCount()), isSelected);

      // adjust the font and colour

      if (!isSelected) {

        int weight = e.getWeight();

        // Weight 2 keeps the colours set by configure; any other weight gets the first class
        // colour and the font from fontFor, which is passed true only for weight 1, and selected
        // cells skip this step.
        if (weight != 2) {

          setForeground(ColorPalette.CLASS_COLOURS[0]);
          setFont(table.fontFor(weight == 1));

        }

      }

      return this;

    }

  }

}
