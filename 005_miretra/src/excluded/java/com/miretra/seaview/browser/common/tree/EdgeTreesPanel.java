package com.miretra.seaview.browser.common.tree;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.IntersectionRelationship;
import com.miretra.foundation.views.Relationship;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.widgets.ArrowWidget;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.controller.ColorPalette;
import com.miretra.widgets.icons.RelationIcons;
import com.miretra.widgets.menus.ContextMenu;
import com.miretra.widgets.menus.ContextMenuBase;
import com.miretra.widgets.menus.MenuHost;
import com.miretra.widgets.panels.TriPanel;
import com.miretra.widgets.panels.TriPanelFactory;
import com.miretra.widgets.busy.BusyTarget;
import com.miretra.widgets.relations.BinaryRelationship;
import com.miretra.widgets.tree.TreeUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Manages the view containing a pair of trees, and their combined relationship
 * 
 */
public abstract class EdgeTreesPanel implements TriPanelFactory,
    TreeSelectionListener,Debouncer.DebounceListener,FocusListener {

  /**
   * The main project context
   */
  protected final ProjectBrowser context;
  
  /**
   * The container for the pair of trees and the arrow-widget.
   */
  private final TriPanel scrollPanel;

  /**
   * Contains the pair of relation trees
   */
  private final RelationTree[] trees = new RelationTree[2];
  
  /**
   * Components interested in changes in the composite relationship
   */
  private final List listeners = new ArrayList();

  /**
   * Debounces selection events from the two trees
   */
  private static final Debouncer selectionHandler = new Debouncer();
  
  /**
   * Colors for selected items
   */
  private final Color selectedBackground, dimmedBackground;
  
  /** 
   * The initializing edge or relation
   */
  protected Relationship relation = null;

  /**
   * Computed composite
   */
  private Relationship composite;
  
  /**
   * Set to <code>true</code> to highlight in use cells
   */
  private boolean highlighted = false;
  
  /**
   * Constructor
   */
  public EdgeTreesPanel(ProjectBrowser context) {
    // The TriPanel must be built before rebuildTrees, which casts its left and right views to the
    // JScrollPanes made by createTreeView.
    this.context = context;
    
    // create the container
    scrollPanel = new TriPanel(this);
    
    // create colors
    selectedBackground = new DefaultTreeCellRenderer().getBackgroundSelectionColor();
    dimmedBackground = Color.GRAY;
    
    // build the trees
    rebuildTrees();
  }

  /* ====================================================================
   * Component accessors
   */
  
  public Component createPlaceholder() {
    // This becomes the centre view; updateSummary casts getCenterView back to ArrowWidget.
    return new ArrowWidget();
  }
  
  /**
   * Mode -1 maps to side 0 (left); any other value maps to side 1 (right).
   */
  public Component createTreeView(int mode) {
    
    // create the tree
    byte side = (byte)(mode==-1?0:1);
    RelationTree tree = createTree(context, side);
    // setTreeActive casts the renderer to DefaultTreeCellRenderer, so it must stay one.
    tree.setCellRenderer(new NodeRenderer());
    
    // Selection changes are debounced by this panel, and focus decides which tree is the active
    // one.
    tree.addTreeSelectionListener(this);
    tree.addFocusListener(this);
        
    // return scrolling container for tree
    return new JScrollPane(tree); 
  
  }

  /* ====================================================================
   * Factory methods to be implemented
   */
  
  /**
   * Factory method to create a tree
   * @param side <code>0</code> for left, or <code>1</code> for right
   */
  protected abstract RelationTree createTree(ProjectBrowser context, byte side);
  
  /**
   * Factory method to build relationships
   * 
   * @param endPoints pair of subset end-points - <em>note: contents could 
   * contain one or more null items</em>
   */
  protected abstract Relationship buildRelation(Item[] endPoints);

  /* ====================================================================
   * Accessors
   */

  /**
   * Returns the swing component holding the trees and arrow widget
   */
  public final JComponent getComponent() {
    return scrollPanel;
  }
  
  /**
   * Returns the swing component holding the trees and arrow widget
   */
  public final TriPanel getScrollPanel() {
    return scrollPanel;
  }
  
  /**
   * Refreshes both trees
   */
  public final void disposeTrees() {
    TreeUtils.repaintTree(trees[0]);
    TreeUtils.repaintTree(trees[1]);
  }

  /**
   * Adds a listener to get notified whenever the composite relationship is changed.
   */
  public final void addChangeListener(ChangeListener l) {
    // Listeners are notified on the event thread after every recomputation of the composite.
    listeners.add(l);
  }

  /**
   * Removes a composite relationship change listener.
   */
  public final void removeChangeListener(ChangeListener l) {
    listeners.remove(l);
  }

  /**
   * Returns the tree at the position specified by <code>side</code>.
   * 
   * @param side <code>0</code> for left, or <code>1</code> for right
   */
  public final RelationTree getTree(byte side) {
    // Side must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
    return trees[side];
  }

  public final RelationTree getSelectedTree(boolean right) {
    RelationTree tree = getTree((byte)1);
    return tree.selected ? tree : getTree((byte)0);
  }
  
  /**
   * Returns the selected edge if exactly one tree has a selection, 
   * otherwise <code>null</code>.
   */
  public final Item getSelectedEdge() {
    Item v0 = getTree((byte)0).getSelectedEdge(), v1 = getTree((byte)1).getSelectedEdge();
    if( v0 != null && v1 != null )
      v0 = null;
    else if( v0==null )
      v0 = getTree((byte)1).getSelectedEdge();
    return v0;
  }

  /**
   * Returns the composite relationship (if any)
   */
  public final Relationship getComposite() {
    return composite;
  }

  public final void reset() {
    // selectionHandler is static and shared by every EdgeTreesPanel instance.
    selectionHandler.cancel(); // cancel any outstanding actions
    // The composite is cleared before updateSummary so the arrow is drawn in its empty style.
    composite = null;
    updateSummary();
    scrollPanel.reset();
  }
  
  /* ====================================================================
   * State accessors
   */
  
  /**
   * Returns the current relation (if any)
   */
  public final Relationship getRelation() {
    return relation;
  }
  
  /**
   * Helper method to calculate the aggregated relationship from the pair 
   * of selections, and the initializing relationship.
   */
  private Relationship computeComposite() {

    // Each tree's relation is the one built from the other tree's selection. Neither set gives the
    // initialising relation, one set gives that relation, and both set depend on the selections.
    Item v0,v1;
    
    if( trees[0].getRelation()==null && trees[1].getRelation()==null )
      // neither set: just return the initialising relation
      return relation;
    if( trees[0].getRelation()==null )
      // only right tree set
      return trees[1].getRelation();
    if( trees[1].getRelation()==null )
      // only left tree set
      return trees[0].getRelation();
    
    // both trees set: get selected edges now
    v0 = trees[0].getSelectedEdge();
    v1 = trees[1].getSelectedEdge();

    // sanity check
    if( v0==null || v1==null ) {
      if( v0==null && v1==null ) {
        HeadwayLogger.info("[EdgeTreesPanel] WARNING: encountered unexpected " +
            "state calculating composite relationship for " +
            v0+" to "+v1 );
        return null;
      } else {
        // Exactly one side is selected here, so the other end passed on is null.
        return new BinaryRelationship(v0,v1,true);
      }
    }
    
    // When one selection lies inside the other, the composite is the direct relation between them
    // rather than an intersection.
    if( v0.contains(v1) || v0.isWithin(v1) ) {
      // trivial arc: ignore initialising relation
      return new BinaryRelationship(v0,v1,true);
    }
    
    return new IntersectionRelationship(trees[1].getRelation(), trees[0].getRelation());
    
  }

  /* ====================================================================
   * Trees selection-handling
   */

  /**
   * Selection change detected - use <code>selectionHandler</code> to
   * debounce events.
   */
  public final void valueChanged(TreeSelectionEvent e) {
    // Rapid selection changes collapse into one eventBounced call.
    selectionHandler.post(e,this,true);
  }
  
  /**
   * Called by the debouncer with the last posted event. Only the source tree's selection is used,
   * and it rebuilds the other tree's relation.
   */
  public final void eventBounced(Object o) {
    
    TreeSelectionEvent e = (TreeSelectionEvent)o;
    
    // check if we need to update the composite relationship
    RelationTree tree = (RelationTree) e.getSource();
    
    // decide which trees might be affected
    final RelationTree[] pending;
    pending = new RelationTree[] { tree };
    
    // Each call starts a new thread; updaters run one at a time, holding this panel's lock.
    new TreesUpdater(pending);
    
  }

  /**
   * Background worker that starts itself in its constructor. It rebuilds the pending trees'
   * opposite relations and the composite, then returns to the event thread.
   */
  private class TreesUpdater extends Thread {
    
    private final RelationTree[] pending;
    private final BusyTarget busyTarget;
    
    TreesUpdater(RelationTree[] pending) {
      
      this.pending = pending;
      busyTarget = null;
      
      setPriority(Thread.NORM_PRIORITY);
      
      start();
      
    }
    
    /**
     * loadTree must run before computeComposite, which reads the relations loadTree sets.
     */
    @Override
    public void run() {
      synchronized( EdgeTreesPanel.this ) {
      try {
        
        // set busy
        if( busyTarget!=null )
          busyTarget.setBusy(true);
      
        // load the trees
        for( int i=0; i<pending.length; i++ ) 
          loadTree(pending[i]);      
          
        // set new composite
        composite = computeComposite();
          
        // notify listeners after refreshing trees
        SwingThreads.runLater( new Runnable() {
          // Runs on the event thread because it touches Swing components and listeners.
          public void run() {
            
            // update arrow-widget label and icon
            updateSummary();
            
            for( Iterator i = listeners.iterator(); i.hasNext(); ) {
              ((ChangeListener)i.next()).stateChanged( 
                  new ChangeEvent(EdgeTreesPanel.this) );
            }
            
          }
        });
        
      }
      finally {
        if( busyTarget!=null ) 
          busyTarget.setBusy(false);
      }
      }
    } 
    
    /**
     * The selected item fills this tree's slot and the other slot stays null. The result goes to
     * the opposite tree. Example: selecting X on side 0 gives {X, null}, which is set on tree 1.
     */
    private void loadTree(RelationTree pending) {
      
      Item[] edge = new Item[2];
      edge[pending.getSide()] = pending.getSelectedEdge();
      
      trees[GraphEdge.otherSide(pending.getSide())].setRelation(
          buildRelation(edge));
      
    }
    
  }
  
  /**
   * Rebuilds the trees when the layout changes
   */
  public final void onLayoutChange(final TriPanel layout, int splitLoc) {
      
      // Tree references and their sides are re-read from the panel's current left and right views.
      rebuildTrees();
    
  }
  
  /**
   * Rebuilds trees and refreshes composite edge.
   */
  public final void rebuildTrees() {
    // setSide calls refreshModel only when the side changes. EdgeTree throws from refreshModel, so
    // its trees must keep their creation side.
    trees[0] = (RelationTree)((JScrollPane)scrollPanel.getLeftView()).getViewport().getView();
    trees[1] = (RelationTree)((JScrollPane)scrollPanel.getRightView()).getViewport().getView();
    for( byte side=0; side<2; side++ ) 
      trees[side].setSide(side);
    // Passing both trees rebuilds both opposite relations before the composite is computed.
    new TreesUpdater(trees);
  }
  
  /**************************************************************************
   * CONTEXT-MENU
   *************************************************************************/
  
  /**
   * Context menu that is loaded with the composite relationship
   */
  public class EdgeTreeAdapter extends ContextMenuBase {
    
    /**
     * The menu target is whatever composite exists when the menu opens, and may be null.
     */
    public EdgeTreeAdapter(MenuHost widget) {
      super(widget);
    }
    
    @Override
    protected void prepareMenu(ContextMenu menu) {
      menu.setItems(menu.getDefaultItems());
      menu.setTarget(getComposite());
    }
    
    @Override
    protected void customizeMenu(ContextMenu menu) {
    }
    
  }

  /**
   * Forces a full refresh of the composite
   */
  public final void refresh() {
    // Does nothing while there is no composite.
    if( composite!=null ) {
      composite.recalcRollups();
      updateSummary();
    }
  }
  
  public void setEdges(Item leftSide, Item rightSide) {
    trees[0].setEdge(leftSide);
    trees[1].setEdge(rightSide);
  }

  /**
   * Updates the arrow-widget and any other summary related display 
   * components.
   */
  protected void updateSummary() {
    
    // update label and icon
    ArrowWidget view = (ArrowWidget)scrollPanel.getCenterView();
    
    // A local copy keeps one value throughout, since the updater thread can replace the composite.
    Relationship r = composite;
    if( r==null || r.getCount() < 1 ) {
      view.foreground = Color.LIGHT_GRAY;
      view.headStyle = 4;
      view.tailStyle = 0;
      view.lineStroke = ArrowWidget.DASHED_STROKE;
      view.label = null;
    } else {
      view.icon = RelationIcons.forSettings(
          context.getApp().getSettings()).createIcon(r);
      view.foreground = RelationUtil.primaryState(r)!=2 ? 
          ColorPalette.CLASS_COLOURS[0] : Color.BLACK;
      // Formatted with the default locale, e.g. 12345 becomes "12,345" in English.
      view.label = NumberFormat.getNumberInstance().format(r.getCount());
      view.headStyle = 4;
      int category = r.getCategory();
      // The primary flag selects the thick variant of each stroke.
      if( category == 1 ) {
        view.lineStroke = RelationUtil.hasPrimaryFlag(r) ? ArrowWidget.THICK_STROKE : ArrowWidget.SOLID_STROKE;
        view.headStyle = 4;
        view.tailStyle = 1;
      } else if( category == 2 ) {
        view.lineStroke = RelationUtil.hasPrimaryFlag(r) ? ArrowWidget.THICK_DASHED_STROKE : ArrowWidget.DASHED_STROKE;
        view.headStyle = 4;
        view.tailStyle = 1;
      }  else if( category == 3 ) {
        view.lineStroke = RelationUtil.hasPrimaryFlag(r) ? ArrowWidget.THICK_STROKE : ArrowWidget.SOLID_STROKE;
        view.headStyle = 3;
        view.tailStyle = 0;
      } else {
        view.lineStroke = RelationUtil.hasPrimaryFlag(r) ? ArrowWidget.THICK_DASHED_STROKE : ArrowWidget.DASHED_STROKE;
        view.headStyle = 4;
        view.tailStyle = 0;
      }

    }

    // repaint to reflect changes
    view.repaint();
    
    // update tooltip
    view.setToolTipText( r==null ? null : r.toString() );
    
  }

  /* ====================================================================
   * Implements FocusListener
   */
  
  /**
   * Respond to the tree gaining focus - giving it the colouring as per the
   * single-view.
   */
  public void focusGained(FocusEvent e) {
    // Only trees register this listener (see createTreeView), so the source is always a
    // RelationTree.
    activateTree( (RelationTree)e.getSource() );
  }
  
  public void focusLost(FocusEvent e) {}
  
  private void activateTree(RelationTree tree) {
    
    if( tree.selected )
      return; // already active
    
    // deactivate the other tree...
    RelationTree other = trees[GraphEdge.otherSide(tree.getSide())];
    // Activate first, then dim the other tree, so exactly one tree is marked selected.
    setTreeActive(tree, true);
    setTreeActive(other, false);
    
    // repaint entire view
    SwingThreads.runLater( new Runnable() {
      public void run() {
        scrollPanel.repaint();
      }});
  }
  
  private void setTreeActive(RelationTree tree, boolean active) {
    
    // set flag
    tree.selected = active;

    // Renderer colours are set only here, on focus change; setHighlighted just repaints.
    if( this.highlighted && !active )
      ((DefaultTreeCellRenderer)tree.getCellRenderer()).setBackgroundSelectionColor(dimmedBackground);
    else
      ((DefaultTreeCellRenderer)tree.getCellRenderer()).setBackgroundSelectionColor(selectedBackground);
    
  }
  
  public boolean isHighlighted() {
    return highlighted ;
  }
  
  /**
   * Sets the highlighted state in the renderer
   */
  public void setHighlighted(boolean highlighted) {
    if( this.highlighted!=highlighted ) {
      this.highlighted = highlighted;
      getComponent().repaint();
    }
  }
  
  /* ====================================================================
   * Renderer
   */
  
  private class NodeRenderer extends DefaultTreeCellRenderer implements LabelRenderer {
    
    /**
     * Any failure, such as a value that is not a BrowserNode, falls back to the default rendering.
     */
    @Override
    public Component getTreeCellRendererComponent(
        JTree tree,Object value,boolean sel,boolean exp,boolean leaf,
        int row,boolean hasFocus) {

      try {
        boolean showingBackgroundSelection = ((RelationTree)tree).selected;
        
        BrowserNode node = (BrowserNode)value;
        
        super.getTreeCellRendererComponent(tree,format2(node),sel,exp,leaf,
            row,hasFocus);
        setIcon( context.getContext().getIconFactory().getIcon(node.getNode()) );
        
        // for painting a disabled look - set disabled icon same as normal
        setDisabledIcon( getIcon() );
        
        ElementRenderer.applyNodeStyle(context, node.getNode(), this, sel);
        
        // The expanded flag is the mark set by EdgeTree.updateNodes. Unmarked nodes are greyed
        // unless highlighting is on and this tree is active.
        if( !highlighted || !showingBackgroundSelection ) {

          // grey out nodes that are not marked
          if( !node.isExpanded() ) {
            setEnabled(false);
          }
        }
        
        return this;
        
      } catch(Exception e) {
        
        // fall back to default renderer
        Component c = super.getTreeCellRendererComponent(tree,value,sel,exp,leaf,
            row,hasFocus);
        
        return c;
        
      }
      
    }

    public void render(JLabel label, Object value, boolean selected) {
    }
    
    /**
     * Kind 1 shows the item's path; other kinds show its name.
     */
    public String format2(Object value) {
      
      BrowserNode node = (BrowserNode)value;
      
      return node.getKind()==1 ? 
        node.getNode().getPath(false) :
        node.getNode().getName(true);
    }
  }
  
}
