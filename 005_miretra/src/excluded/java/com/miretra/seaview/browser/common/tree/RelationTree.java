package com.miretra.seaview.browser.common.tree;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;
import com.miretra.foundation.views.SortKeys;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.Sorter;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.tree.TreeUtils;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base for the left (side 0) and right (side 1) trees of an EdgeTreesPanel.
 */
public abstract class RelationTree extends JTree {
  
  protected final ProjectBrowser context;
  private static final Sorter defaultSorter = SortKeys.countingSorter(true,false);
 
  private byte side;
  private Relationship relation = null;
  
  /**
   * Marks the active, focused tree of the pair; it is set by EdgeTreesPanel.
   */
  boolean selected = false;
  
  public RelationTree(ProjectBrowser context, byte side) {
    this.context = context;
    this.side = side;
    
    // Starts without a model until a relation is loaded.
    super.setModel(null);
    
    // Single selection gives getSelectedEdge exactly one answer.
    getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    setRootVisible(false);
    setShowsRootHandles(true);
    
    // Registration is needed for the getToolTipText override to be asked at all.
    ToolTipManager.sharedInstance().registerComponent(this);
    
  }

  // API ===============================================================
  
  /**
   * Returns the virtual root node adapter, or <code>null</code> if there is
   * no model.
   */
  public abstract BrowserNode getNode();
  
  /**
   * Asks the implementor to modify the model to reflect the specified composite 
   * relationship. If <code>r==null</code> then the model is unmodified but
   * neutral.
   */
  protected abstract void updateNodes(Relationship r);
  
  protected abstract void refreshModel();
  
  // ===================================================================

  public final byte getSide() {
    return side;
  }
  
  final void setSide(byte side) {
    if( this.side != side ) {
      this.side = side;
      refreshModel();
    }
  }
  
  /**
   * Returns the currently selected node (if there is one) or <code>null</code>
   */
  public final BrowserNode getSelectedNode() {
    TreePath tp = getSelectionPath();
    return tp==null ? null : (BrowserNode)tp.getLastPathComponent();

  }
  
  /**
   * Returns the selected edge (if there is one) or
   * <code>null</code> (equivalent to <code>getSelectedNode().getNode()</code>).
   */
  public final Item getSelectedEdge() {
    BrowserNode node = getSelectedNode();
    return (node==null) ? null : node.getNode(); 
  }
  
  /**
   * Returns the initiation relation, as set by a previous call
   * to {@link #setRelation(Relationship)}, or <code>null</code> 
   * if no relation is set.
   */
  public final Relationship getRelation() {
    return relation;
  }
  
  /**
   * May be called from the updater thread. updateNodes runs on the calling thread, and only the
   * repaint is deferred to the event thread.
   */
  public final void setRelation(Relationship relation) {
    this.relation = relation;
    
    updateNodes(relation);
    
    SwingThreads.runLater( new Runnable() { 
      public void run() {
        TreeUtils.repaintTree(RelationTree.this);
      }});
    
  }
  
  /**
   * Not supported - will throw <code>UnsupportedOperationException</code>.
   */
  public void setEdge(Item edge) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public String getToolTipText(MouseEvent e) {
    // Any failure is logged and falls back to the default tooltip.
    try {
    
      TreePath tp = getPathForLocation(e.getX(),e.getY());
      if( tp!=null ) {
        BrowserNode adap = (BrowserNode)tp.getLastPathComponent();
        return adap.getNode().getPath(true);
      }
      
    } catch( Exception ex ) {
      HeadwayLogger.warning( ex );
    }
      
    return super.getToolTipText(e);
  }

}
