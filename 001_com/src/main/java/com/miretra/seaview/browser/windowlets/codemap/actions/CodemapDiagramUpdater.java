package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.codemap.actions.CollapseNodesAction;
import com.miretra.foundation.codemap.actions.ExpandNodesAction;
import com.miretra.foundation.codemap.actions.NodeCollectionOperation;
import com.miretra.foundation.codemap.actions.PasteOperation;
import com.miretra.foundation.codemap.actions.RedoFilterAction;
import com.miretra.foundation.codemap.actions.RedoOperation;
import com.miretra.foundation.codemap.actions.RemoveElementsAction;
import com.miretra.foundation.codemap.actions.RemoveElementsListAction;
import com.miretra.foundation.codemap.actions.UndoAction;
import com.miretra.foundation.codemap.actions.UndoAllAction;
import com.miretra.foundation.codemap.actions.UndoFilterAction;
import com.miretra.foundation.codemap.actions.UnhideAction;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.BrowserHost;
import com.miretra.seaview.browser.BrowserRestructureListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.StandardActionSet;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.actions.DiagramCanvas;
import com.miretra.widgets.layering.actions.LayeringEditorPanel;
import com.miretra.widgets.layering.actions.ListenerDispatcher;
import com.miretra.widgets.layering.actions.ViewAction;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The editing actions of the codemap viewer's popup menus. Each action works on the model nodes of
 * the selected cells: the structural ones are restructuring operations added to the edit session
 * (the enabled action list) and run through the browser host on the map, so the map is rebuilt
 * and the change enters the action list; the others expand, collapse or copy the selection, or
 * create, import or clear action lists.
 */
public class CodemapDiagramUpdater extends ListenerDispatcher {

  /**
   * Parent controller.
   */
  public final RegionalController controller;

  public final ILWModelListener listener;

  /**
   * The host that runs the actions on the map.
   */
  public final BrowserHost host;

  /**
   * The restructuring model (edit session) the actions are added to.
   */
  public final TangleMetrics restructuring;

  /**
   * With readOnly set (a standalone viewer) no action edits the model.
   */
  public final boolean readOnly;

  // selection actions

  public final ViewAction removeAction, moveToAction, copyAction;

  public final ViewAction renameAction, renameLayerAction, renameCellAction;

  public final ViewAction addBeforeAction, addAfterAction, addLayerAction, addCellAction,
      addFolderAction, addItemAction;

  public final ViewAction groupAction, ungroupAction, moveUpAction, moveDownAction, sortAction;

  public final ViewAction flattenAction, flattenAllAction, hideAction, showAction;

  public final ViewAction expandAction, collapseAction, expandDispatchAction;

  // action list actions

  public final ViewAction createAction, importAction, clearAllAction;

  // the toolbar's editing and filter actions (the browser's action set), absent when read only

  public final ViewAction deleteAction, pasteAction, undoAction, redoAction;

  public final ViewAction filterOutAction, filterInAction, filterInTaggedAction,
      filterOutTaggedAction, unfilterContentsAction, unfilterAllAction,
      filterToPreviousAction, filterToNextAction;

