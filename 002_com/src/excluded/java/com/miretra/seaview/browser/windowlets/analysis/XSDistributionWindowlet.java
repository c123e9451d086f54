/*
 * Drilldown windowlet that shows one level of the node hierarchy in a single-selection table, with
 * a name column and either a count column or a column for the metric view supplement. Graph
 * requests broadcast by other parts fill the rows with a root, the root's children, a node's
 * children or a node's siblings, and can select a row. A selection made by the user is broadcast
 * back. The ignoreSelection flag keeps those internal changes from being rebroadcast. As a
 * RequestHandler it offers its first level as a pending request, attaches its supplement to
 * outgoing requests, and rebuilds its columns and starts a background DistributionLoader when a
 * request carries only a new supplement. Activation enables the drilldown action, and deactivation
 * broadcasts a request one level up.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeEvent;
import com.miretra.foundation.metrics.MetricView;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.RequestBuilder;
import com.miretra.seaview.browser.RequestHandler;
import com.miretra.seaview.browser.SelectionContents;
import com.miretra.seaview.browser.SelectionContentsFactory;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.actions.ClipboardBinding;
import com.miretra.seaview.browser.common.table.CountColumn;
import com.miretra.seaview.browser.common.table.MetricViewColumn;
import com.miretra.seaview.browser.common.table.NameColumn;
import com.miretra.seaview.browser.common.table.NodeTableModel;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.util.Equality;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.table.HeadwayTable;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Drilldown table that lists the nodes of one level of the hierarchy together
 * with their value for the supplement sent with the request.
 */
public class XSDistributionWindowlet extends Windowlet implements RequestHandler, ListSelectionListener {

  private final HeadwayTable table;
  private final JScrollPane scrollPane;

  private final BoundActionHandler drilldownAction;

  /** The model */
  private NodeTableModel model = null;

  /** The supplement sent with the request */
  private MetricView supplement = null;

  /**
   * So we can ignore selection events during internal changes to the table
   * model's contents.
   */
  private boolean ignoreSelection = false;

  /** Constructor */
  public XSDistributionWindowlet(RegionalController controller, Element element) {
    super(controller, element);

    table = new HeadwayTable(true);
    // Single selection, so getSelectedRow identifies the one node that selection handling works
    // with.
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    scrollPane = table.getScrollPane();

    panel.add(this.controller.getApplication().getButtonFactory().createButton(controller.navigationAction));

    // create a drilldown action
    drilldownAction = new DrilldownAction(this);
    panel.add(this.controller.getApplication().getButtonFactory().createButton(drilldownAction.getAction()));

    // register with tooltip manager
    ToolTipManager.sharedInstance().registerComponent(table);
    // This listener broadcasts and updates actions; the SelectionRefresher added below is a
    // second, separate listener on the same selection model.
    table.getSelectionModel().addListSelectionListener(this);
    table.addMouseListener(new DrilldownMouseListener(this));

    table.getSelectionModel().addListSelectionListener(new SelectionRefresher(this, true));

    // bindings
    bindings.add(table);
    bindings.add(new ClipboardBinding(controller, this));

    // The supplement is still null here, so the first model shows a count column.
    buildModel();
  }

  @Override
  public Component getComponent() {
    return scrollPane;
  }

  @Override
  public String getTitle() {
    return "Drilldown";
  }

  @Override
  public SelectionContents getContents() {
    return SelectionContentsFactory.create(getSelectedNode());
  }

  @Override
  protected void onNodeSelected(NodeEvent event) {
    // The workspace's current context is updated before the request is broadcast, so receivers see
    // the new context.
    controller.getWorkspace().getState().setCurrent(event.context);
    broadcaster.broadcast(new GraphRequest(event, event.getNode()));
  }

  @Override
  protected void onNodeClosed(NodeEvent event) {
    if (model != null)
      model.clear();
  }

