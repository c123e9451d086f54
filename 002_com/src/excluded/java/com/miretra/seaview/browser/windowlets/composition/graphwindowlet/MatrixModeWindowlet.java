/*
 * Matrix mode of the graph windowlet: it shows the shared diagram selection as a matrix, with icon
 * cell rendering, header cells sized by the windowlet's shared node renderer, extra export image
 * parts and an auto-fit toggle. The auto-fit menu item is rebuilt from the toggle each time the
 * mode is shown, and the toggle's state is what gets saved and loaded. A selected diagonal cell
 * maps to a model node; any other selected cell reports its raw cell value as the mode's contents.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.PopupHandler;
import com.miretra.util.properties.Options;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.diagram.DiagramPane;
import com.miretra.widgets.diagram.DiagramSelection;
import com.miretra.widgets.diagram.matrix.MatrixModel;
import com.miretra.widgets.diagram.matrix.MatrixPanel;
import com.miretra.widgets.diagram.matrix.MatrixView;
import com.miretra.widgets.diagram.matrix.SelectionCaption;
import com.miretra.widgets.matrix.CellPosition;
import com.miretra.widgets.matrix.HeaderComponent;
import com.miretra.widgets.matrix.HeaderRenderer;
import com.miretra.widgets.matrix.MatrixGridPart;
import com.miretra.widgets.matrix.MatrixLegendPart;
import com.miretra.widgets.matrix.MatrixPopupMachine;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * Presents the graph information as a matrix.
 * 
 */
public class MatrixModeWindowlet extends DiagramModeWindowlet {

  /**
   * getDiagram returns this view's pane, which DiagramModeWindowlet compares with each rebuild
   * event's view.
   */
  protected final MatrixView matrixView;
  
  /**
   * The toggle's selected state drives auto-fit and is persisted under "matrix-auto-fit".
   */
  protected final HandledAction autoFitAction;

  public MatrixModeWindowlet(GraphHost parent, 
                              RegionalController browserController, 
                              DiagramSelection selection, 
                              NodeRenderer cellSizer,
                              PopupHandler popupHandler) {

    super(parent, browserController, selection);
    
    MatrixPanel p = new MatrixPanel(selection);
    
    matrixView = new MatrixView(p);

    p.getMatrix().setCellRenderer(new IconCellRenderer(this));

    
    // The view gets its own node renderer; the shared cellSizer passed in only sizes the headers.
    matrixView.setNodeRenderer(new NodeRenderer(this.browserController, true, true));
    
    HeaderRenderer hr = new HeaderRenderer();
    hr.setSizer(cellSizer);

    HeaderComponent[] headers = p.getMatrix().getHeaders();
    // The first two headers of the matrix share one renderer and are made active.
    for (int i = 0; i < 2; i++) {
      headers[i].setRenderer(hr);
      headers[i].setActive(true);
    }

    

    
    // These parts are added to the inherited image saver, so matrix exports include the reduce
    // hint, the legend, the grid and a caption of the current selection.
    actions.imageSaver.addPart(new MatrixHintProvider(this, p.getMatrix()));
    actions.imageSaver.addPart(new MatrixLegendPart(p.getMatrix()));
    actions.imageSaver.addPart(new MatrixGridPart(p.getMatrix()));
    actions.imageSaver.addPart(new SelectionCaption(selection));

    
    autoFitAction = new HandledAction("Auto fit in window");
    autoFitAction.setHandler(new AutoFitAction(this));    

    
    // The popup machine is created for its side effects on the shared popup handler and is not
    // kept.
    new MatrixPopupMachine(popupHandler, p.getMatrix());
    
    ClickListener cl = new ClickListener(this, parent);

    cl.attachTo(matrixView);
    
  }

  
  
  
  @Override
  public Component getComponent() {
    return matrixView;
  }

  
  @Override
  public DiagramPane getDiagram() {
    return matrixView.pane;
  }



  
  @Override
  public void addMenuItems(JMenu m) {
    addMenuItem(m, autoFitAction);
  }
  
  
  private void addMenuItem(JMenu m, HandledAction a) {
    
    // A fresh check box is built each time the options menu is refilled, so its initial tick is
    // copied from the toggle.
    JCheckBoxMenuItem i = new JCheckBoxMenuItem(a);
    i.setSelected(a.getToggle().isSelected());
    m.add(i);
    
  }



  /**
   * Returns the model node of the selected cell if it lies on the diagonal,
   * otherwise null.
   */
  public HiNode getSelectedModelNode() {
    
    try {

      CellPosition cp = matrixView.matrix.getSelectedCell();
      
      // Only a diagonal cell, where row equals column, maps to a single row's node; no selection
      // or any other cell gives null.
      if (cp == null || cp.row != cp.column) {
        return null;
      }
      
      MatrixModel m = 
        (MatrixModel)matrixView.matrix.getModel();
      
      return OriginResolver.findOrigin(m.rows[cp.row].node);
      
      
      
    } catch (Exception e) {
      // Any failure while reading the model, such as a failed cast or a bad index, also gives
      // null.
      return null;
    }
    
  }
  
  
  @Override
  public Contents getContents() {

    Object subject = getSelectedModelNode();

    // Falls back to the value of the selected off-diagonal cell. With no selected cell, or on any
    // error, subject stays null, and that null is what gets wrapped.
    if (subject == null) {

      try {
        CellPosition cp = matrixView.matrix.getSelectedCell();
        if (cp != null) {
          MatrixModel m = 
            (MatrixModel)matrixView.matrix.getModel();
  
          subject = m.getCell(cp.row, cp.column);
  
        }
        
      } catch (Exception e) {}
      
    }

    return ContentList.of(subject);

  }
  
  
 
  @Override
  public void modelOpened(HiModel p) {
    // do nothing    
  }

  @Override
  public void modelChanged(HiModel p, ViewUpdate u) {
    // do nothing    
  }

  @Override
  public void modelClosed(HiModel p) {
    // do nothing    
  }


  @Override
  public void saveProperties(Options options) {

    options.putBoolean("matrix-auto-fit", autoFitAction.getToggle().isSelected());
    
    actions.imageSaver.saveProperties(options);
    
  }

  @Override
  public void loadProperties(Options options) {
    
    // With no saved value, auto-fit starts off.
    autoFitAction.getToggle().setSelected(options.getBoolean("matrix-auto-fit", false));
    
    actions.imageSaver.loadProperties(options);
    
  }
  
}
