/*
 * Abstract windowlet that breaks a dependency down into side trees or a list of edges. navigated
 * takes a RelationshipBuilder from the event, or asks the subclass for one. A non-empty builder is
 * built on a background CancellableThread, and its result, or null on failure, is shown through
 * NavigationThread. NavigationThread hands itself to SwingThreads.runOnEdt and then sets the
 * relation, content panel and title. Otherwise any Relationship carried by the event is shown
 * directly. Toolbar toggles choose the tree or list display and the module-scope flatten filter;
 * both settings are saved and restored per frame id.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.Relationship;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.common.tree.CompositeTreesPanel;
import com.miretra.seaview.browser.common.tree.EdgeBrowserPanel;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.util.IoUtils;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.threads.SingleSlotThreadListener;
import com.miretra.util.threads.ThreadListener;
import com.miretra.widgets.ListenerAttacher;
import com.miretra.widgets.NodeUtils;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.ToggleActionGroup;
import com.miretra.widgets.export.ToolbarListener;
import com.miretra.widgets.panels.ReportPanel;
import com.miretra.widgets.panels.ToggleSelector;
import com.miretra.widgets.relations.RelationshipBuilder;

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

public abstract class DependencyBreakoutWindowlet extends WindowletFrame 
  implements ThreadListener, OptionsStore {
  
  private final EdgeBrowserPanel viewContainer;
  protected final CompositeTreesPanel scopeController;
  
  private final ReportPanel contentPanel2;
  private final ToggleSelector viewToggle;        
  
  private final NodePredicate moduleScope;
  private final HandlerAction flattenAction;
  private final ToggleActionGroup flattenModel;  
  
  /**
   * Header text captured once in the constructor and shown again each time the model changes.
   */
  private String savedText = null;
  
  /**
   * Starts each BreakoutTask; the task is built with this windowlet as its listener, so it reports
   * back through the thread callbacks below.
   */
  private final SingleSlotThreadListener threadRunner = new SingleSlotThreadListener();
  private int loadCount = 0;
  
  public DependencyBreakoutWindowlet(RegionalController controller, Element el) {
    super(controller, el, true);
       
    this.viewContainer = new EdgeBrowserPanel(browser);
    this.scopeController = viewContainer.getTreePanel();
      
    // A mouse press on either side tree or on the edge table calls refresh.
    ListenerAttacher attacher = new ListenerAttacher() {
            
      @Override
      public void mousePressed(MouseEvent e) {  
        refresh();
      } 
              
    };    
    
    attacher.attachTo(scopeController.getTree((byte) 0));
    attacher.attachTo(scopeController.getTree((byte) 1));
    attacher.attachTo(viewContainer.getTablePanel().getComponent());
      
    // usesTreeView and getHeaderText are abstract and called during this constructor, before
    // subclass fields are assigned, so implementations must not read those fields.
    this.contentPanel2 = new ReportPanel(usesTreeView());
    contentPanel2.add(viewContainer.getComponent());
    
    savedText = getHeaderText();    
    
    JToggleButton treeButton = createToggleButton("tree.gif", "Show trees");
    JToggleButton listButton = createToggleButton("list.gif", "Show list");
    
    this.viewToggle = new ViewModeToggle(treeButton, listButton);
     
    moduleScope = 
      browser.getContext().getModel().getScopeFactory().createScope("module");
    
    // Looks for a model-specific flatten.png under images/ and the model's symbolic name; if the
    // resource check throws, the generic flatten.gif is used.
    String pngIcon = browser.getContext().getModel().getSymbolicName() + "/flatten.png"; 
    try {
      IoUtils.ensureExists(browser.getApp().getResources().getResource("images/" + pngIcon));
    } catch (Exception ex) { //use default icon
      pngIcon = "flatten.gif";
    }
    
    this.flattenAction = browser.getApp().getActionFactory().createAction("Flatten", pngIcon, "Flatten trees");    
    this.flattenModel = new FlattenAction(); 
    
    flattenAction.setHandler(flattenModel);
    
    toolBar.add(treeButton);
    toolBar.add(listButton);
    
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(browser.getApp().getToolbarBuilder().createButton(flattenAction));
    
    // Called with null to start in the empty state: no relation, default title, blank text.
    onModelLoaded(null);
    viewContainer.addMouseListener2(new TreeTableClickListener());
    
    providers.addHandler(new ToolbarListener());
    providers.add(viewContainer.getTablePanel().getMenu());
    providers.add(viewContainer.getTreePanel().getTree((byte) 0));
    providers.add(viewContainer.getTreePanel().getTree((byte) 1));
    providers.addHandler(new ExcludeAction(controller, this));
    
    // Attaches the context-menu providers collected above to the scope controller's scroll panel.
    scopeController.new MenuInstaller(providers).attach(scopeController.getScrollPanel().getComponent());
  }

   
  //
  //
  // methods for subclasses

  protected abstract String getHeaderText();

  protected abstract boolean usesTreeView();
  
  protected abstract boolean isFlattenedByDefault();
    
  protected abstract RelationshipBuilder createBreakout(NavigationEvent event);
  
  //
  //
  //
  
  private JToggleButton createToggleButton(String iconName, String tooltip) {    
    JToggleButton button = new JToggleButton(browser.getApp().getImages().getIcon(iconName).asIcon());
    button.setToolTipText(tooltip);
    return button;
  }
  
  
  public Component getContent() {      
    return contentPanel2;
  }
  
  public String getDefaultTitle() {
    return "Dependency breakout";
  }  
  
  @Override
  protected void onModelChanged(ItemTree source) {
    contentPanel2.setText(savedText);
  }  
  
  @Override
  protected void onModelLoaded(ItemTree source) {
    viewContainer.setRelation(null);
    setTitle2(getDefaultTitle());
    contentPanel2.setText("");
    viewContainer.getTreePanel().refreshUi();    
    
  }
  
  @Override
  protected void repaintContent(ItemTree source, ViewUpdate event) {    
    // A refresh event refreshes the trees in place; any other update disposes them.
    if (event.isRefresh())
      viewContainer.getTreePanel().refresh();
    else
      viewContainer.getTreePanel().disposeTrees();         
  }  
  
  public void navigated(NavigationEvent event) {
    
    //find a breakout to use
    RelationshipBuilder builder = null;
    // A builder carried by the event takes precedence over the subclass's createBreakout.
    if (event.getSupplemental() instanceof RelationshipBuilder)
      builder = (RelationshipBuilder)event.getSupplemental();
    else
      builder = createBreakout(event);
    
    // With no builder, or an empty one, no background work runs; the event's Relationship is shown
    // if it carries one, and otherwise the view resets to the placeholder.
    if (builder != null && !builder.isEmpty())
      startBreakout(builder);
    else {
      
      Relationship relation = null;
      if (event.getSupplemental() instanceof Relationship)
        relation = (Relationship)event.getSupplemental();
      
      new NavigationThread(relation);        
    }
  }      
  
  
  public Item getSelectedItem() {
    return viewContainer.getSelectedEdge();
  }
  
  @Override
  public HighlightSelection getHiSelection() {       
    
    List items = viewContainer.getTablePanel().getSelectedItems();
    // With no multi-selection, this falls back to a one-item set holding the focused table item.
    if (items==null || items.isEmpty())
      return SelectionSet.singleton(viewContainer.getTablePanel().getFocusedItem());

    SelectionSet selection = new SelectionSet();
    selection.addAll(items);
    return selection;
  }
  
  protected void startBreakout(RelationshipBuilder builder) {    
    threadRunner.start(new BreakoutTask(builder));
  }
  
  public void threadStarted(CancellableThread thread) {
  }
  
  public void threadCompleted(CancellableThread thread) {    
    BreakoutTask task = (BreakoutTask)thread;
    // The built relation, which may be null, is shown through NavigationThread.
    new NavigationThread(task.result);    
  }
  
  public void threadFailed(CancellableThread thread, Throwable error) {
    // A failed build is logged, and the view resets as if no relation had been found.
    HeadwayLogger.logStackTrace(error);
    new NavigationThread(null);
  }
  
  public void threadMessage(CancellableThread thread, String s) {
  }
  
  public void threadCancelled(CancellableThread thread) {}
      
  private String describeSide(Relationship relation, byte side) {      
    // An explicit endpoint label wins. Otherwise no endpoints give "<any>", one endpoint gives its
    // path, and five give "Group (of 5)".
    if (relation.getEndpointLabel(side)!=null)
      return relation.getEndpointLabel(side);
    
    Item[] endpoints = relation.getEndpoints(side);
    if (endpoints==null || endpoints.length==0)
      return "<any>";
    if (endpoints.length==1)
      return endpoints[0].getPath(false);
    return "Group (of " + endpoints.length + ")";
  }
  
  /**
   * Saves the viewToggle selection and the flatten setting.
   */
  public void save(NestedOptions options) {
    // Settings live in a section named by the frame id, so each windowlet instance keeps its own.
    NestedOptions section = options.getOrCreateSection(getFrameId());
    section.setInt("view", viewToggle.getSelection()); 
    section.setBoolean("flatten", flattenModel.isSelected2());
  }  
  
  /**
   * Restores the viewToggle selection and the flatten setting.
   */
  public void restore(NestedOptions options) {
    NestedOptions section = options.getOrCreateSection(getFrameId());
    
    // Without saved settings, the toggle defaults to selection 3, which ViewModeToggle maps to
    // display mode 2, and flatten defaults to the subclass's choice.
    viewToggle.setSelection(section.getInt("view", 3));    
    flattenModel.setSelected(section.getBoolean("flatten", isFlattenedByDefault()));
  }

  private class TreeTableClickListener extends MouseAdapter {
    
    @Override
    public void mouseClicked(MouseEvent e) {
      Object userObject = null;      
      
      try {
        // For a tree this takes the node under the pointer; for a table, the cell under the
        // pointer. Clicks outside any row or cell leave userObject null, so nothing runs.
        if (e.getSource() instanceof JTree) {          
          TreePath path = ((JTree)e.getSource()).getPathForLocation(e.getX(), e.getY());            
          if (path!=null)
            userObject = path.getLastPathComponent();
        } else if (e.getSource() instanceof JTable) {          
          JTable source = (JTable)e.getSource();
          Point point = e.getPoint();          
          // Off the table, rowAtPoint or columnAtPoint returns -1, so getValueAt throws and the
          // empty catch leaves userObject null.
          userObject = source.getValueAt(source.rowAtPoint(point), source.columnAtPoint(point));
        }          
      } catch (Exception ex) {}
      
      if (userObject!=null) {
        // Only a click that resolves to an Item through NodeUtils.findNode runs a task, and the
        // mouse button is passed along as the mode.
        Item item = NodeUtils.findNode(userObject);
        if (item!=null)
          runTaskWithMode(item, e.getButton());
      }
    }    
  }
  
  private class FlattenAction extends ToggleActionGroup {

    @Override
    public void onToggle(Action action, boolean selected) {
      // Ticking applies the module scope as the tree filter; unticking removes the filter.
      NodePredicate filter = selected ? moduleScope : null;
      scopeController.setFilterAndRefresh(filter, false);
      
      // A relation already on display is shown again, so the content and title match the new
      // filter.
      if (scopeController.getRelation() != null)
        new NavigationThread(scopeController.getRelation());        
    }    
  }
  
  protected class NavigationThread extends Thread {

    final Relationship target;
    
    public NavigationThread(Relationship target) {
      this.target = target;
      setPriority(Thread.NORM_PRIORITY);
      // The thread is never started; the constructor passes it as a Runnable to
      // SwingThreads.runOnEdt, which runs run() for the UI update.
      SwingThreads.runOnEdt(this);
    }
    
    @Override
    public void run() {
      viewContainer.setRelation(target);
      
      // A null target shows the placeholder and the plain default title; otherwise the title
      // reads, for example, "Dependency breakout: a.B uses c.D [12]".
      if (target==null) {
        contentPanel2.showPlaceholder();        
        setTitle2(getDefaultTitle());
      } else {
        contentPanel2.showReport();
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(getDefaultTitle()); buffer.append(": ");
        
        buffer.append(describeSide(target, (byte) 0)); buffer.append(" uses ");
        buffer.append(describeSide(target, (byte) 1));
        buffer.append(" [");buffer.append(NumberFormat.getInstance().format(target.getCount()));buffer.append("]");
        
        setTitle2(buffer.toString());
      }      
    }    
  }
  
  private class BreakoutTask extends CancellableThread {
    
    final RelationshipBuilder descriptor;
    Relationship result;
    
    BreakoutTask(RelationshipBuilder descriptor) {
      // The enclosing windowlet is passed as the listener that receives the completion, failure
      // and cancel callbacks.
      super(DependencyBreakoutWindowlet.this);
      this.descriptor = descriptor;
    }

    @Override
    public void execute() {
      // result is left null if build throws, and threadCompleted reads it after a successful
      // build.
      result = descriptor.build();    
    }
  }
  
  private class ViewModeToggle extends ToggleSelector {
    
    ViewModeToggle(JToggleButton treeButton, JToggleButton listButton) {
      super(treeButton, listButton);
    }


    @Override
    protected void onSelectionChanged() {
      viewContainer.setMode(toViewIndex());
      // Flatten is disabled only when the selection is 2, which maps to display mode 1.
      flattenAction.setEnabled(getSelection() != 2);
    }
    
    // maps the toggle selection to the panel's display mode
    private int toViewIndex() {    
      // Selection 1 maps to mode 0, selection 2 to mode 1, and anything else, including the
      // restore default 3, to mode 2.
      switch(getSelection()) {
        case 1 : return 0;
        case 2 : return 1;
        default: {
          return 2;          
        }          
    }
    }    
  }
}
