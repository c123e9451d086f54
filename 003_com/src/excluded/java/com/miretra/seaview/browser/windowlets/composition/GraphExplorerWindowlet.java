/*
 * Explores a graph through a tabbed view with an Items tab and a Dependencies tab. The tables in
 * both tabs report row selection through SelectionBridge and register with the popup providers,
 * which add select-all, deselect-all and invert entries to the context menu. The "flat" flag read
 * from the saved XML state picks between a plain view and a scoped view. The scoped view builds a
 * Scope menu of radio items, and choosing one narrows the view and puts the scope in the window
 * title. Navigation events set an origin node, and the Dependencies tab broadcasts it with the
 * single selected edge.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.PartitionEdge;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.PartitionSet;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.common.BrowserSelection;
import com.miretra.seaview.browser.common.NodeContext;
import com.miretra.seaview.browser.common.columns.BrowserColumn;
import com.miretra.seaview.browser.common.columns.ContextColumn;
import com.miretra.seaview.browser.common.columns.EndpointColumn;
import com.miretra.seaview.browser.common.columns.GoToAction;
import com.miretra.seaview.browser.common.columns.NodeColumn;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionBridge;
import com.miretra.util.xml.ElementReader;
import com.miretra.widgets.NodeUtil;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.ToolButton;
import com.miretra.widgets.graph.GraphTree;
import com.miretra.widgets.graph.views.DependenciesBase;
import com.miretra.widgets.graph.views.GraphView;
import com.miretra.widgets.graph.views.ItemsBase;
import com.miretra.widgets.menu.DefaultMenuProvider;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupProvider;
import com.miretra.widgets.table2.SelectableList;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class GraphExplorerWindowlet extends AbstractWindowlet {

  protected final GraphTree graphTree;
  protected final GraphView itemsView;
  /**
   * Read once from the element's "flat" attribute, which defaults to false. When it is true,
   * scopeMenu and scopeGroup stay null and only a plain GraphView is used.
   */
  protected final boolean flat;
  private final NodeContext popupActions;

  private final JMenu scopeMenu;
  private final ButtonGroup scopeGroup;

  public GraphExplorerWindowlet(BrowserContext c, Element e) {

    super(c, e);
    graphTree = GraphTree.create(c);
    flat = new ElementReader(e).getBoolean("flat", false);
    if (flat) {
      scopeMenu = null;
      scopeGroup = null;
      itemsView = new GraphView(graphTree, false);
    } else {
      // Only the non-flat branch creates the menu and button group that ScopeView needs, so
      // ScopeView is never built without them.
      scopeMenu = addMenu("Scope");
      scopeGroup = new ButtonGroup();
      itemsView = new ScopeView();
    }

    popupActions = new NodeContext(browserContext, flat, false);
    itemsView.addView(new ItemsView(), "Items");
    itemsView.addView(new DependenciesView(), "Dependencies");
    // Switching tabs re-registers the windowlet.
    itemsView.getTabs().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        registerWindowlet();
      }
    });

    providers.addProvider(new DefaultMenuProvider());
    providers.addProvider(new PopupMenuProvider());

  }

  public String getDefaultTitle() {
    return "Graph contents";
  }

  public Component getContent() {
    return itemsView.getView();
  }

  @Override
  protected void onLoad(Graph g) {
    // NOOP
  }

  /**
   * Node used as the source of broadcasts from the Dependencies tab; it is set by navigated and
   * cleared on unload.
   */
  private HierarchyNode origin;

  @Override
  protected void onUnload(Graph g) {
    origin = null;
    popupActions.setOrigin(origin);
  }

  public void navigated(BrowserEvent e) {
    // In flat mode a PartitionSlot target gives its entity as the origin, and only this branch
    // passes the origin to popupActions. Other events take the event's node and leave popupActions
    // as it was.
    if (flat && e.getTarget() instanceof PartitionSlot) {
      origin = ((PartitionSlot) e.getTarget()).getEntity();
      popupActions.setOrigin(origin);
    } else {
      origin = e.getNode();
    }
  }


  public HierarchyNode getSingleSelectedNode() {
    // Converts the items table's selected object to a node, for use as the windowlet's single
    // selection.
    return NodeUtil.toNode(itemsView.getTable().getSelectionModel().getSelected());
  }


  @Override
  public HiSelection getHiSelection() {
    return new BrowserSelection(itemsView.getController().getGraphSelection().getSelectedItems());
  }

  private class ItemsView extends ItemsBase {

    ItemsView() {
      super(graphTree, false);
      rowModel.add(new NodeColumn(popupActions));
      rowTable.setModel(rowModel);
      rowTable.getSelectionModel().addListSelectionListener(new SelectionBridge(GraphExplorerWindowlet.this, true));
      providers.register(rowTable);
    }

  }

  private class DependenciesView extends DependenciesBase {

    DependenciesView() {

      super(graphTree, false);
      // Columns run: endpoint 0, go-to, endpoint 1, context, select toggle, browser.
      rowModel.add(new EndpointColumn(popupActions, (byte) 0));
      rowModel.add(new GoToAction(browserContext));
      rowModel.add(new EndpointColumn(popupActions, (byte) 1));
      rowModel.add(new ContextColumn(browserContext));
      rowModel.add(new SelectToggle());
      rowModel.add(new BrowserColumn(browserContext));

      rowTable.setModel(rowModel);

      rowTable.getSelectionModel().addListSelectionListener(new SelectionBridge(GraphExplorerWindowlet.this, true));
      providers.register(rowTable);
    }

    @Override
    public void eventBounced(Object event) {
      super.eventBounced(event);
      int[] row = rowTable.getSelectedRows();
      PartitionEdge edge = row.length == 1 ? (PartitionEdge) rowModel.getItem(row[0]) : null;

      // Without an origin nothing is broadcast and a message goes to stderr.
      if (origin != null) {
        host.broadcast(new BrowserEvent(GraphExplorerWindowlet.this, origin, null, edge, false));
      } else {
        System.err.println("GraphExplorerWindowlet can't fire navigated cos there is no origin");
      }
    }

  }

  public class PopupMenuProvider implements PopupProvider {

    /**
     * One instance of each action is shared by every popup. populate points them at the list of
     * the current popup before adding their menu items.
     */
    private final SelectionAction actions[] = {
        new SelectAllAction(),
        new DeselectAllAction(),
        new InvertSelectionAction()
    };

    public void populate(JPopupMenu popup, PopupContext pc) {
      for (int i = 0; i < actions.length; i++) {
        // Assumes the popup selection is a SelectableList, and overwrites the table used by later
        // performs.
        actions[i].table = (SelectableList) pc.getSelection();
        popup.add(actions[i].createMenuItem());
      }
    }


  }

  private abstract class SelectionAction extends ButtonAction {

    SelectionAction(ToolButton button) {
      super(button);
    }

    SelectableList table;

    /**
     * Decides, for each row, whether it belongs in the new selection.
     */
    protected abstract boolean include(AttributeHolder item);

    @Override
    public void perform(Action action) {
      // Builds a PartitionSet from every row that include accepts and hands it to the selection
      // handler as the whole new selection. Any exception is logged and the selection is left as
      // it was.
      try {
        PartitionSet pset = new PartitionSet();
        for (int i = 0; i < table.getRowCount(); i++) {
          AttributeHolder item = (AttributeHolder) table.getItem(i);
          if (include(item))
            pset.add(item);
        }
        itemsView.getController().getSelectionHandler().select(null, pset);
      } catch (Exception ex) {
        System.err.println("Non-critical error in graph explorer windowlet popup selection handler. Stacktrace follows");
        ex.printStackTrace();
      }
    }
  }

  private class SelectAllAction extends SelectionAction {
    SelectAllAction() {
      super(new ToolButton("Select all"));
    }

    @Override
    protected boolean include(AttributeHolder item) {
      return true;
    }


  }

  private class DeselectAllAction extends SelectionAction {

    DeselectAllAction() {
      super(new ToolButton("Deselect all"));
    }

    @Override
    protected boolean include(AttributeHolder item) {
      // Rejects every row, so the handler gets an empty set.
      return false;
    }


  }

  private class InvertSelectionAction extends SelectionAction {

    InvertSelectionAction() {
      super(new ToolButton("Invert selection"));
    }

    @Override
    protected boolean include(AttributeHolder item) {
      // Keeps only rows whose status value equals 2.
      return item.getStatus().getValue() == 2;
    }

  }

  private class ScopeView extends GraphView {

    /**
     * Menu item for the whole graph, with a null scope. resetScope selects it.
     */
    private final ScopeMenuItem allScopeAction = new ScopeMenuItem(null);

    ScopeView() {
      super(graphTree, false);
      // Resets on construction, so the "Entire graph" item starts selected and the title starts
      // without a scope.
      resetScope();
    }

    @Override
    protected void onSelectionCleared() {
    }

    @Override
    protected void removeScopeItems() {
      // Removes menu entries from index 1 onward, one at a time, taking each out of both the menu
      // and the radio group. Only the first entry stays.
      for (; ;) {
        if (scopeMenu.getMenuComponentCount() > 1) {
          AbstractButton b = (AbstractButton) scopeMenu.getMenuComponent(1);
          scopeMenu.remove(b);
          scopeGroup.remove(b);
        } else {
          break;
        }
      }
    }

    @Override
    protected void onRowsChanged() {
    }

    @Override
    protected void addScope(PartitionNode node) {
      // Building the item adds it to the menu and the group.
      new ScopeMenuItem(node);
    }

    @Override
    protected void resetScope() {
      // Marks the entire-graph radio item and then clears the scope, so the menu and the view
      // agree.
      scopeGroup.setSelected(allScopeAction.menuItem.getModel(), true);
      setScope(null);
    }

    @Override
    protected void setScope(PartitionNode node) {
      // Sets the title to the default when there is no scope, or to the default plus ": " and the
      // node's text; for example "Graph contents: " followed by the node name.
      super.setScope(node);
      if (node == null) {
        setWindowTitle(getDefaultTitle());
      } else {
        setWindowTitle(getDefaultTitle() + ": " + node);
      }
    }

    private class ScopeMenuItem extends AbstractAction {
      final PartitionNode package_;
      final JRadioButtonMenuItem menuItem;

      /**
       * The constructor adds the item to the Scope menu and to its radio group. A null node gets
       * the label "Entire graph", and any other node is labelled with its text.
       */
      ScopeMenuItem(PartitionNode p) {
        super(p == null ? "Entire graph" : p.toString());
        this.package_ = p;
        this.menuItem = new JRadioButtonMenuItem(this);
        scopeMenu.add(menuItem);
        scopeGroup.add(menuItem);
      }

      public void actionPerformed(ActionEvent e) {
        // Choosing the item scopes the view to its node, or to the whole graph when the node is
        // null.
        setScope(package_);
      }
    }

  }

}
