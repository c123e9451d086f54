/*
 * Shows the GraphManager's graph as a dependency matrix through a MatrixPanel built on a
 * MatrixModel. The constructor wires the cell renderer (edge weight plus tag icon), shared header
 * renderers, image, data and graph exporters, an auto-fit toggle, popup actions and a mouse hook
 * that focuses the owner's frame. Selection maps a diagonal cell to its node and any other cell to
 * an edge. The view does nothing itself on graph update, repaint or clear, and it persists only
 * auto-fit and exporter settings.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.partition.PartitionEdgeImpl;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.RefreshEvent;
import com.miretra.seaview.browser.Selection;
import com.miretra.seaview.browser.common.PartitionPanel;
import com.miretra.seaview.browser.common.PopupContext;
import com.miretra.seaview.browser.common.SelectionFactory;
import com.miretra.util.prefs.Options;
import com.miretra.widgets.ComponentMouseAdapter;
import com.miretra.widgets.NodeUtils;
import com.miretra.widgets.action.ToggleAction;
import com.miretra.widgets.action.ToggleHandler;
import com.miretra.widgets.graph.GraphColors;
import com.miretra.widgets.graph.GraphManager;
import com.miretra.widgets.graph.GraphSelectionModel;
import com.miretra.widgets.graph.matrix.MatrixGraphExporter;
import com.miretra.widgets.graph.matrix.MatrixGraphModel;
import com.miretra.widgets.graph.matrix.MatrixModel;
import com.miretra.widgets.graph.matrix.MatrixPanel;
import com.miretra.widgets.icon.TagIcons;
import com.miretra.widgets.matrix.CellPosition;
import com.miretra.widgets.matrix.DefaultCellRenderer;
import com.miretra.widgets.matrix.MatrixComponent;
import com.miretra.widgets.matrix.MatrixDataExporter;
import com.miretra.widgets.matrix.MatrixHeader;
import com.miretra.widgets.matrix.MatrixImageExporter;
import com.miretra.widgets.matrix.MatrixPopupHandler;
import com.miretra.widgets.matrix.StyledCellRenderer;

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
 * Shows a graph as a dependency matrix.
 */

public class MatrixView extends ViewBase {

  protected final MatrixPanel diagram;
  protected final ToggleAction autoFitItem;
  
