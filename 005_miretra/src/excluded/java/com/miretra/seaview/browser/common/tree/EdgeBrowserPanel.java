package com.miretra.seaview.browser.common.tree;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.DeferredSplitPane;
import com.miretra.widgets.panels.SwitchPanel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>BrowserPanel</code> implementation that switches between a trees
 * view, a table view and a split view showing both.
 * 
 */
public class EdgeBrowserPanel implements BrowserPanel,ChangeListener {

  /**
   * These values also index the views array.
   */
  public final static int TREE = 0,
    TABLE = 1 ,
    SPLIT = 2;
  
  private final SwitchPanel container;
  private final CompositeTreesPanel treePanel;
  private final RelationTablePanel tablePanel;
  private final JComponent[] views = new JComponent[3];
  /**
   * Starts at -1 so the first setMode call always applies.
   */
  private int mode = -1;

  public EdgeBrowserPanel(ProjectBrowser context) {
    this(context,TREE);
  }
  
  public EdgeBrowserPanel(ProjectBrowser context, int mode) {
    
    // create sub-components
    treePanel = new CompositeTreesPanel(context);
    tablePanel = new RelationTablePanel(context);
    views[TREE] = treePanel.getComponent();
    views[TABLE] = tablePanel.getComponent();
    // The split pane is built lazily on the first switch to SPLIT.
    views[SPLIT] = null;
    
    container = new SwitchPanel();

    treePanel.addChangeListener(this);
    
    // set initial mode
    setMode(mode);
    
    /* on resize drop the cached split-view unless it is showing
     */
    container.addComponentListener( new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Dropping the hidden split pane means the next SPLIT builds a new one with fresh
        // proportions.
        if( EdgeBrowserPanel.this.mode != SPLIT )
          views[SPLIT] = null;
      }});

  }

  /**
   * Returns the swing component for this view
   */
  public JComponent getComponent() {
    return container;
  }

  public void setRelation(Relationship relation) {
    treePanel.setRelation(relation);
    tablePanel.setRelation(relation);
  }

  public CompositeTreesPanel getTreePanel() {
    return treePanel;
  }
  
  public RelationTablePanel getTablePanel() {
    return tablePanel;
  }
  
  public void addMouseListener2(MouseListener l) {
    treePanel.addMouseListener2(l);
    tablePanel.addMouseListener2(l);
  }

  /**
   * Returns the currently active mode ({@link #TREE}, {@link #TABLE}, 
   * or {@link #SPLIT}).
   */
  public int getMode() {
    return mode ;
  }
  
  /**
   * Sets the active mode ({@link #TREE}, {@link #TABLE}, 
   * or {@link #SPLIT}).
   */
  public void setMode(int mode) {
    if( this.mode!=mode ) {
      this.mode = mode;

      if( mode == SPLIT ) {
        JSplitPane pane = (JSplitPane)views[SPLIT];
        if( pane==null ) {
          pane = new DeferredSplitPane(JSplitPane.VERTICAL_SPLIT);
          pane.setResizeWeight(0.4);
          pane.setDividerLocation(0.6);
          views[SPLIT] = pane;
        } 

        // (re)attach the current components 
        pane.setTopComponent( treePanel.getComponent() );
        pane.setBottomComponent( tablePanel.getComponent() );
      } 
      
      // Mode must be 0, 1 or 2; other values throw ArrayIndexOutOfBoundsException.
      container.setView( views[this.mode] );
    }
  }
  
  /* ====================================================================
   * Implements ChangeListener
   */

  /**
   * Tree panel change event (ie. trees vs. composite has changed).
   */
  public void stateChanged(ChangeEvent e) {
    // The table follows the composite only in split mode. Otherwise it keeps the relation last
    // given to it.
    if( mode==SPLIT ) {
      tablePanel.setRelation( treePanel.getComposite() );
    }
  }
  
  public final Item getSelectedEdge() {
    // Table mode gives no single edge here; getTablePanel().getSelectedEdges() gives its
    // selection.
    return mode == TABLE ? 
        null : 
        treePanel.getSelectedEdge();
  }

}
