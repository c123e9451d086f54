/*
 * Shows a two-sided collaboration view inside a padded panel, with toolbar buttons to paddle left,
 * paddle right and flip the view. When the view reports a change through stateChanged and holds a
 * pending selection, the windowlet broadcasts an event carrying the nodes of both sides and the
 * selected item. Incoming navigation events from other windowlets are passed to the view as its
 * selection. A private mouse handler turns clicks on tree nodes into tasks and sends press and
 * release events to a tree handler or a view handler, depending on the component.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.Navigable;
import com.miretra.seaview.browser.RefreshInfo;
import com.miretra.seaview.browser.common.BrowserSelection;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.widgets.BaseMouseAdapter;
import com.miretra.widgets.GraphComponent;
import com.miretra.widgets.NodeUtil;
import com.miretra.widgets.actions.ToolButton;
import com.miretra.widgets.actions.ViewButton;
import com.miretra.widgets.collab.ButtonFactory;
import com.miretra.widgets.menu.DefaultMenuProvider;
import com.miretra.widgets.popup.MouseHandler;
import com.miretra.widgets.popup.TreeMouseHandler;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public class CollabWindowlet extends BaseWindowlet implements ChangeListener, Navigable {

  private final JPanel contentPanel;
  private final CollabView view;
  private final ViewButton[] paddleButtons = new ViewButton[2];
  private final ViewButton flipButton;

  public CollabWindowlet(BrowserContext c, Element e) {

    // Loads the view's button factory, so the view must exist before the buttons are made.
    super(c, e, true);

    // create view
    this.view = new CollabView(browserContext);
    this.contentPanel = new JPanel(new GridLayout(1, 1));
    this.contentPanel.add(view.getPanel());
    this.contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    // create buttons
    ButtonFactory bf = view.getButtonFactory();
    // Each ToolButton is added to the toolbar inside createButton and then wrapped by the factory;
    // -1 and 1 give the paddle direction, left then right.
    paddleButtons[0] = bf.new PaddleButton(createButton("Paddle left", "paddle-left.gif"), -1);
    paddleButtons[1] = bf.new PaddleButton(createButton("Paddle right", "paddle-right.gif"), 1);
    flipButton = bf.new FlipButton(createButton("Flip", "rotate.gif"));

    // add actions
    toolBar.addSeparator();
    initToolBar();
    // A second separator is added only when the action set holds more than one action.
    if (actionSet.getCount() > 1)
      toolBar.addSeparator();

    providers.addProvider(new DefaultMenuProvider());
    // The view reports changes to stateChanged through this listener, which is how selections get
    // broadcast.
    view.setListener(this);

    // attach mouse handler to the view
    new CollabMouseHandler().install(view.getPanel());
  }


  /**
   * Asks the shared UI for a labelled, iconed button and adds it to the toolbar right away, so
   * toolbar order follows call order.
   */
  private ToolButton createButton(String label, String iconPath) {
    ToolButton b = browserContext.getUi().getButtons().button(label, iconPath);
    toolBar.add(b);
    return b;
  }


  public String getDefaultTitle() {
    return "Collaborations (" + host.getGraphInfo().getDisplayName().toLowerCase() + " hierarchy)";
  }

  public Component getContent() {
    return contentPanel;
  }

  @Override
  protected void refreshTitle() {
    setWindowTitle(getDefaultTitle());
  }


  @Override
  protected void onLoad(Graph g) {
    view.setGraph(g);
  }

  @Override
  protected void onUnload(Graph g) {
    view.setGraph(null);
  }

  @Override
  protected void onRefresh(Graph g, RefreshInfo ri) {
    // Data is refreshed on every refresh, but the view is rebuilt only when the refresh is full.
    view.refreshData();
    if (ri.isFullRefresh())
      view.reloadView();
  }

  public void navigated(BrowserEvent e) {
    // Events whose source is this windowlet are skipped, so its own broadcasts are not fed back
    // into the view.
    if (e.getSource() != this)
      view.showSelection(e.getNode(), e.getSecondNode());
  }

  public void stateChanged(ChangeEvent e) {
    if (view.getPendingSelection() != null) {
      // broadcast if a selection has been registered
      BrowserEvent ne = new BrowserEvent(this, view.getSide((byte) 0).getNode(), view.getSide((byte) 1).getNode(), view.getSelectedItem());
      host.broadcast(ne);
      // Registration follows the broadcast and happens only when a selection is pending.
      registerWindowlet();
    }
  }


  public HierarchyNode getSingleSelectedNode() {
    return view.getSelectedNode();
  }

  @Override
  public HiSelection getHiSelection() {
    return BrowserSelection.of(view.getSelectedItem());
  }

  @Override
  public BrowserEvent getStandardInitialEventFor(Graph g) {
    return null;
  }

  public BrowserEvent getEventToBroadcast(BrowserEvent e, BrowserEvent s) {
    // pass through
    return e;
  }

  /**
   * Pushes a copy without the selected item when there is no saved event, or when either node
   * differs by identity from the saved one. When both nodes match, it returns null and nothing is
   * pushed.
   */
  public BrowserEvent getEventToPush(BrowserEvent e, BrowserEvent s) {
    if (s == null || (e.getNode() != s.getNode() || e.getSecondNode() != s.getSecondNode()))
      return new BrowserEvent(e.getSource(), e.getNode(), e.getSecondNode(), null);
    else
      return null;
  }

  public boolean canGoUpFrom(BrowserEvent e) {
    return false;
  }

  public void goUpFrom(BrowserEvent e) {
  }

  /**
   * Refused when the event has no nodes at all, or when any node it has is an only child;
   * otherwise allowed.
   */
  public boolean canPerformExternal(BrowserEvent e) {
    HierarchyNode node = e.getNode();
    HierarchyNode node2 = e.getSecondNode();
    if (node == null && node2 == null)
      return false;
    else {
      if (node != null && node.isOnlyChild())
        return false;
      if (node2 != null && node2.isOnlyChild())
        return false;
    }
    return true;
  }

  private class CollabMouseHandler extends BaseMouseAdapter {

    private final TreeMouseHandler treeMouseHandler;
    private final MouseHandler viewMouseHandler;

    CollabMouseHandler() {
      // The go-to provider is capped at 25 once the handler is built.
      getGoToProvider().setLimit(25);
      treeMouseHandler = new TreeMouseHandler(providers);
      viewMouseHandler = view.new ViewMouseHandler(providers);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      // find node
      Object node = null;
      // Exceptions thrown while looking up the tree path are swallowed, so a failed lookup just
      // leaves node null and no task starts.
      try {
        if (e.getSource() instanceof JTree) {
          TreePath path = ((JTree) e.getSource()).getPathForLocation(e.getX(), e.getY());
          if (path != null)
            node = path.getLastPathComponent();
        }
      } catch (Exception ignore) {
      }

      // do node-spawning action
      if (node != null) {
        // Converts the tree component to a HierarchyNode; when that gives null, the click does
        // nothing.
        HierarchyNode hn = NodeUtil.toNode(node);
        if (hn != null)
          startTask(hn);
      }
    }

    /**
     * Presses and releases on a JTree go to the tree handler and those on a GraphComponent go to
     * the view's handler. Events from any other component are dropped.
     */
    private void dispatchToHandler(MouseEvent e) {
      if (e.getComponent() instanceof JTree)
        treeMouseHandler.handle(e);
      else if (e.getComponent() instanceof GraphComponent)
        viewMouseHandler.handle(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
      dispatchToHandler(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      dispatchToHandler(e);
    }

  }

}