  public MatrixView(GraphOwner owner, 
    BrowserContext context, 
    GraphManager graphManager,
    PartitionPanel popupPartitionPanel,
     PopupContext popupContext                 
  ) {
    
    super(owner, context, graphManager);
    
    // The model is built on the shared GraphManager, which the matrix graph exporter also uses.
    MatrixModel matrixModel = new MatrixModel(graphManager);
    diagram = new MatrixPanel(matrixModel);
    
    matrixModel.getMatrix().setCellRenderer(new IconRenderer());
    
    // This panel is built on the browser model and is separate from the popup panel given to the
    // header renderer.
    diagram.setPartitionPanel(new PartitionPanel(model, true, true));
    
    StyledCellRenderer cr = new StyledCellRenderer();
    cr.setPartitionPanel(popupPartitionPanel);
    
    // Both headers (indices 0 and 1) share one styled renderer with custom rendering on.
    MatrixHeader[] h = matrixModel.getMatrix().getHeaders();
    for (int hd=0; hd < 2; hd++) {
      h[hd].setRenderer(cr);
      h[hd].setCustomRendering(true);
    }
   
    // The export warning points the user to the cell size controls.
    imageSupport.exporters.addExporter(new MatrixImageExporter(matrixModel.getMatrix()) {
      @Override
      public String getTooLargeMessage() { 
        return "Use the cell size slider or the Fit button to reduce the image size";
      }
    });

    imageSupport.exporters.addExporter(new MatrixDataExporter(matrixModel.getMatrix()));
    imageSupport.exporters.addExporter(new MatrixGraphExporter(graphManager));

    autoFitItem = new ToggleAction("Auto fit in window");
    // Toggling sets auto-fit on the layout model; saveState persists the toggle's state.
    autoFitItem.setToggleHandler(
        new ToggleHandler() {
          @Override
          public void toggled(Action a, boolean c) {
            diagram.selectionModel.getLayoutModel().setAutoFit(c);
          }
        }
    );
    
    // the popup context actions...
    
    new MatrixPopupHandler(popupContext, matrixModel.getMatrix());
    
    // Any mouse press on the matrix activates the owner's window.
    new ComponentMouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        owner.focusDiagram();
      }
    }.install(diagram);

  }
   
  @Override
  public Component getComponent() { return diagram; }
  
  protected MatrixComponent getDiagramComponent() { return diagram.matrix; }
  
  @Override
  public GraphSelectionModel getSelectionModel() { return diagram.selectionModel; }
  
  // Internal...
  
  @Override
  public void addMenuItems(JMenu menu) {
    
    // The owner clears and refills the options menu each time this view is activated.
    addAutoFitItem(menu, autoFitItem);
    menu.addSeparator();
    menu.add(imageSupport.getExportMenu());
    
  }
  
  /**
   * The check box is set from the toggle's current state, because the menu is rebuilt on each
   * activation.
   */
  private void addAutoFitItem(JMenu menu, ToggleAction action) {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    item.setSelected(action.getState().isSelected());
    menu.add(item);
  }

  
  /**
   * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphView#getSelectedElement()
   */

  @Override
  public HierarchyNode getSelectedElement() {
    // Only diagonal cells stand for a node: cell (3,3) gives nodes[3], while (3,5) or no selection
    // gives null; any exception also gives null.
    try {
      CellPosition selection = diagram.matrix.getSelectedCell();
      if (selection==null || selection.row!=selection.column) return null;
      return NodeUtils.toNode(((MatrixGraphModel)diagram.matrix.getModel()).nodes[selection.row].value);
    }
    catch (Exception e) {
      return null;
    }
  }

  @Override
  public Selection getSelection() {
    // If no node is selected, an off-diagonal cell gives the edge, for example getEdge(2,5) for
    // cell (2,5); failures are ignored and the result is wrapped even when null.
    Object obj = getSelectedElement();
    if (obj==null) try {
      CellPosition selection = diagram.matrix.getSelectedCell();
      if (selection!=null) obj = ((MatrixGraphModel)diagram.matrix.getModel()).getEdge(selection.row, selection.column);
    }
    catch (Exception e) {}
    return SelectionFactory.wrap(obj);     
  }

    
  /**
   * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphView#onGraphUpdated(com.miretra.foundation.filter.Graph)
   */
  
  @Override
  public void onGraphUpdated(Graph graph) { }

  /**
   * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphView#onRepaint(com.miretra.foundation.filter.Graph, com.miretra.seaview.browser.RefreshEvent)
   */

  @Override
  public void onRepaint(Graph graph, RefreshEvent event) { }

  /**
   * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphView#onGraphCleared(com.miretra.foundation.filter.Graph)
   */
  
  @Override
  public void onGraphCleared(Graph graph) { }
    

  // PERSISTENCE
  
  @Override
  public void saveState(Options key) {
    key.putBoolean("matrix-auto-fit", autoFitItem.getState().isSelected());
    imageSupport.exporters.save(key);
  }
  
  @Override
  public void restoreState(Options key) {
    // Auto-fit defaults to off when no saved value exists.
    autoFitItem.getState().setSelected(key.getBoolean("matrix-auto-fit", false));
    imageSupport.exporters.restore(key);
  }
  
  
  // Local...
  
  private class IconRenderer extends DefaultCellRenderer {
    
    /**
     * Each array holds three sizes of one tag icon, chosen by cell size.
     */
    private final Icon[] smallIcons;
    private final Icon[] largeIcons;
    
    IconRenderer() {
      super();
      smallIcons = scaleIcons(TagIcons.getInstance(model.getResources().getImageLoader()).taggedIcon);
      largeIcons = scaleIcons(TagIcons.getInstance(model.getResources().getImageLoader()).faintIcon);
    }
    
    /**
     * Index 0 is the original icon, 1 is scaled to 4x4 and 2 to 2x2.
     */
    private Icon[] scaleIcons(ImageIcon i) {
      ImageIcon[] scaled = new ImageIcon[3];
      scaled[0] = i;
      scaled[1] = new ImageIcon(i.getImage().getScaledInstance(4, 4, Image.SCALE_SMOOTH));
      scaled[2] = new ImageIcon(i.getImage().getScaledInstance(2, 2, Image.SCALE_SMOOTH));
      return scaled;
    }
    
    @Override
    public void decorateCell(MatrixComponent diagram, Object obj, boolean selected, Graphics2D g, Rectangle r) {

      // Assumes every cell value is a PartitionEdgeImpl.
      PartitionEdgeImpl pe = (PartitionEdgeImpl)obj;
      
      int kind = RollupCalculator.kind(pe);
      
      Icon[] icons;
      
      // Rollup kind 1 uses the tagged icons and kind 3 the faint ones; other kinds get no icon.
      if (kind==1) icons = smallIcons;
      else if (kind==3) icons = largeIcons;
      else icons = null;
      
      if (icons!=null) {
        
        int cellSize = diagram.getCellSize();
        // Cells of 24 pixels or more use the original icon, 12 to 23 the 4x4 one, and smaller
        // cells the 2x2 one; for example, a 16-pixel cell gets index 1.
        Icon icon = icons[cellSize>=24 ? 0 : cellSize>=12 ? 1 : 2];

        // Painted at the cell's bottom-left corner, one pixel in from the left edge.
        icon.paintIcon(diagram, g, r.x + 1, r.y + r.height - icon.getIconHeight());
        
      }

    }
    
    @Override
    public Component getCellComponent(MatrixComponent diagram, Object obj, boolean selected) {
      // The cell text is the edge weight, rendered by the default renderer.
      PartitionEdgeImpl pe = (PartitionEdgeImpl)obj;
      
      // let the default renderer show the edge weight
      super.getCellComponent(diagram, String.valueOf(pe.getWeight()), selected);

      // Unselected cells whose emphasis is not 2 get the first edge colour and a cell font chosen
      // by whether the emphasis is 1; selected cells and emphasis 2 keep the default styling.
      if (!selected) {
        int i = pe.getEmphasis();
        if (i!=2) {
          setForeground(GraphColors.EDGE_COLORS[0]);
          setFont(diagram.getCellFont(i==1));
        }
      }
      
      return this;
    }
    
  }
  
}
