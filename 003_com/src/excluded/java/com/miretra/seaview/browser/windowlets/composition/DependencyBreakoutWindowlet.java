/*
 * Shows a dependency relation between two sides, as two trees or as a table, inside a message
 * overlay. A navigation event either carries a RelationshipBuilder, which a LoadNodeTask turns
 * into a Relationship on threadRunner, or carries a Relationship directly. The task reports back
 * through the TaskHost callbacks. threadCompleted and threadFailed both end in a NavigationThread,
 * which sets the relation on the panel and rebuilds the window title. Subclasses supply the stored
 * title, the view and flatten defaults, and the lookup from an event to a builder. The view-mode
 * mask and the flatten state are saved and restored per frame id.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.Relationship;
import com.miretra.util.IoUtils;
import com.miretra.io.settings.Options;
import com.miretra.io.settings.Persistable;
import com.miretra.io.tasks.BackgroundTask;
import com.miretra.io.tasks.TaskHost;
import com.miretra.io.tasks.TaskRunner;
import com.miretra.seaview.RelationshipBuilder;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.relations.RelationSplitPanel;
import com.miretra.seaview.browser.common.relations.SimpleEdgeTreesPanel;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.widgets.NodeResolver;
import com.miretra.widgets.Startup;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.ToggleActionHandler;
import com.miretra.widgets.carousel.MessageOverlay;
import com.miretra.widgets.carousel.ToggleButtonPair;
import com.miretra.widgets.export.PopupMenuHandler;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public abstract class DependencyBreakoutWindowlet 
                  extends AbstractWindowlet
                  implements TaskHost, Persistable {


  /**
   * Holds the table and the two side trees (sides 0 and 1); the relation on screen is whatever was
   * last passed to its setRelation.
   */
  private final RelationSplitPanel dependencyPanel;

  /**
   * The tree panel of dependencyPanel, used by the flatten handler and by the popup provider link.
   */
  protected final SimpleEdgeTreesPanel viewContext;

  /**
   * Lays a message or overlay over the panel's view; NavigationThread shows the overlay for a null
   * relation and hides it otherwise.
   */
  private final MessageOverlay contentPanel3;

  /**
   * Pair of tree and list buttons; its selection mask is the value saved under "view".
   */
  private final ToggleButtonPair viewToggle;

  /**
   * Filter applied to the trees while flatten is on; a null scope is used while flatten is off.
   */
  private final NodeFilter moduleScope; 

  private final BoundAction flattenAction;

  /**
   * Holds the flatten on/off state that is saved under "flatten" and restored from
   * isFlattenDefault when nothing is stored.
   */
  private final ToggleActionHandler flattenListener;

  /**
   * Shown as the overlay message by updateView2; it may be null when the subclass stores no title.
   */
  private String title = null;
  
  /**
   * Runs each LoadNodeTask. The task is built with this windowlet as its host, so the results come
   * back through threadCompleted or threadFailed.
   */
  private final TaskRunner threadRunner = new TaskRunner();

  private int counter = 0;

  
  
  public DependencyBreakoutWindowlet(RegionalController area, Element params0) {

    // Later steps read fields set by earlier ones: viewContext comes from dependencyPanel, and the
    // flatten handler reads moduleScope. Keep this order when adding steps.
    super(area, params0, true);

    // create splitpane
    dependencyPanel = new RelationSplitPanel(browserContext);

    viewContext = dependencyPanel.getTreePanel();

    // isTreeView and getStoredTitle are called from this constructor, before any subclass field
    // initialisers run, so overrides must not depend on subclass fields.
    contentPanel3 = new MessageOverlay(isTreeView());
    contentPanel3.add(dependencyPanel.getView2());
    
    // get title
    title = getStoredTitle();

    // modes
    JToggleButton treeButton = createToggle("tree.gif", "Show trees");
    JToggleButton listButton = createToggle("list.gif", "Show list");

    // Selection changes on these buttons drive the panel mode and the enabled state of the flatten
    // action through ViewToggleGroup.
    viewToggle = new ViewToggleGroup(treeButton, listButton);

    // scope
    moduleScope = browserContext.getContext().getLanguagePack().getScopeFactory().getScope("module");
    // Looks for a language-specific icon: for a symbolic name X, the path probed is
    // images/X/flatten.png.
    String name = browserContext.getContext().getLanguagePack().getSymbolicName() + "/flatten.png";
    try {
      // The resource is opened only to prove it exists and is closed at once. Any exception while
      // opening it falls back to the generic flatten.gif.
      IoUtils.closeQuietly(browserContext.getFrame().getResources().open("images/" + name));
    }
    catch (Exception ex) {
      name = "flatten.gif";
    }
    // Uses whichever icon name survived the probe above.
    flattenAction = browserContext.getFrame().getActionFactory().createAction("Flatten", name,
        "Flatten trees");

    flattenListener = new ScopeToggleListener();
    flattenAction.setHandler(flattenListener);

    // add to toolbar
    toolBar.add(treeButton);
    toolBar.add(listButton);
    
    // A 5-pixel gap separates the mode buttons from the flatten button.
    toolBar.add( Box.createHorizontalStrut(5) );
    toolBar.add( browserContext.getFrame().getToolBarFactory().createButton(flattenAction) );
    
    // set up view
    prepareView(null);

    // tree listener
    dependencyPanel.addMouseListener2(new TreeClickListener());

    // menu
    providers.setPopupHandler(new PopupMenuHandler());
    // The table and both side trees act as popup sources. Tree 0 and tree 1 are the same two sides
    // that describe labels as "X uses Y".
    providers.addSource(dependencyPanel.getTablePanel().getTable() );
    providers.addSource(dependencyPanel.getTreePanel().getTree((byte)0) );
    providers.addSource(dependencyPanel.getTreePanel().getTree((byte)1) );

    // ProviderLink is an inner class of viewContext; it is attached to that panel's container
    // component so the same providers serve it.
    viewContext.new ProviderLink(providers).attach(viewContext.getContainer().getComponent());

  }



  /**
   * Builds a toolbar toggle button from a named frame icon and its tooltip.
   */
  private JToggleButton createToggle(String icon, String hint) {
    
    JToggleButton out = new JToggleButton(browserContext.getFrame().getIcons().get(icon).getIcon());
    out.setToolTipText(hint);
    return out;
    
  }



  /**
   * @return the title to display for this panel, or null if no title
   * is set
   */
  protected abstract String getStoredTitle();



  /**
   * Sets the overlay's initial state; it is called once, from the constructor.
   */
  protected abstract boolean isTreeView();

  
  /**
   * @return true if the default should be to use flattened trees
   */
  protected abstract boolean isFlattenDefault();



  /**
   * @param evt
   * @return the current node, or null if none, based on the given view context
   */
  protected abstract RelationshipBuilder findNodeFor(NavigationEvent evt);



  /**
   * @return the content
   */
  public Component getContent() {

    // The overlay, not the split panel, is the top-level component, so messages can cover the
    // view.
    return contentPanel3;

  }



  /**
   * @return the default title
   */
  public String getDefaultTitle() {

    // Also the prefix of every relation title that NavigationThread builds.
    return "Dependency breakout";

  }



  /**
   * Shows the stored title, or a null message if none is stored.
   */
  @Override
  protected void updateView2(Graph prev) {

    contentPanel3.showMessage(title);
    
  }



  /**
   * Clears the relation, the title, the message and the tree UI. The constructor calls this once
   * with null to set up the empty view.
   */
  @Override
  protected void prepareView(Graph prev) {
    
    // reset
    dependencyPanel.setRelation(null);
    setWindowTitle(getDefaultTitle());

    contentPanel3.showMessage("");
    dependencyPanel.getTreePanel().resetTreeUI();
    
  }



  /**
   * A tertiary cause refreshes the trees in place; any other cause releases them.
   */
  @Override
  protected void repaintContent(Graph model, ViewFlags cause) {
    
    // refresh
    if (cause.isTertiary()) {

      dependencyPanel.getTreePanel().refreshComposite();
      
    } else {
      
      dependencyPanel.getTreePanel().releaseTrees();
      
    }
    
  }

  
  /**
   * Event handler
   *
   * @param evt
   */
  public void navigated(NavigationEvent evt) { 

    // get item
    RelationshipBuilder node = null;
    // A builder carried by the event takes priority; only without one is the subclass asked to
    // find one.
    if (evt.getSupplemental() instanceof RelationshipBuilder) {

      node = (RelationshipBuilder)evt.getSupplemental();
      
    } else {
      
      // get embedded builder
      node = findNodeFor(evt);

    }
    
    // An empty builder is treated like no builder at all.
    if (node != null && !node.isEmpty()) {

      // set up
      loadNode(node);

    } else {

      // Without a loadable builder, a Relationship carried by the event is shown directly. Any
      // other supplemental value leaves r null, which clears the view.
      Relationship r = null;
      if (evt.getSupplemental() instanceof Relationship) {

        r = (Relationship)evt.getSupplemental();

      }
      
      // clean
      new NavigationThread(r);
      
    }

  }



  /**
   * @return A single node, or null, based on the focus context
   */
  public HierarchyNode getSelectedElement() {

    // Taken from the panel, whichever of its views currently has the selection.
    return dependencyPanel.getSelectedRelation();
    
  }


  
  @Override
  public SourceSelection getHiSelection() {

    // A multi-row table selection is copied into a SelectionSet. With no selected rows, the single
    // focused row is wrapped instead.
    List selected = dependencyPanel.getTablePanel().getSelectedItems();
    if (selected != null && !selected.isEmpty()) {
      
      SelectionSet out = new SelectionSet();
      out.addAll(selected);
      return out;
      
    } else {

      return SelectionSet.wrapOne(dependencyPanel.getTablePanel().getFocusedItem());
      
    }
    
  }



  /**
   * The builder is converted to a relation as a task on threadRunner, not on the caller's thread.
   * The result arrives in threadCompleted, or threadFailed on error.
   */
  protected void loadNode(RelationshipBuilder rn) {

    threadRunner.start(new LoadNodeTask(rn));

  }



  public void threadStarted(BackgroundTask t) {

    // ignore

  }



  /**
   * The cast holds because threadRunner is private and loadNode is the only place that starts
   * tasks on it.
   */
  public void threadCompleted(BackgroundTask t) {

    // continue
    LoadNodeTask lnt = (LoadNodeTask)t;
    new NavigationThread(lnt.relation);

  }



  /**
   * On failure, the stack trace is printed and the view is cleared through a null relation, which
   * shows the overlay and resets the title.
   */
  public void threadFailed(BackgroundTask t, Throwable ex) {
    
    ex.printStackTrace();

    new NavigationThread(null);
    
  }



  public void threadMessage(BackgroundTask t, String message) {

    // ignore

  }



  public void threadCancelled(BackgroundTask t) {
    
    // ignore
    
  }



  /**
   * Returns a suitable title for this relation
   * 
   * @param r
   * @param side
   * @return String
   */
  private String describe(Relationship r, byte side) {

    // An explicit label wins. Otherwise: no nodes gives "<any>", one node gives its path string,
    // and three nodes give "Group (of 3)".
    if (r.getLabel(side)!=null) return r.getLabel(side);
    
    HierarchyNode[] nodes = r.getNodes(side);
    if (nodes==null || nodes.length==0) return "<any>"; else
    if (nodes.length==1) return nodes[0].getPathString(false);
    else return "Group (of "+nodes.length+")";
    
  }

  /**
   * Encapsulates a relation-loading task
   */
  private class LoadNodeTask extends BackgroundTask {

    /**
     * The builder this task converts; its conversion fills relation.
     */
    final RelationshipBuilder builder;
    /**
     * Filled by execute and read by threadCompleted; it stays null if execute never ran.
     */
    Relationship relation;


    LoadNodeTask(RelationshipBuilder builder) {

      super(DependencyBreakoutWindowlet.this);

      this.builder = builder;

    }


    @Override
    public void execute() {

      // create
      this.relation = builder.toRelation();

    }

  }

  /**
   * Applies the given relation to the panel and updates the window title.
   * 
   */
  private class NavigationThread extends Thread {

    final Relationship relation;


    /**
     * Does not call start(); it hands itself to Startup.runLater, so run executes wherever Startup
     * schedules it.
     */
    NavigationThread(Relationship relation) {

      this.relation = relation;

      // configure and start
      setPriority(NORM_PRIORITY);
      Startup.runLater(this);

    }


    @Override
    public void run() {

      // pass rel to reationaliser
      dependencyPanel.setRelation(relation);

      // A null relation shows the overlay over the now-empty panel and restores the plain default
      // title.
      if (relation == null) {

        // title and message
        contentPanel3.showOverlay();
        setWindowTitle(getDefaultTitle());

      } else {

        // title and message
        contentPanel3.hideOverlay();
        // Example: labels "a.b" and "<any>" with a size of 1234 give "Dependency breakout: a.b
        // uses <any> [1,234]" under a locale that groups thousands with commas.
        StringBuffer sb = new StringBuffer();
        sb.append(getDefaultTitle());
        sb.append(": ");
        sb.append(describe(relation, (byte) 0));
        sb.append(" uses ");
        sb.append(describe(relation, (byte) 1));
        sb.append(" [");
        sb.append(NumberFormat.getInstance().format(relation.getSize()));
        sb.append("]");
        setWindowTitle(sb.toString());

      }

    }

  }

  /**
   * Sensitivity to display mode
   * 
   */
  private class ViewToggleGroup extends ToggleButtonPair  {

    ViewToggleGroup(JToggleButton b0, JToggleButton b1) {
      super(b0, b1);
    }

    /**
     * Re-applies the panel mode and disables flatten when the mask is 2, the list-only mode (mode
     * 1), which shows no trees.
     */
    @Override
    protected void onSelectionChanged() {

      dependencyPanel.setMode(toMode());

      // flatten action
      flattenAction.setEnabled(getSelectionMask() != 2);

    }

    // maps the selected buttons to a panel mode
    private int toMode() {

      // Mask 1 gives mode 0 and mask 2 gives mode 1. Mask 3, or any other value, gives mode 2.
      switch (getSelectionMask()) {
        case 1:
          return 0;
        case 2:
          return 1;
        default:
          return 2;
      }

    }
 

  }
  
  /**
   * Applies module scope
   * 
   */
  private class ScopeToggleListener extends ToggleActionHandler  {

    /**
     * Selecting applies moduleScope and deselecting applies a null scope. If a base relation is
     * shown, it is re-applied through NavigationThread so the panel and the title follow the new
     * view.
     */
    @Override
    public void onToggled(Action action, boolean selected) {

      // set scope
      NodeFilter scope = selected ? moduleScope : null;
      viewContext.applyRelationType(scope, false);

      if (viewContext.getBaseRelation()!=null) {

        // set up the perspective
        new NavigationThread(viewContext.getBaseRelation());

      }


    }


  }
  
  /**
   * Selects the node clicked. 
   * 
   */
  private class TreeClickListener extends MouseAdapter  {
    
    /**
     * Reads the clicked object from a tree path or a table cell. A click outside any row makes
     * rowAtPoint return -1, so getValueAt throws; the empty catch leaves obj null in that case.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
      
      // get object from UI
      Object obj = null;
      try {
        
        if (e.getSource() instanceof JTree) {
          
          JTree tree = (JTree)e.getSource();
          TreePath path = tree.getPathForLocation( e.getX(), e.getY());
          
          if (path!=null) {
            
            obj = path.getLastPathComponent();
            
          }
          
        } else 
        if (e.getSource() instanceof JTable) {
          
          JTable table = (JTable)e.getSource();
          Point point = e.getPoint();
          obj = table.getValueAt(table.rowAtPoint(point), table.columnAtPoint(point));

        }
        
      } catch (Exception ex) {}
      
      if (obj != null) {

        // Objects that NodeResolver cannot turn into a HierarchyNode are ignored. A resolved node
        // is passed to startTaskWithMode together with the mouse button.
        HierarchyNode node = NodeResolver.toNode(obj);
        if (node != null) {
          
          startTaskWithMode(node, e.getButton());
          
        }
        
      }
        
    }
    
  }

  
  /**
   * Values are stored under a child named by the frame id, so each windowlet instance keeps its
   * own "view" and "flatten" keys.
   */
  public void save(Options obs) {

    obs = obs.getChild(getFrameId());
    
    obs.putInt("view", viewToggle.getSelectionMask());
    obs.putBoolean("flatten", flattenListener.isSelected2());
    
  }
  
  /**
   * Reads the same frame-id child that save writes. With nothing stored, the mask defaults to 3
   * (mode 2) and flatten defaults to isFlattenDefault().
   */
  public void restore(Options obs) {

    obs = obs.getChild(getFrameId());
    
    // mode
    viewToggle.setSelectionMask(obs.getInt("view", 3));

    // flatten
    boolean dflt = isFlattenDefault();
    flattenListener.setSelected(obs.getBoolean("flatten", dflt));
    
  }
  

}