  @Override
  public void onBroadcast(GraphRequest event) {
    // ignore our own broadcasts
    if (event.getSource() != this) {

      // Set before the rows are replaced and a row is selected, so valueChanged does not
      // rebroadcast these changes; finally resets it even when something fails.
      ignoreSelection = true;

      try {
        List values = new ArrayList();

        // Root with no related node shows the root alone, and root with a related node shows the
        // root's children. A non-root node whose related node is itself shows its siblings, and
        // any other non-root node shows its children. For example, node A with related A, where A
        // is a child of P, lists P's children and then selects A.
        if (event.getNode().isRoot()) {
          if (event.getRelated() == null)
            values.add(event.getNode()); // the root alone
          else
            values.addAll(event.getNode().getChildren()); // children of the root
        } else {
          if (event.getRelated() == event.getNode())
            values.addAll(event.getNode().getParent().getChildren()); // siblings of the node
          else
            values.addAll(event.getNode().getChildren()); // children of the node
        }

        model.setNodes(values);

        // If requested, also set selection
        if (event.getRelated() != null) {
          // Selects the first row equal to the related node; if none matches, the selection is
          // left as it is after setNodes.
          for (int i = 0; i < model.getRowCount(); i++) {
            if (Equality.equal(model.getObjectAt(i), event.getRelated())) {
              table.getSelectionModel().setSelectionInterval(i, i);
              break;
            }
          }
        }

      } catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
      } finally {
        ignoreSelection = false;
      }
    }
  }

  private void buildModel() {

    // A new model replaces the old one, so any rows shown before are dropped until the next
    // broadcast.
    model = new NodeTableModel();

    // leftmost is the node name
    model.addColumn(new NameColumn(new NodeRenderer(controller, false, true)));

    if (supplement == null)
      model.addColumn(new CountColumn());
    else
      model.addColumn(new MetricViewColumn(supplement));

    model.setSortable(true);

    table.setModel(model);
    ToolTipManager.sharedInstance().registerComponent(table.getTableHeader());
  }

  public HiNode getFirstNode() {
    if (model.getRowCount() > 0) {
      HiNode node = model.getNodeAt(0);
      // A root-node first row is returned as is; otherwise the parent stands for the level being
      // listed.
      return node.isRootNode() ? node : node.getParent2();
    } else
      return null;
  }

  public HiNode getSelectedNode() {
    try {
      // Any exception from the lookup, for example when nothing is selected and the row is -1,
      // yields null.
      return model.getNodeAt(table.getSelectedRow());
    } catch (Exception e) {
      return null;
    }
  }

  public HiNode getSelectedOrFirst() {
    HiNode s = getSelectedNode();
    return s != null ? s : getFirstNode();
  }

  public HiNode nodeAt(MouseEvent event) {
    try {
      // Assumes every row has the same height; for example, y = 45 with a row height of 16 gives
      // row 2.
      int row = event.getY() / table.getRowHeight();
      return model.getNodeAt(row);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String getSelectionText() {
    StringBuffer buff = new StringBuffer();
    try {
      if (table.getSelectedRow() != -1) {
        buff.append(getSelectedNode().getLabel(false));
        buff.append(" ");
        // Column 1 is the count or supplement column that buildModel places after the name.
        buff.append(table.getDisplayText(table.getSelectedRow(), 1));
      }
    } catch (Exception e) {
    }

    return buff.toString();
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {

    // ignore intermediate changes
    if (!ignoreSelection && !event.getValueIsAdjusting()) {

      // Falls back to the first row's level when nothing is selected, so a broadcast is still
      // sent.
      broadcastSelection(getSelectedOrFirst(), this);
      updateActions();
      onSelectionChanged(getSelectedNode());

    }
  }

  private void broadcastSelection(HiNode node, Object source) {

    HiNode leaf = node;

    if (node != null) {

      // The node is passed as the related value only when it is a root node; otherwise related
      // stays null.
      HiNode parent = node.isRootNode() ? node : null;

      broadcaster.broadcast(new GraphRequest(source, leaf, parent, null));
    }
  }

  /**
   * Determine if we can handle this event and provide the appropriate response
   */
  @Override
  public GraphRequest prepareRequest(NodeEvent event, RequestBuilder next) {

    HiNode node = event.getNode();

    // if there's a next, construct its request and see if it qualifies
    if (next != null) {
      // The next builder's node is used only if it qualifies; otherwise the event's own node is
      // kept.
      GraphRequest nextedRequest = next.buildRequest(event);
      if (qualifies(nextedRequest.getNode()))
        node = nextedRequest.getNode();
    }

    // A new Object as source never equals this windowlet, so onBroadcast does not skip the request
    // as its own.
    return new GraphRequest(new Object(), node);
  }

  /**
   * Can this node be handled? It needs children and a value for its model's key.
   */
  private boolean qualifies(HiNode node) {

    // A node qualifies only when it is expandable, has at least one child node and has a value for
    // its view's value key.
    if (node == null)
      return false;

    else if (node.isExpandable() && node.getChildNodes().size() != 0) {

      return node.hasValue(node.getView().getValueKey());

    } else
      return false;
  }

  /** Combine the requests; a request carrying only a supplement rebuilds the model. */
  @Override
  public GraphRequest combineRequests(GraphRequest primary, GraphRequest secondary) {

    // A request without a node can only change the supplement. A MetricView supplement rebuilds
    // the columns, starts a loader thread when the broadcaster has a history, and returns null.
    // Any other supplement returns the broadcaster's current request unchanged.
    if (primary.getNode() == null) {

      if (primary.getSupplement() instanceof MetricView) {
        supplement = (MetricView) primary.getSupplement();

        buildModel();

        if (broadcaster.getHistory() != null) {
          DistributionLoader task = new DistributionLoader(broadcaster, supplement, broadcaster.getHistory(), broadcaster.getCurrentRequest());
          new Thread(task).start();
        }

        return null;
      }
      else {
        return broadcaster.getCurrentRequest();
      }

    } else {
      if (primary.getSupplement() != null)
        HeadwayLogger.info("Unexpected state in XSDistributionWindowlet: proposed broadcast event already has supplements!");
      // The outgoing request keeps source, node and related, and carries this windowlet's
      // supplement, replacing any supplement it already had.
      return new GraphRequest(primary.getSource(), primary.getNode(), primary.getRelated(), supplement);
    }
  }

  @Override
  public GraphRequest refineRequests(GraphRequest primary, GraphRequest secondary) {
    return null;
  }

  /**
   * Check whether we can drill and update the drilldown action's state.
   */
  @Override
  public boolean handleActivate(GraphRequest event) {
    // Activation is possible only when the first row is not a root node, and it also sets the
    // drilldown action's enabled state.
    return drillTo(true);
  }

  @Override
  public void handleDeactivate(GraphRequest event) {
    // When the first row is not a root node, this broadcasts the level above; when it is, nothing
    // happens.
    drillTo(false);
  }

  private boolean drillTo(boolean down) {

    boolean canDrill = canDrillDown(down);
    // Only activation touches the action; deactivation leaves its enabled state unchanged.
    if (down)
      drilldownAction.setEnabledState(canDrill);

    return canDrill;
  }

  private boolean canDrillDown(boolean down) {

    // An empty table or a root-node first row means there is no level above to move to.
    if (model.getRowCount() > 0) {

      HiNode first = model.getNodeAt(0);
      if (!first.isRootNode()) {
        if (!down) {

          // if the parent is the root, show it alone
          if (first.getParent2().isRoot())
            broadcaster.broadcast(new GraphRequest(broadcaster, first.getParent2(), null, null));

          // otherwise show the grandparent's children with the parent selected
          else
            broadcaster.broadcast(new GraphRequest(broadcaster, first.getParent2().getParent2(), first.getParent2(), null));
        }
        return true;
      } else
        return false;
    } else {
      return false;
    }
  }

  @Override
  public boolean canHandle(GraphRequest event) {
    // Never claims requests itself, so rejectRequest is not expected to be called.
    return false;
  }

  @Override
  public void rejectRequest(GraphRequest event) {
    throw new UnsupportedOperationException();
  }

  @Override
  public RequestBuilder getPendingRequest() {
    HiNode first = getFirstNode();
    // Offers the level currently shown, or nothing when the table is empty.
    return first == null ? null : new RequestBuilder(new GraphRequest(new Object(), first));
  }

}