  public CodemapDiagramUpdater(RegionalController controller, DiagramCanvas canvas,
      LayeringEditorPanel panel, ILWModelListener listener, ActionFactory actionFactory,
      boolean readOnly, BrowserHost host, TangleMetrics restructuring) {

    // The dispatcher sets up canvas and toolbar; every action below builds its command through
    // owner.toolbar.
    super(canvas, panel, actionFactory);

    // Assigned before any action is built, because the actions read them when they update their
    // state or run.
    this.controller = controller;
    this.listener = listener;
    this.host = host;
    this.restructuring = restructuring;
    this.readOnly = readOnly;

    // Each action's enabled rule reads the fields above through owner, so these fields must be set
    // first.
    removeAction = new RemoveAction(this);
    moveToAction = new MoveToAction(this);
    copyAction = new CopyAction(this);

    renameAction = new RenameNodeAction(this, "Rename...", false);
    renameLayerAction = new RenameLayerAction(this);
    renameCellAction = new RenameNodeAction(this, "Rename cells...", true);

    addBeforeAction = new AddFolderToAction(this, "Add before (new parent)...", AddFolderToAction.BEFORE);
    addAfterAction = new AddFolderToAction(this, "Add after (new child)...", AddFolderToAction.AFTER);
    addLayerAction = new AddFolderToAction(this, "Add layer...", AddFolderToAction.LAYER);
    addCellAction = new AddCellsAction(this);
    addFolderAction = new AddFolderToAction(this, "Add folder...", AddFolderToAction.FOLDER);
    addItemAction = new AddFolderToAction(this, "Add item...", AddFolderToAction.ITEM);

    groupAction = new GroupAction(this);
    ungroupAction = new UngroupAction(this);
    moveUpAction = new MoveUpAction(this);
    moveDownAction = new MoveDownAction(this);
    sortAction = new SortAction(this);

    flattenAction = new FlattenAction(this, "Flatten", false);
    flattenAllAction = new FlattenAction(this, "Flatten all (with leaves)", true);
    hideAction = new HideAction(this);
    showAction = new ShowHiddenAction(this);

    expandAction = new ExpandCollapseAction(this, "Expand", "expand.gif", ExpandCollapseAction.EXPAND);
    collapseAction = new ExpandCollapseAction(this, "Collapse", "collapse.gif", ExpandCollapseAction.COLLAPSE);
    expandDispatchAction = new ExpandCollapseAction(this, "Expand/Collapse", null, ExpandCollapseAction.TOGGLE);

    createAction = new CreateListAction(this);
    importAction = new ImportListAction(this);
    clearAllAction = new ClearAllAction(this);

    // Each editable action takes the command of that id in the browser's action set.
    StandardActionSet actionSet = readOnly ? null
        : (StandardActionSet) controller.getBrowserController().getSettings().getProvider();
    // actionSet is null exactly when readOnly, and each use is behind the same test; in read only
    // mode these eight fields stay null, so callers must check them.
    deleteAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("codemap-delete"), MapStepAction.DELETE);
    pasteAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("codemap-paste"), MapStepAction.PASTE);
    undoAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("codemap-undo"), MapStepAction.UNDO);
    redoAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("codemap-redo"), MapStepAction.REDO);
    filterOutAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("filter-out"), MapStepAction.FILTER_OUT);
    filterInAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("filter-in"), MapStepAction.FILTER_IN);
    filterOutTaggedAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("filter-out-tagged"), MapStepAction.FILTER_OUT_TAGGED);
    filterInTaggedAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("filter-in-tagged"), MapStepAction.FILTER_IN_TAGGED);
    unfilterContentsAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("unfilter-contents"), MapStepAction.UNFILTER_CONTENTS);
    unfilterAllAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("unfilter-all"), MapStepAction.UNFILTER_ALL);
    filterToPreviousAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("filter-to-previous"), MapStepAction.PREVIOUS);
    filterToNextAction = readOnly ? null : new MapStepAction(this, actionSet.getAction("filter-to-next"), MapStepAction.NEXT);
  }

  /**
   * Tells every action about the new selection, so each updates its enabled state.
   */
  public void updateSelection(LayeringItem[] selection) {
    notifyListeners(selection);
  }

  // ---------------------------------------------------------------------
  // helpers shared by the actions
  // ---------------------------------------------------------------------

  /**
   * Whether the model may be edited: not a standalone viewer, and an action list is enabled on a
   * view.
   */
  final boolean canEdit() {
    // The order of the tests keeps restructuring unread in a standalone viewer or when it is null.
    return !readOnly && restructuring != null && restructuring.hasActiveSet();
  }

  /**
   * The map shown, or null.
   */
  final Diagram getMap() {
    // Null when no map is shown; UpdaterAction then disables every action.
    return canvas.getDiagram();
  }

  /**
   * The selected cells that stand for a model node.
   */
  final List<LayeringCell> selectedCells() {
    // A new list on each call, so callers may add to it (the add actions put the root into an
    // empty one).
    List<LayeringCell> cells = new ArrayList<LayeringCell>();
    List selection = canvas.getSelectedItems();
    if (selection != null) {
      for (Object o : selection) {
        if (o instanceof LayeringCell && ((LayeringCell) o).hasPattern()
            && ((LayeringCell) o).getPattern().getModel() != null)
          cells.add((LayeringCell) o);
      }
    }
    return cells;
  }

  /**
   * The model nodes of the selected cells, in selection order.
   */
  final List<HiNode> selectedNodes() {
    List<HiNode> nodes = new ArrayList<HiNode>();
    for (LayeringCell cell : selectedCells())
      nodes.add(cell.getPattern().getModel());
    return nodes;
  }

  /**
   * The common parent of the nodes, or null when they have different parents or none.
   */
  static HiNode commonParent(List<HiNode> nodes) {
    HiNode parent = null;
    for (int i = 0; i < nodes.size(); i++) {
      // Example: [a.x, a.y] gives a, [a.x, b.y] gives null. An empty list, or any node without a
      // parent, gives null.
      HiNode p = nodes.get(i).getParent2();
      // The first node only records its parent; each later one must match it.
      if (p == null || (i > 0 && p != parent))
        return null;
      parent = p;
    }
    return parent;
  }

  /**
   * The view the restructuring works on.
   */
  final HierarchyModel getView() {
    return restructuring.getView();
  }

  /**
   * Asks the user for a name; null when cancelled or left empty.
   */
  final String askName(String message, String initial) {
    // With no selection values, Swing shows a text field and returns a String, or null on cancel.
    String name = (String) JOptionPane.showInputDialog(canvas, message, "Levelized Structure Map",
        JOptionPane.QUESTION_MESSAGE, null, null, initial);
    // Blank input counts as a cancel; the result is trimmed, e.g. "  core " gives "core".
    if (name == null || name.trim().length() == 0)
      return null;
    return name.trim();
  }

  final void showMessage(String message) {
    JOptionPane.showMessageDialog(canvas, message, "Levelized Structure Map",
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Runs the step through the host on the map it was made for; a returned message is shown.
   * 
   * @return true when the step succeeded
   */
  final boolean run(LayeringNode step) {
    String message;
    // Both a thrown exception and a returned message count as failure and are shown to the user;
    // null from execute is the only success.
    try {
      message = host.execute(step);
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
      message = e.getMessage() != null ? e.getMessage() : e.toString();
    }
    if (message != null) {
      showMessage(message);
      return false;
    }
    return true;
  }

  /**
   * Adds the restructuring operations to the edit session, on the map, one after the other; the
   * outline is refreshed when one succeeded.
   */
  final void restructure(List<RestructureAction> actions) {
    // With nothing to run or no map shown, nothing runs and the outline is not refreshed.
    if (actions.isEmpty() || getMap() == null)
      return;
    boolean changed = false;
    // Keeps going after a failure; each failure shows its own message, and one success is enough
    // for the refresh.
    for (RestructureAction action : actions) {
      // The map is read again for each step, so every step targets the map shown at that moment.
      if (run(new RestructureStep(getMap(), restructuring, action)))
        changed = true;
    }
    if (changed)
      refreshOutline(false);
  }

  final void restructure(RestructureAction action) {
    List<RestructureAction> actions = new ArrayList<RestructureAction>();
    actions.add(action);
    restructure(actions);
  }

  /**
   * Marks the project modified and tells the browser's listeners that it changed.
   */
  final void refreshOutline(boolean all) {
    // Does nothing when restructuring is null or not a BrowserRestructureListener.
    if (restructuring instanceof BrowserRestructureListener)
      ((BrowserRestructureListener) restructuring).refresh(all);
  }

  // ---------------------------------------------------------------------
  // the step that runs a restructuring operation on the map
  // ---------------------------------------------------------------------

  /**
   * A layering node that adds one restructuring operation to the edit session; run by the map's
   * update, which then relays the map out from the changed view.
   */
  static final class RestructureStep extends LayeringNode {

    private final Diagram map;
    private final TangleMetrics restructuring;
    private final RestructureAction action;

    RestructureStep(Diagram map, TangleMetrics restructuring, RestructureAction action) {
      this.map = map;
      this.restructuring = restructuring;
      this.action = action;
    }

    @Override
    public boolean isLeaf() {
      // A single step with no children of its own.
      return true;
    }

    @Override
    public Diagram getRowSource() {
      return map;
    }

    /**
     * The step changes the model.
     */
    @Override
    public boolean isReadOnly() {
      // False, because the step changes the model.
      return false;
    }

    /**
     * Adds the operation to the enabled action list and applies it to the view.
     * 
     * @return null on success, else the reason it failed
     */
    @Override
    public String getLabel() {
      // The step's work happens inside this getter, so each step is meant to be run once.
      try {
        return restructuring.summarizeAction(action);
      } catch (Exception e) {
        HeadwayLogger.info("[Error] " + e.getMessage());
        HeadwayLogger.logStackTrace(e);
        // Failures come back as text (toString when there is no message), which run shows.
        return e.getMessage() != null ? e.getMessage() : e.toString();
      }
    }
  }

  // ---------------------------------------------------------------------
  // the actions
  // ---------------------------------------------------------------------

  /**
   * Base of the actions: enabled while a map is shown and its own rule holds.
   */
  abstract static class UpdaterAction extends ViewAction {

    final CodemapDiagramUpdater owner;

    UpdaterAction(CodemapDiagramUpdater owner, CommandAction action) {
      super(owner, action);
      this.owner = owner;
    }

    @Override
    protected void updateEnabledState(LayeringItem[] items) {
      // Called on each selection change. The items passed in are not used: isAllowed reads the
      // current selection from the canvas.
      setActionEnabled(owner.getMap() != null && isAllowed());
    }

    /**
     * Whether the action may run on the current selection.
     */
    protected abstract boolean isAllowed();
  }

  /**
   * Removes the selected nodes from the model.
   */
  static final class RemoveAction extends UpdaterAction {
    RemoveAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Remove", "delete.gif"));
    }

    @Override
    protected boolean isAllowed() {
      return owner.canEdit() && !owner.selectedNodes().isEmpty();
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> nodes = owner.selectedNodes();
      // Checked again when it runs, so an empty selection builds no delete operation.
      if (!nodes.isEmpty())
        owner.restructure(RSOpFactory.createDeleteGroup(nodes));
    }
  }

  /**
   * Moves the selected nodes (of one parent) into the container whose path the user gives.
   */
  static final class MoveToAction extends UpdaterAction {
    MoveToAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Move to..."));
    }

    @Override
    protected boolean isAllowed() {
      List<HiNode> nodes = owner.selectedNodes();
      // createMoveGroup needs the one parent the nodes are moved from.
      return owner.canEdit() && !nodes.isEmpty() && commonParent(nodes) != null;
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> nodes = owner.selectedNodes();
      HiNode from = commonParent(nodes);
      if (from == null)
        return;
      // Offers the current container's full name, so the user edits a path from where the nodes
      // are.
      String path = owner.askName("Move the selected items to (full name of the container):",
          from.getPathName(true));
      if (path == null)
        return;
      // Looked up with the view's own separator; an unknown path only shows a message and changes
      // nothing.
      HiNode to = owner.getView().findNodeByName(path, owner.getView().provider.separator());
      if (to == null) {
        owner.showMessage("No container named \"" + path + "\"");
        return;
      }
      owner.restructure(RSOpFactory.createMoveGroup(nodes, from, to));
    }
  }

  /**
   * Copies the names of the selected nodes to the clipboard, separated by commas.
   */
  static final class CopyAction extends UpdaterAction {
    CopyAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Copy names", "copy.gif"));
    }

    @Override
    protected boolean isAllowed() {
      // Not tied to canEdit, so names can be copied in a read only viewer too.
      return !owner.selectedNodes().isEmpty();
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> nodes = owner.selectedNodes();
      if (nodes.isEmpty())
        return;
      StringBuffer names = new StringBuffer();
      for (int i = 0; i < nodes.size(); i++) {
        // Example: nodes a, b, c give "a,b,c"; the names are not escaped.
        if (i > 0)
          names.append(",");
        names.append(nodes.get(i).getDisplayName());
      }
      StringSelection content = new StringSelection(names.toString());
      // The selection serves as its own clipboard owner.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, content);
    }
  }

  /**
   * Renames the selected node, or with each set every selected node in turn.
   */
  static final class RenameNodeAction extends UpdaterAction {
    final boolean each;

    RenameNodeAction(CodemapDiagramUpdater owner, String label, boolean each) {
      super(owner, owner.toolbar.createAction(label, "rename.gif"));
      this.each = each;
    }

    @Override
    protected boolean isAllowed() {
      int count = owner.selectedNodes().size();
      // With each set, any number of nodes; otherwise exactly one.
      return owner.canEdit() && (each ? count > 0 : count == 1);
    }

    @Override
    public void performAction(Action action) {
      List<RestructureAction> renames = new ArrayList<RestructureAction>();
      for (HiNode node : owner.selectedNodes()) {
        String name = owner.askName("New name for " + node.getPathName(true) + ":",
            node.getName(false));
        // A cancel or an unchanged name skips this node only; with each set, the next node is
        // still asked. All renames run together after the last prompt.
        if (name != null && !name.equals(node.getName(false)))
          renames.add(RSOpFactory.createRenameNode(node, name));
        // Without each, only the first selected node is asked.
        if (!each)
          break;
      }
      // An empty list (every prompt cancelled) does nothing.
      owner.restructure(renames);
    }
  }

  /**
   * Renames the container whose layers the selected nodes stand in (their common parent).
   */
  static final class RenameLayerAction extends UpdaterAction {
    RenameLayerAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Rename layer (container)...", "rename.gif"));
    }

    @Override
    protected boolean isAllowed() {
      List<HiNode> nodes = owner.selectedNodes();
      HiNode parent = nodes.isEmpty() ? null : commonParent(nodes);
      // The container must itself have a parent, so the top of the map is never renamed here.
      return owner.canEdit() && parent != null && parent.getParent2() != null;
    }

    @Override
    public void performAction(Action action) {
      HiNode parent = commonParent(owner.selectedNodes());
      if (parent == null)
        return;
      String name = owner.askName("New name for " + parent.getPathName(true) + ":",
          parent.getName(false));
      if (name != null && !name.equals(parent.getName(false)))
        owner.restructure(RSOpFactory.createRenameNode(parent, name));
    }
  }

  /**
   * Adds a new folder (or an item) to the model, by where: BEFORE puts a new parent between the
   * selected node and its parent, AFTER adds a child to the selected node, LAYER adds a folder
   * beside the selected node (in its parent), FOLDER and ITEM add a folder or an item to each
   * selected node, or to the top of the map when nothing is selected.
   */
  static final class AddFolderToAction extends UpdaterAction {
    static final int BEFORE = 0, AFTER = 1, LAYER = 2, FOLDER = 3, ITEM = 4;

    final int where;

    AddFolderToAction(CodemapDiagramUpdater owner, String label, int where) {
      super(owner, owner.toolbar.createAction(label, "add.png"));
      this.where = where;
    }

    @Override
    protected boolean isAllowed() {
      if (!owner.canEdit())
        return false;
      List<HiNode> nodes = owner.selectedNodes();
      switch (where) {
        case BEFORE:
        case LAYER:
          // BEFORE and LAYER act on the node's parent, so the node needs one. AFTER takes any
          // single node. FOLDER and ITEM fall back to the root when nothing is selected.
          return nodes.size() == 1 && nodes.get(0).getParent2() != null;
        case AFTER:
          return nodes.size() == 1;
        default:
          return true;
      }
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> nodes = owner.selectedNodes();
      // Asked before anything is built; a cancel leaves the model unchanged.
      String name = owner.askName(where == ITEM ? "Name of the new item:" : "Name of the new folder:", "");
      if (name == null)
        return;
      List<RestructureAction> adds = new ArrayList<RestructureAction>();
      switch (where) {
        case BEFORE: {
          HiNode node = nodes.get(0);
          List<HiNode> wrapped = new ArrayList<HiNode>();
          wrapped.add(node);
          // The new folder takes the node's place under its parent, with the node inside it.
          adds.add(RSOpFactory.createWrap(wrapped, node.getParent2(), name));
          break;
        }
        case AFTER:
          adds.add(RSOpFactory.createAddFolder(nodes.get(0), name));
          break;
        case LAYER:
          adds.add(RSOpFactory.createAddFolder(nodes.get(0).getParent2(), name));
          break;
        default: {
          // Safe to add to: selectedNodes returns a new list.
          if (nodes.isEmpty())
            nodes.add(owner.getView().getRoot());
          // One operation per selected node, all with the same name.
          for (HiNode parent : nodes)
            adds.add(where == ITEM ? RSOpFactory.createAddExtensionNode(parent, name)
                : RSOpFactory.createAddFolder(parent, name));
        }
      }
      owner.restructure(adds);
    }
  }

  /**
   * Adds a chain of folders from a name split on the view's separator ("a.b" gives a with b in
   * it) under each selected node, or under the top of the map when nothing is selected.
   */
  static final class AddCellsAction extends UpdaterAction {
    AddCellsAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Add cells (by full name)...", "cell-new.gif"));
    }

    @Override
    protected boolean isAllowed() {
      return owner.canEdit();
    }

    @Override
    public void performAction(Action action) {
      String name = owner.askName("Full name of the new cells:", "");
      if (name == null)
        return;
      List<HiNode> parents = owner.selectedNodes();
      if (parents.isEmpty())
        parents.add(owner.getView().getRoot());
      String separator = String.valueOf(owner.getView().provider.separator());
      boolean changed = false;
      for (HiNode parent : parents) {
        // Each folder of the chain goes into the one made before it.
        HiNode node = parent;
        // StringTokenizer treats every character of the separator as a delimiter and skips empty
        // tokens, e.g. with "." the name "a..b" gives a, then b inside a.
        java.util.StringTokenizer tokens = new java.util.StringTokenizer(name, separator);
        // A null created node ends this chain.
        while (tokens.hasMoreTokens() && node != null) {
          com.miretra.foundation.restructuring.AddFolderAction add =
              RSOpFactory.createAddFolder(node, tokens.nextToken());
          // Run step by step rather than through restructure, because the next folder goes into
          // the node this step creates. A failure ends only this chain; the other parents still
          // get theirs.
          if (!owner.run(new RestructureStep(owner.getMap(), owner.restructuring, add)))
            break;
          changed = true;
          node = add.getCreatedNode();
        }
      }
      // One outline refresh for all chains, given any folder was added.
      if (changed)
        owner.refreshOutline(false);
    }
  }

  /**
   * Puts the selected nodes (of one parent) into a new folder.
   */
  static final class GroupAction extends UpdaterAction {
    GroupAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Group...", "wrap.gif"));
    }

    @Override
    protected boolean isAllowed() {
      List<HiNode> nodes = owner.selectedNodes();
      // createWrap needs the one parent the new folder goes into.
      return owner.canEdit() && !nodes.isEmpty() && commonParent(nodes) != null;
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> nodes = owner.selectedNodes();
      HiNode parent = commonParent(nodes);
      if (parent == null)
        return;
      String name = owner.askName("Name of the new group:", "");
      if (name != null)
        owner.restructure(RSOpFactory.createWrap(nodes, parent, name));
    }
  }

  /**
   * Removes the selected containers, moving their contents into their parents.
   */
  static final class UngroupAction extends UpdaterAction {
    UngroupAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Ungroup", "unwrap.gif"));
    }

    @Override
    protected boolean isAllowed() {
      if (!owner.canEdit())
        return false;
      List<HiNode> nodes = owner.selectedNodes();
      // Every node must have children and a parent; an empty selection fails the last test.
      for (HiNode node : nodes)
        if (node.getChildCount() == 0 || node.getParent2() == null)
          return false;
      return !nodes.isEmpty();
    }

    @Override
    public void performAction(Action action) {
      List<RestructureAction> unwraps = new ArrayList<RestructureAction>();
      for (HiNode node : owner.selectedNodes())
        unwraps.add(RSOpFactory.createUnwrap(node));
      owner.restructure(unwraps);
    }
  }

  /**
   * Moves the selected nodes (of one parent) up a level, into their parent's parent.
   */
  static final class MoveUpAction extends UpdaterAction {
    MoveUpAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Move up a level"));
    }

    @Override
    protected boolean isAllowed() {
      List<HiNode> nodes = owner.selectedNodes();
      HiNode parent = nodes.isEmpty() ? null : commonParent(nodes);
      // The parent needs a parent of its own to move the nodes into.
      return owner.canEdit() && parent != null && parent.getParent2() != null;
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> nodes = owner.selectedNodes();
      HiNode parent = commonParent(nodes);
      if (parent != null && parent.getParent2() != null)
        owner.restructure(RSOpFactory.createMoveGroup(nodes, parent, parent.getParent2()));
    }
  }

  /**
   * Moves the selected nodes (of one parent) down a level, into the sibling container the user
   * names.
   */
  static final class MoveDownAction extends UpdaterAction {
    MoveDownAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Move down a level..."));
    }

    @Override
    protected boolean isAllowed() {
      List<HiNode> nodes = owner.selectedNodes();
      HiNode parent = nodes.isEmpty() ? null : commonParent(nodes);
      // A sibling outside the selection must exist, e.g. 3 children with 2 selected passes, but
      // all 3 selected fails.
      return owner.canEdit() && parent != null && parent.getChildCount() > nodes.size();
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> nodes = owner.selectedNodes();
      HiNode parent = commonParent(nodes);
      if (parent == null)
        return;
      String name = owner.askName("Move into the sibling named:", "");
      if (name == null)
        return;
      HiNode to = null;
      NodeIterator it = parent.iterateChildren();
      while (it.hasNext()) {
        HiNode child = it.next();
        // The first child by that name that is not itself being moved.
        if (!nodes.contains(child) && name.equals(child.getName(false))) {
          to = child;
          break;
        }
      }
      if (to == null) {
        owner.showMessage("No sibling named \"" + name + "\"");
        return;
      }
      owner.restructure(RSOpFactory.createMoveGroup(nodes, parent, to));
    }
  }

  /**
   * Tidies the whole model: its items are put in order by their dependencies.
   */
  static final class SortAction extends UpdaterAction {
    SortAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Sort (tidy) model"));
    }

    @Override
    protected boolean isAllowed() {
      return owner.canEdit();
    }

    @Override
    public void performAction(Action action) {
      owner.restructure(RSOpFactory.createTidy());
    }
  }

  /**
   * Flattens the selected containers: their nested containers are removed and their contents
   * moved into them; with leaves set, down to the leaves.
   */
  static final class FlattenAction extends UpdaterAction {
    final boolean leaves;

    FlattenAction(CodemapDiagramUpdater owner, String label, boolean leaves) {
      super(owner, owner.toolbar.createAction(label, "flatten.gif"));
      this.leaves = leaves;
    }

    @Override
    protected boolean isAllowed() {
      if (!owner.canEdit())
        return false;
      List<HiNode> nodes = owner.selectedNodes();
      // Each node must have children to flatten.
      for (HiNode node : nodes)
        if (node.getChildCount() == 0)
          return false;
      return !nodes.isEmpty();
    }

    @Override
    public void performAction(Action action) {
      List<RestructureAction> flattens = new ArrayList<RestructureAction>();
      for (HiNode node : owner.selectedNodes())
        flattens.add(RSOpFactory.createFlatten(node, leaves));
      owner.restructure(flattens);
    }
  }

  /**
   * Hides the selected nodes.
   */
  static final class HideAction extends UpdaterAction {
    HideAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Hide"));
    }

    @Override
    protected boolean isAllowed() {
      return owner.canEdit() && !owner.selectedNodes().isEmpty();
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> nodes = owner.selectedNodes();
      if (!nodes.isEmpty())
        owner.restructure(RSOpFactory.createHideGroup(nodes));
    }
  }

  /**
   * Shows again the hidden children of the selected nodes (of the top of the map when nothing is
   * selected).
   */
  static final class ShowHiddenAction extends UpdaterAction {
    ShowHiddenAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Show hidden"));
    }

    @Override
    protected boolean isAllowed() {
      return owner.canEdit();
    }

    @Override
    public void performAction(Action action) {
      List<HiNode> parents = owner.selectedNodes();
      if (parents.isEmpty())
        parents.add(owner.getView().getRoot());
      List<RestructureAction> unhides = new ArrayList<RestructureAction>();
      for (HiNode parent : parents) {
        NodeIterator it = parent.iterateChildren();
        while (it.hasNext()) {
          HiNode child = it.next();
          // Only direct children are checked; hidden nodes deeper down stay hidden.
          if (child.isHidden())
            unhides.add(RSOpFactory.createUnhideNode(child));
        }
      }
      // After the message, restructure gets an empty list and does nothing.
      if (unhides.isEmpty())
        owner.showMessage("Nothing hidden here.");
      owner.restructure(unhides);
    }
  }

  /**
   * Expands or collapses the selected cells; TOGGLE, for a single cell, collapses it when
   * expanded and expands it otherwise.
   */
  static final class ExpandCollapseAction extends UpdaterAction {
    static final int EXPAND = 0, COLLAPSE = 1, TOGGLE = 2;

    final int mode;

    ExpandCollapseAction(CodemapDiagramUpdater owner, String label, String icon, int mode) {
      super(owner, icon != null ? owner.toolbar.createAction(label, icon)
          : owner.toolbar.createAction(label));
      this.mode = mode;
    }

    @Override
    protected boolean isAllowed() {
      int count = owner.selectedCells().size();
      // TOGGLE needs exactly one cell; EXPAND and COLLAPSE need at least one.
      return mode == TOGGLE ? count == 1 : count > 0;
    }

    @Override
    public void performAction(Action action) {
      List<LayeringCell> cells = owner.selectedCells();
      if (cells.isEmpty())
        return;
      // TOGGLE decides from the first cell's state.
      boolean expand = mode == EXPAND || (mode == TOGGLE && !cells.get(0).isExpanded());
      // These run through run() but are not edits, so the outline is not refreshed.
      if (expand)
        owner.run(new ExpandNodesAction(cells, false));
      else
        owner.run(new CollapseNodesAction(cells, false));
    }
  }

  /**
   * Makes a new, empty action list and enables it, so the next edits go to it.
   */
  static final class CreateListAction extends UpdaterAction {
    CreateListAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("New action list"));
    }

    @Override
    protected boolean isAllowed() {
      // Needs no active list (unlike canEdit), since this is how a first list gets made.
      return !owner.readOnly && owner.restructuring.getSetList() != null;
    }

    @Override
    public void performAction(Action action) {
      RestructureSetList sets = owner.restructuring.getSetList();
      if (sets == null)
        return;
      RestructuringPlan plan = sets.addNewSet();
      // The new list becomes the only one enabled.
      sets.resetOthers(plan);
      owner.refreshOutline(true);
    }
  }

  /**
   * Reads the action lists of an XML file the user picks (as the action list export writes them),
   * adds them to the project and enables the last one.
   */
  static final class ImportListAction extends UpdaterAction {
    ImportListAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Import action list..."));
    }

    @Override
    protected boolean isAllowed() {
      return !owner.readOnly && owner.restructuring.getSetList() != null;
    }

    @Override
    public void performAction(Action action) {
      RestructureSetList sets = owner.restructuring.getSetList();
      if (sets == null)
        return;
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle("Import action list");
      if (chooser.showOpenDialog(owner.canvas) != JFileChooser.APPROVE_OPTION)
        return;
      File file = chooser.getSelectedFile();
      try {
        // The file holds the lists as the action list export writes them: a "restructuring" root
        // with one list (or all of a project's lists) in it.
        Element root = new SAXBuilder().build(file).getRootElement();
        // A root with no children holds no list; nothing is added.
        if (root.getChildren().isEmpty()) {
          owner.showMessage("No action list in " + file);
          return;
        }
        RestructureSetList loaded = new RestructureSetList(root);
        RestructuringPlan last = null;
        for (int i = 0; i < loaded.size(); i++) {
          RestructuringPlan plan = loaded.getSet(i);
          // A list by the name of one held already gets a new name.
          if (plan.getName() == null || sets.findSet(plan.getName()) != null)
            plan.setName(sets.uniqueName(plan.getName()));
          sets.addSet(plan);
          last = plan;
        }
        // The last list read is the one enabled.
        if (last != null)
          sets.resetOthers(last);
        owner.refreshOutline(true);
      } catch (Exception e) {
        // Any read or parse error ends up here; lists added before the failure stay in the
        // project.
        HeadwayLogger.logStackTrace(e);
        owner.showMessage("Could not import the action list from " + file + ":\n" + e.getMessage());
      }
    }
  }

  /**
   * Undoes all the actions of the enabled action list.
   */
  static final class ClearAllAction extends UpdaterAction {
    ClearAllAction(CodemapDiagramUpdater owner) {
      super(owner, owner.toolbar.createAction("Clear all actions"));
    }

    @Override
    protected boolean isAllowed() {
      // Needs an edit session with at least one action to undo.
      return owner.canEdit() && owner.restructuring.getEditSession() != null
          && !owner.restructuring.getEditSession().isEmpty();
    }

    @Override
    public void performAction(Action action) {
      Diagram map = owner.getMap();
      // The undo-all step works only on a levelized structure map.
      if (map == null || !(map.getModel() instanceof LevelizedStructureMap))
        return;
      int answer = JOptionPane.showConfirmDialog(owner.canvas,
          "Undo all the actions of the action list?", "Levelized Structure Map",
          JOptionPane.OK_CANCEL_OPTION);
      // Anything but OK, closing the dialog included, cancels.
      if (answer != JOptionPane.OK_OPTION)
        return;
      if (owner.run(new UndoAllAction(owner.restructuring, (LevelizedStructureMap) map.getModel())))
        owner.refreshOutline(false);
    }
  }

  /**
   * One of the toolbar's editing or filter actions: runs the code map's own step for it (undo,
   * redo, paste, remove, or a filter of the selected or tagged nodes) on the map; the step's
   * message (such as "Can't undo.") is shown.
   */
  static final class MapStepAction extends UpdaterAction {
    static final int DELETE = 0, PASTE = 1, UNDO = 2, REDO = 3, FILTER_OUT = 4, FILTER_IN = 5,
        FILTER_OUT_TAGGED = 6, FILTER_IN_TAGGED = 7, UNFILTER_CONTENTS = 8, UNFILTER_ALL = 9,
        PREVIOUS = 10, NEXT = 11;

    final int kind;

    MapStepAction(CodemapDiagramUpdater owner, CommandAction action, int kind) {
      super(owner, action);
      this.kind = kind;
    }

    @Override
    protected boolean isAllowed() {
      // Undo, redo and the filters all need an enabled action list too.
      return owner.canEdit();
    }

    @Override
    public void performAction(Action action) {
      Diagram map = owner.getMap();
      // Checked again when it runs, since the model or map may have changed since the enable
      // check.
      if (map == null || !(map.getModel() instanceof LevelizedStructureMap) || !owner.canEdit())
        return;
      LevelizedStructureMap lsm = (LevelizedStructureMap) map.getModel();
      TangleMetrics context = owner.restructuring;
      List<LayeringCell> cells = owner.selectedCells();
      // Most kinds use the selected cells; the tagged kinds use nodes instead, so this is typed as
      // a plain Collection.
      Collection selected = cells;
      if (kind == FILTER_OUT_TAGGED || kind == FILTER_IN_TAGGED)
        selected = taggedNodes(owner.getView().getRoot(), new ArrayList<HiNode>());
      // && binds tighter than ||, so this means kinds 0, 4, 5 or 6 to 8 with nothing selected.
      // PASTE, UNDO, REDO, UNFILTER_ALL, PREVIOUS and NEXT run without a selection.
      if ((kind == DELETE || kind == FILTER_OUT || kind == FILTER_IN || kind >= FILTER_OUT_TAGGED
          && kind <= UNFILTER_CONTENTS) && selected.isEmpty()) {
        owner.showMessage(kind == FILTER_OUT_TAGGED || kind == FILTER_IN_TAGGED ? "No items are tagged."
            : "Select the items first.");
        return;
      }
      boolean done = false;
      switch (kind) {
      case DELETE: done = owner.run(new RemoveElementsAction(context, map, selected)); break;
      // Pastes at the first selected cell, or with no target when nothing is selected.
      case PASTE: done = owner.run(new PasteOperation(context, lsm, cells.isEmpty() ? null : cells.get(0))); break;
      case UNDO: done = owner.run(new UndoAction(context, lsm)); break;
      case REDO: done = owner.run(new RedoOperation(context, lsm)); break;
      case FILTER_OUT: case FILTER_OUT_TAGGED: done = owner.run(new RemoveElementsListAction(context, map, selected)); break;
      case FILTER_IN: case FILTER_IN_TAGGED: done = owner.run(new NodeCollectionOperation(context, lsm, selected)); break;
      case UNFILTER_CONTENTS:
        // |= does not short-circuit: every node is tried, and one success is enough for the
        // refresh.
        for (HiNode node : owner.selectedNodes())
          done |= owner.run(new UnhideAction(context, lsm, node));
        break;
      case UNFILTER_ALL: done = owner.run(new UnhideAction(context, lsm, owner.getView().getRoot())); break;
      case PREVIOUS: done = owner.run(new UndoFilterAction(context, lsm, false)); break;
      case NEXT: done = owner.run(new RedoFilterAction(context, lsm)); break;
      }
      if (done)
        owner.refreshOutline(false);
    }

    /**
     * The tagged nodes (all of whose items are tagged, state 1 of category 2), topmost first.
     */
    static List<HiNode> taggedNodes(HiNode node, List<HiNode> tagged) {
      // Stops at a tagged node, so only the topmost ones are collected, e.g. with a and a.b both
      // tagged only a. The root itself is never added.
      if (!node.isRootNode() && node.getState(2) == 1)
        tagged.add(node);
      else
        for (HiNode child : node.getChildNodes())
          taggedNodes(child, tagged);
      return tagged;
    }
  }

}
