package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.TablePanel;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackView;
import com.miretra.widgets.graph.matrix.MatrixModel;
import com.miretra.widgets.matrix.MatrixPanel;
import com.miretra.widgets.graph.matrix.MatrixSelectionAction;
import com.miretra.widgets.matrix.MatrixView;
import com.miretra.widgets.matrix.CellPosition;
import com.miretra.widgets.grid.CellSizeSlider;
import com.miretra.widgets.grid.CellSizer;
import com.miretra.widgets.grid.FitAction;
import com.miretra.widgets.grid.GridHeader;
import com.miretra.widgets.grid.TableSelectionSync;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * <p>Holds the <code>MatrixView</code>.</p>
 *
 */
public class MatrixWindowlet
  extends AbstractGraphPane {

  
  protected final MatrixPanel matrixPane; 

  
  // control used to set the autoscale option
  protected final CommandAction autoFitAction;
  

  
  public MatrixWindowlet(
    GraphWindowletHost parent,
    RegionalController _c,
    FeedbackController _selectionModel,
    NodeTextRenderer _graphSettings,
    TablePanel _table
  ) {
    
    // The super constructor registers this pane on the selection model before the matrix view
    // below is built on that model.
    super(parent, _c, _selectionModel); 
    
    MatrixView _view = new MatrixView(_selectionModel);

    this.matrixPane = new MatrixPanel(_view);
        
    // set default renderer
    _view.getSelection().setCellRenderer(new IconCellRenderer(this));
    
    // Gives the matrix panel its own info settings object, separate from the shared graphSettings
    // passed in.
    matrixPane.setInfoListener(new NodeTextRenderer(this.browser, true, true));

    
    // set up a default cell sizer
    CellSizer _sizer = new CellSizer();
    // One sizer backs both axes, so rows and columns always share a cell size driven by the shared
    // graph settings.
    _sizer.setSettings(_graphSettings);
    
    // set fixed size on the up/across axes
    GridHeader[] _headers = _view.getSelection().getHeaders();
    // Only the first two headers (up and across) get the sizer and fixed size. Any further header
    // is left untouched.
    for (int _i=0;_i<2;_i++) {
      _headers[_i].setCellSizer(_sizer);
      _headers[_i].setFixedSize(true);
    }
       
    
    
    // toolbar / context menu actions
    paneActions.actions.add(new MatrixHintPane(this, _view.getSelection()));
    // These join the pane's action set, so save and restore below also cover their state.
    paneActions.actions.add(new CellSizeSlider(_view.getSelection()));
    paneActions.actions.add(new FitAction(_view.getSelection()));
    paneActions.actions.add(new MatrixSelectionAction(_selectionModel));     
    
    // Its toggle state is stored under "matrix-auto-fit" and, through AutoFitListener, drives the
    // view's auto-fit setting.
    autoFitAction = new CommandAction("Auto fit in window");
    autoFitAction.setHandler(new AutoFitListener(this));     
    
    // examine the table selection and add or remove columns from the matrix
    new TableSelectionSync(_table, _view.getSelection());
    

    // A press anywhere on the matrix activates the host windowlet.
    new MouseSelectListener(this, parent).attachListeners(matrixPane);
   
  }  
 

  /**
   * @see GraphViewController#getComponent()
   */
  @Override
  public Component getComponent() {
    return matrixPane;    
  }
  
  @Override
  public FeedbackView getGraph() {
    // This is the component AbstractGraphPane compares against event sources to filter selection
    // events.
    return matrixPane.view;
  }
  
  
  
  // -------------------- menus ---------------------------

  @Override
  public void populateMenu(JMenu menu) {

    this.addAutoFitMenuItem(menu, autoFitAction);
    
  }

  
  
  private void addAutoFitMenuItem(JMenu menu, CommandAction action){

    final JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(action);
    // The new menu item starts in the action's current toggle state, since the options menu is
    // rebuilt whenever the pane is activated.
    checkBoxMenuItem.setSelected(action.getToggleHandler().isSelected());
    
    menu.add(checkBoxMenuItem);
    
  }

  
  
  
  // -------------------- navigation ------------------------------


  public HiNode getSelectedLayer() {
    
    // Any failure while reading the selection, such as a bad cast or an index out of range, means
    // no layer.
    try {
      
      CellPosition g = matrixPane.selection.getSelectionRange();
      
      // Only a single diagonal cell (row equal to column) names one node. Off-diagonal cells and
      // an empty selection give null.
      if (g==null || g.row!=g.column) {
        return null;
      } else {
        
        return OriginResolver.findOrigin(((MatrixModel)matrixPane.selection.getModel()).entries[g.row].node);
        
      }
    
    } catch (Exception x) {
      return null;
    }

  }


  @Override
  public ViewRecordList getRecords() {
    
    // A layer on the diagonal wins. Otherwise the cell value at the selected row and column is
    // used, and a failed lookup leaves null.
    Object _o = getSelectedLayer();
    
    if (_o==null) {
      try {
      
        CellPosition g = matrixPane.selection.getSelectionRange();
        if (g!=null) {
          _o = ((MatrixModel)matrixPane.selection.getModel()).getValueAt(g.row, g.column);
        }
      } catch (Exception x) {      
      }
    }
    
    return ChildCollection.of(_o);
  }

  
  
 


  // ----------------- signals from the domain model ----------------

  @Override
  public void onGraphChanged(HierarchyModel t) {
  }

  @Override
  public void onNavigate(HierarchyModel t, NavigationFlags e) {
  }

  @Override
  public void onViewUpdated(HierarchyModel t) {
  }


  

  
  
  // options ...
  
 
  @Override
  public void saveOptions(Options o) {
 
    // Uses the same key and default false as restoreOptions, so an unsaved option restores auto
    // fit as off.
    o.setBoolean("matrix-auto-fit", autoFitAction.getToggleHandler().isSelected());
    
    paneActions.actions.save(o);
    
  }

  
  @Override
  public void restoreOptions(Options o) {

    autoFitAction.getToggleHandler().setSelected(o.getBoolean("matrix-auto-fit", false));
    
    paneActions.actions.restore(o);
    
  }

    
  
  
   
  

}
