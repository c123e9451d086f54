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
import com.miretra.widgets.feedback.view.XmlExporter;
import com.miretra.widgets.graph.matrix.MatrixModel;
import com.miretra.widgets.matrix.CellPosition;
import com.miretra.widgets.matrix.MatrixHeader;
import com.miretra.widgets.matrix.MatrixPanel;
import com.miretra.widgets.matrix.MatrixPopupMachine;
import com.miretra.widgets.matrix.MatrixView;
import com.miretra.widgets.grid.CellSizeSlider;
import com.miretra.widgets.grid.CellSizer;
import com.miretra.widgets.grid.FitAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * <p>Holds the <code>MatrixView</code>.</p>
 *
 */
public class MatrixWindowlet
  extends AbstractGraphPane {

  
  protected final MatrixPanel matrixPane; 

  // the matrix pane with the row of matrix tools beneath it
  protected final JPanel container;

  // feeds the matrix from the selection model's graph
  protected final MatrixModel matrixModel;

  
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
    
    this.matrixModel = new MatrixModel(_selectionModel);
    MatrixView _view = matrixModel.getMatrix();

    this.matrixPane = new MatrixPanel(_view);
        
    // set default renderer
    _view.setCellRenderer(new IconCellRenderer(this));
    
    // Gives the matrix panel its own info settings object, separate from the shared graphSettings
    // passed in.
    matrixModel.setInfoListener(new NodeTextRenderer(this.browser, true, true));

    
    // set up a default cell sizer
    CellSizer _sizer = new CellSizer();
    // One sizer backs both axes, so rows and columns always share a cell size driven by the shared
    // graph settings.
    _sizer.setSettings(_graphSettings);
    
    // set fixed size on the up/across axes: the sizer keeps each header as thick as its labels
    MatrixHeader[] _headers = _view.getHeaders();
    // Only the first two headers (up and across) get the sizer and fixed size. Any further header
    // is left untouched.
    for (int _i=0;_i<2;_i++) {
      _sizer.attach(_headers[_i]);
    }
       
    
    
    // toolbar / context menu actions
    paneActions.imageChooser.addExporter(new MatrixHintPane(this, _view));
    // The cell size slider and the Fit button that the image size hint names sit in a row under
    // the matrix.
    JPanel _tools = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    _tools.add(new JLabel("Cell size: "));
    _tools.add(new CellSizeSlider(_view));
    _tools.add(new FitAction(matrixPane));
    // The exporters join the pane's export settings, so save and restore below also cover their
    // state.
    paneActions.imageChooser.addExporter(new XmlExporter(_selectionModel));     

    container = new JPanel(new BorderLayout());
    container.add(matrixPane, BorderLayout.CENTER);
    container.add(_tools, BorderLayout.SOUTH);
    
    // Its toggle state is stored under "matrix-auto-fit" and, through AutoFitListener, drives the
    // view's auto-fit setting.
    autoFitAction = new CommandAction("Auto fit in window");
    autoFitAction.setHandler(new AutoFitListener(this));     
    
    // examine the table selection and add or remove columns from the matrix
    new MatrixPopupMachine(_table, _view);
    

    // A press anywhere on the matrix activates the host windowlet.
    new MouseSelectListener(this, parent).attachListeners(matrixPane);
   
  }  
 

  /**
   * @see GraphViewController#getComponent()
   */
  @Override
  public Component getComponent() {
    return container;    
  }
  
  @Override
  public FeedbackView getGraph() {
    // This is the component AbstractGraphPane compares against event sources to filter selection
    // events.
    return matrixModel;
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
      
      CellPosition g = matrixPane.getView().getSelected();
      
      // Only a single diagonal cell (row equal to column) names one node. Off-diagonal cells and
      // an empty selection give null.
      if (g==null || g.row!=g.column) {
        return null;
      } else {
        
        return OriginResolver.findOrigin(((MatrixModel)matrixPane.getView().getModel()).entries[g.row].node);
        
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
      
        CellPosition g = matrixPane.getView().getSelected();
        if (g!=null) {
          _o = ((MatrixModel)matrixPane.getView().getModel()).getValueAt(g.row, g.column);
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
    
    paneActions.imageChooser.save(o);
    
  }

  
  @Override
  public void restoreOptions(Options o) {

    autoFitAction.getToggleHandler().setSelected(o.getBoolean("matrix-auto-fit", false));
    
    paneActions.imageChooser.restore(o);
    
  }

    
  
  
   
  

}
