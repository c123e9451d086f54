/*
 * Builds the set of commands offered on a code-map diagram, each one a SelectionAction that
 * decides its own enablement in updateEnabled from the currently selected components and, when
 * run, builds a LayerAction request from the diagram's selection and context in createAction. Most
 * enablement checks need the controller to be active, a model to be open and the diagram to have a
 * non-null context; they then look at whether each selected Cell has a pattern with an Item, a
 * named pattern, or a Link. Some commands take their metadata from the host's ActionWindowlet by
 * key, while others build it through actionFactory with language-dependent strings. The dependency
 * command stores the pair it finds during updateEnabled for createAction to use, so enablement
 * must be evaluated before the request is built. The expand and collapse commands override perform
 * and route through the double-click listener or the action queue instead of createAction.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.views.GraphItem;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.ActionWindowlet;
import com.miretra.widgets.actions.ActionMetadata;
import com.miretra.widgets.actions.ImageSource;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.cells.AbstractCellNode;
import com.miretra.widgets.layering.cells.DiagramPanel;
import com.miretra.widgets.layering.cells.LayeringActions;
import com.miretra.widgets.layering.cells.ViewPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Each command is exposed as a public final field and created once in the constructor, so callers
 * bind to fixed instances whose enablement and label change as the selection changes.
 */
public class CodeMapActions extends LayeringActions {

  /**
   * Consulted by every command for its active state, the host's model manager and language
   * strings, and the current view.
   */
  public final RegionalController window;

  /**
   * Allows for double-click actions to be applied
   */
  public final ILWModelListener listener;

  public final LayeringAction delete;
  public final LayeringAction addFolder;
  public final LayeringAction rename;
  public final LayeringAction comment;
  public final LayeringAction expandCollapse;
  public final LayeringAction collapseAll;
  
  public final LayeringAction wrap;
  public final LayeringAction realize;
  public final LayeringAction unwrap;

  public final LayeringAction flattenEntity;
  public final LayeringAction tidy;
  public final LayeringAction addEntity;
  public final LayeringAction dependencyReversed;
  public final LayeringAction dependency;
  public final LayeringAction deepTidy;
  
  public final LayeringAction undo;
  public final LayeringAction redo;
  public final LayeringAction copyName;
  public final LayeringAction expand;

  public final LayeringAction flattenFolder;
  
  /**
   * Both fields are FilterAction instances; only the filterIn flag differs, and it picks which
   * request type createAction returns.
   */
  public final LayeringAction filterOut, filterIn;
  public final LayeringAction paste;
  public final LayeringAction unfilterContents;
  public final LayeringAction unfilterAll;
  
  public final LayeringAction filterToPrevious;
  public final LayeringAction filterToNext;
  
  public final LayeringAction filterOutTagged;
  public final LayeringAction filterInTagged;

  public final LayeringAction prefixParent;
  public final LayeringAction prefixPath;

  /**
   * The window and listener fields are assigned before any inner action is built because the inner
   * constructors read window.getHost() to get language strings and icons; moving those assignments
   * below the action creation would make the first inner constructor fail.
   */
  public CodeMapActions(RegionalController window, ViewPanel viewPanel, DiagramPanel diagramPanel, ILWModelListener iULWModelListener, ImageSource imageSource) {
    super(viewPanel, diagramPanel, imageSource);
    this.window = window;
    this.listener = iULWModelListener;

    addFolder = new AddFolderAction();
    addEntity = new AddEntityAction();
    
    comment = new CommentAction();
    rename =  new RenameAction();

    prefixParent = new PrefixParentAction();
    prefixPath = new PrefixPathAction();
    
    realize = new RealizeAction();
    wrap = new WrapAction();
    unwrap = new UnwrapAction();

    flattenEntity = new FlattenEntityAction();
    flattenFolder = new FlattenFolderAction();
    // Tidy and deep tidy share one class; the boolean sets both the label text and the canTidy and
    // TidyRequest depth.
    tidy = new TidyAction(false);
    deepTidy = new TidyAction(true);
    // The reversed variant swaps the two selected items before testing, so the same pair of cells
    // can be offered in either direction.
    dependencyReversed = new DependencyAction(true);
    dependency = new DependencyAction(false);
    copyName = new CopyNameAction();

    expand = new ExpandAction();
    expandCollapse = new ExpandCollapseAction();
    collapseAll = new CollapseAllAction();

    // The host configuration's windowlet is cast to ActionWindowlet, and the commands built below
    // take their metadata from it by string key instead of creating their own through
    // actionFactory.
    ActionWindowlet windowlet = (ActionWindowlet) (window.getHost().getConfiguration().getWindowlet());
    delete = new DeleteAction(windowlet.getAction("codemap-delete"));
    paste  = new PasteAction(windowlet.getAction("codemap-paste"));
    undo = new UndoAction(windowlet.getAction("codemap-undo"));
    redo = new RedoAction(windowlet.getAction("codemap-redo"));

    filterOut   = new FilterAction(windowlet.getAction("filter-out"), false);
    filterIn     = new FilterAction(windowlet.getAction("filter-in"), true);
    filterOutTagged = new TaggedFilterAction(windowlet.getAction("filter-out-tagged"), false);
    filterInTagged   = new TaggedFilterAction(windowlet.getAction("filter-in-tagged"), true);
    unfilterContents = new UnfilterContentsAction(windowlet.getAction("unfilter-contents"));
    unfilterAll = new UnfilterAllAction(windowlet.getAction("unfilter-all"));

    filterToPrevious =  new FilterToPreviousAction(windowlet.getAction("filter-to-previous"));
    filterToNext =  new FilterToNextAction(windowlet.getAction("filter-to-next"));

  }

  /**
   * Enabled on an open model when the selection is empty or every selected component is a Cell
   * whose item is editable and, unless allowEntities is set, a container; subclasses reuse it
   * through the constructor that takes metadata.
   */
  private class AddFolderAction extends SelectionAction {

    /**
     * When false, only container items qualify as targets; the entity subclass passes true so
     * editable non-container items qualify too.
     */
    private final boolean allowEntities;

    public AddFolderAction() {
      // Elements 0 and 1 of the language's add-folder strings become the two metadata arguments;
      // allowEntities is fixed to false.
      this(actionFactory.create(window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[0], window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[1]), false);
    }

    public AddFolderAction(ActionMetadata metadata, boolean allowEntities) {
      super(metadata);
      this.allowEntities = allowEntities;
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean enabled = false;

      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {
        enabled = true;
        
        // A null or empty selection leaves enabled true, so adding is offered with no selection at
        // all.
        if (cells != null && cells.length>0) {

          // The loop stops at the first cell that fails, and the result for the whole selection is
          // then false.
          for (int i = 0; enabled && i<cells.length; i++) {
            if (!(cells[i] instanceof Cell))
              enabled = false;
            else {
              Cell cell = (Cell)cells[i];
              
              if (cell.getPattern()==null || cell.getPattern().getItem ()==null)
                enabled = false;
              else {
                Item co = cell.getPattern().getItem ();
                // For example, with allowEntities false, an editable item that is not a container
                // disables the action, while the same item passes for the entity variant.
                enabled = co.isEditable() && (allowEntities || co.isContainer ());
              }
            }
          }
        }
      }

      setActionEnabled (diagram.getContext () !=null && enabled);
    }

    @Override
    protected LayerAction createAction() {

      // The final true separates this request from the entity variant, which passes false with the
      // same other arguments.
      return new AddRequest (window, diagram.getSelection (),
                             diagram.getContext (), true);
    }

  }

  /**
   * Inherits the folder enablement with allowEntities true and differs only in its strings and in
   * the false flag given to AddRequest.
   */
  private class AddEntityAction extends AddFolderAction {

    public AddEntityAction() {
      super(actionFactory.create(window.getHost ().getConfiguration ().getLanguage ().getAddEntityStrings ()[0], window.getHost ().getConfiguration ().getLanguage ().getAddEntityStrings ()[1]), true);
    }

    @Override
    protected LayerAction createAction() {
      return new AddRequest (window, diagram.getSelection (), diagram.getContext (), false);
    }

  }

  /**
   * Offers a "uses" dependency between exactly two selected graph items, with the label naming
   * both items or reading "Nothing to add" when no valid pair exists.
   */
  private class DependencyAction extends SelectionAction {

    /**
     * Slot 0 holds the user and slot 1 the used item; it is shared state between updateEnabled and
     * createAction, so createAction sees the pair from the last enablement check.
     */
    final GraphItem[] targets = new GraphItem[] { null, null };

    final boolean reversed;

    public DependencyAction(boolean reversed) {
      this(actionFactory.create("Dependency", null), reversed);
    }

    public DependencyAction(ActionMetadata metadata, boolean reversed) {
      super(metadata);
      this.reversed = reversed;
    }

    @Override
    protected void updateEnabled(Component2[] cells) {

      // Cleared on every call so a pair from an earlier selection never remains once the selection
      // changes.
      targets[0] = targets[1] = null;

      // target[0] uses target[1]
      if (window.isActive() && window.getHost().getModelManager().isModelOpen() && cells!=null && cells.length==2) {
        // Cell i fills slot i only when its item is a graph item; any other cell leaves its slot
        // null, which later disables the action.
        for (int i = 0; i<cells.length; i++) {
          if (cells[i] instanceof Cell) {
            Cell cell = (Cell)cells[i];
            if (cell.getPattern()!=null && cell.getPattern().getItem ()!=null) {
              Item co = cell.getPattern().getItem ();
              if (co.isGraphItem ())
                targets[i] = (GraphItem)co;
            }
          }
        }

        // flip actives for reverse action
        if (reversed) {
          // Swapping here makes the rest of the method, the label and the request always treat
          // slot 0 as the user of slot 1.
          GraphItem temp = targets[0];
          targets[0] = targets[1];
          targets[1] = temp;
        }
                
        // nullify target[0] if target[0] already uses target[1]        
        if (targets[0]!=null && targets[1]!=null) {          
          // The graph edge from the user's node to the used node is looked up first; a missing
          // edge keeps the pair valid.
          GraphEdge ge = targets[0].getGraphNode ().getEdgeTo (targets[1].getGraphNode ());
          // An edge exists and is already among the user's own dependencies. The target is dropped
          // here, so the action is not offered in that case.
          if (ge!=null && targets[0].getDependencies ().find(ge)!=null)
            targets[0] = null;          
          // An item that is an ancestor of the other is also dropped, so a container cannot be
          // made to use its own descendant.
          if (targets[0]!=null && targets[0].isAncestorOf (targets[1]))
            targets[0] = null;
        }
      }
        
      // update label text, and enablement
      if (targets[0]==null || targets[1]==null)
        getMetadata ().setText ("Nothing to add");
      else
        getMetadata ().setText ("Dependency \"" + targets[0].getName (false) + " uses " + targets[1].getName (false) + "\"");

      // Enabled only when both slots survived the checks above and the diagram has a context.
      setActionEnabled (diagram.getContext () !=null && targets[0]!=null && targets[1]!=null);
    }

    @Override
    protected LayerAction createAction() {
      // Relies on targets set by updateEnabled; if it was not run for the current selection, the
      // request gets stale or null items.
      return new DependencyRequest (window, targets[0], targets[1], diagram.getContext () );
    }

  }

  /**
   * Tidies either the single selected item or, with any other selection size, the root of the
   * current view.
   */
  private class TidyAction extends SelectionAction {

    private final boolean deep;

    public TidyAction(boolean deep) {
      // The description is assembled from the language's folder word in lower case, and the deep
      // flag adds "Recursively" to the text.
      super(actionFactory.create((deep ? "Deep tidy" : "Tidy"), "tidy.gif", (deep? "Recursively move ":"Move ") + " any items, that are in same scope as a sub-" + window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[0].toLowerCase () + ", into their own " + window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[0].toLowerCase ()));
      this.deep = deep;
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen()) {
        // With exactly one cell only that cell's item is asked canTidy; any other selection size
        // falls back to the current view's root, if there is a view.
        if (cells!=null && cells.length==1) {
          for (int i = 0; i<cells.length; i++) {
            if (cells[i] instanceof Cell) {
              Cell cell = (Cell)cells[i];
              if (cell.getPattern()!=null && cell.getPattern().getItem ()!=null)
                flag = cell.getPattern().getItem ().canTidy (deep);
            }
          }
        } else if (window.getCurrentView()!=null)
          flag = window.getCurrentView ().getRoot ().canTidy (deep);
      }

      setActionEnabled (diagram.getContext () !=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      // Mirrors the enablement split: one selected element is cast to Cell and its item tidied,
      // otherwise the view root is the target.
      if (diagram.getSelection ()!=null && diagram.getSelection ().size()==1) {        
        Item c = ((Cell)diagram.getSelection ().get(0)).getPattern ().getItem ();
        return new TidyRequest (window, c, diagram.getContext (), deep);
      } else {        
        return new TidyRequest (window, window.getCurrentView ().getRoot (), diagram.getContext (), deep);
      }
    }

  }

  /**
   * Flattening is offered when every selected cell resolves to container items or named-pattern
   * items and no resolved item is an ancestor of another; the entity and folder variants differ
   * only in the MultiTargetAction flag.
   */
  private class FlattenEntityAction  extends SelectionAction {

    public FlattenEntityAction() {
      // The literal "Flattened t" in the language's action name is replaced by "T", so a name such
      // as "Flattened to entities" would become "To entities".
      this(actionFactory.create(window.getHost ().getConfiguration ().getLanguage ().flattenToEntityActionName ().replace("Flattened t", "T"), "flatten.gif",
              "Move all " +
              window.getHost ().getConfiguration ().getLanguage ().getAddEntityStrings ()[0].toLowerCase () +
              "(s) in all sub-" +
              window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[0].toLowerCase () +
              "(s) up into the selected " +
              "" +
              window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[0].toLowerCase () +
              "(s)"
      ));

    }

    public FlattenEntityAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {

      boolean enabled = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {

        enabled = true;
        // Collects the resolved items of all selected cells so the ancestor test below can compare
        // every pair.
        List<Item> targets = new ArrayList<Item>();
        if (cells!=null && cells.length>0) {

          for (int i = 0; enabled && i<cells.length; i++) {
            if (!(cells[i] instanceof Cell))
              enabled = false;
            else {

              Cell cell = (Cell)cells[i];

              // Named-pattern cells contribute whatever items NamedPatternItems gathers, with no
              // container check and no duplicate check.
              if (cell.hasNamedPattern ())
                NamedPatternItems.collectItems(cell, targets);

              else {

                if (cell.getPattern() == null || cell.getPattern ().getItem ()==null || !cell.getPattern ().getItem ().isContainer ())
                  enabled = false;
                else {
                  // Direct items are added once even if several selected cells show the same item,
                  // so the pairwise test never compares an item with itself.
                  if (!targets.contains (cell.getPattern ().getItem ()))
                    targets.add(cell.getPattern().getItem ());
                }
              }
            }
          }
        }
        // nothing selected: use the root of the current view
        else {
          // An empty selection targets the current view's root, so flattening then applies to the
          // whole view.
          targets.add(window.getCurrentView ().getRoot ());
        }

        // if any target is a parent of other target(s) then disable
        if (enabled && targets.size()==0) {
          enabled = false;
        } else if (enabled) {
          // Every ordered pair is tested; for example, with targets A and B where A is an ancestor
          // of B, the pair (A, B) disables the action.
          Iterator<Item> io = targets.iterator();
          while (enabled && io.hasNext ()) {
            Item co = io.next();
            Iterator<Item> io2 = targets.iterator();
            while (enabled && io2.hasNext ()) {
              Item co2 = io2.next();
              if (co!=co2 && co.isAncestorOf (co2))
                enabled = false;
            }
          }
        }
      }

      setActionEnabled (diagram.getContext ()!=null && enabled);
    }

    @Override
    protected LayerAction createAction() {
      // True selects entity flattening; the folder subclass passes false with the same other
      // arguments.
      return new MultiTargetAction (window, diagram.getSelection (), diagram.getContext (), true);
    }

  }

  /**
   * Reuses the entity flattening enablement unchanged and only changes the label and the request
   * flag.
   */
  private class FlattenFolderAction extends FlattenEntityAction {

    public FlattenFolderAction() {
      super(actionFactory.create(window.getHost ().getConfiguration ().getLanguage ().flattenToLeafFolderActionName ().replace("Flattened t", "T"), "flatten.gif",
              "Move all leaf " +
              window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[0].toLowerCase () +
              "(s) in all sub-" +
              window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[0].toLowerCase () +
              "(s) up into the selected " +
              "" +
              window.getHost ().getConfiguration ().getLanguage ().getAddFolderStrings ()[0].toLowerCase () +
              "(s)"
      ));
    }

    @Override
    protected LayerAction createAction() {
      return new MultiTargetAction (window, diagram.getSelection (), diagram.getContext (), false);
    }

  }

  /**
   * Collapses every cell in the diagram context and is enabled only when nothing is selected.
   */
  private class CollapseAllAction extends SelectionAction {

    private ImageIcon icon;

    public CollapseAllAction() {
      super(actionFactory.create("<html>Collapse all", "collapse.gif"));
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      // Any selected component disables the action, regardless of the model state or context.
      if (cells==null || cells.length==0)
        super.setActionEnabled(true);
      else
        super.setActionEnabled(false);
    }

    /**
     * Bypasses createAction: an ApplyLayersAction over the context's cells is executed on its
     * controller's action queue, and then the diagram is redrawn.
     */
    @Override
    public void perform(Action action) {
      diagram.getSelection();
      // Both true flags are passed to getCells; the resulting list, whatever it includes, is the
      // set handed to ApplyLayersAction.
      List cells = diagram.getContext().getCells(true, true);
      ApplyLayersAction subAction = new ApplyLayersAction(cells, true);
      subAction.getController().getActionQueue ().execute(subAction);
      diagram.refresh(true);
    }

    @Override
    protected LayerAction createAction() {
      // Throws because perform is overridden and never asks for a request object.
      throw new IllegalStateException("should never be called here");
    }
  }

  /**
   * Toggles expansion of the selection through the double-click listener, switching its label and
   * icon between expand and collapse as the selection changes.
   */
  private class ExpandCollapseAction extends SelectionAction {

    private final Icon expandIcon;
    private final Icon collapseIcon;

    public ExpandCollapseAction() {
      super(actionFactory.create("", "expand.gif"));
      IconSource iconSource = window.getHost().getResources().getIconSource();
      expandIcon = iconSource.get("expand.gif").getIcon();
      collapseIcon = iconSource.get("collapse.gif").getIcon();
    }

    /**
     * Template method read by updateEnabled; ExpandAction overrides both label methods so the
     * shared enablement code shows its own text.
     */
    protected String expandLabel() {
      return "<html>Expand and auto-collapse <b>(Alt-Dbl-click)</b>";
    }

    protected String collapseLabel() {
      return "<html>Collapse all <b>(Alt-Dbl-click)</b>";
    }

    @Override
    protected void updateEnabled(Component2[] cells) {

      boolean enabled = false;

      // The expand label and icon are reset on each call, so an empty or invalid selection always
      // shows the expand form.
      getMetadata().setText(expandLabel());
      getMetadata().setIcon(expandIcon);

      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {

        if (cells!=null && cells.length==1) {

          if (cells[0] instanceof Cell) {
            Cell cell = (Cell)cells[0];
            // A single expanded cell shows the collapse form and a collapsed one the expand form.
            getMetadata().setText(cell.isExpanded()? collapseLabel() : expandLabel());
            getMetadata().setIcon(cell.isExpanded()? collapseIcon : expandIcon);
            // A plain cell is enabled only if its item has children; a named-pattern cell is
            // always enabled.
            if (!cell.hasNamedPattern()) {
              Item co = cell.getPattern().getItem ();
              enabled = (co!=null && co.getChildren().size()>0);
            } else
              enabled = true;
          }

        }
        // several cells: collapse when at least half of them are expanded
        else if (cells!=null && cells.length>1) {
          // Each expanded Cell adds 1 and each unexpanded Cell subtracts 1, and non-Cell
          // components count only in the length; for example, with three cells of which two are
          // expanded, count is 1 and 3/2 is 1, so collapse is shown.
          int count = 0;
          for (Component2 comp : cells)
            if (comp instanceof Cell)
              if (((Cell)comp).isExpanded()) count++;
              else count--;
          boolean collapse = false;
          // The integer division rounds down; for example, with four cells of which two are
          // expanded, count is 0 against 2, so the expand form is shown.
          if (count>=cells.length/2) collapse = true;
          getMetadata().setText(collapse? collapseLabel() : expandLabel());
          getMetadata().setIcon(collapse? collapseIcon : expandIcon);
          enabled = true;
        }

      }

      setActionEnabled (diagram.getContext () !=null && enabled );
    }

    /**
     * The first selected component, if it is a Component2, is mapped to its diagram node as the
     * target; the false flag separates this from the plain expand action.
     */
    @Override
    public void perform(Action action) {
      List cells = diagram.getSelection();
      AbstractCellNode target = null;
      if (cells!=null && cells.size()>0 && cells.get(0) instanceof Component2)
        target = diagram.getNodeMap().getNode((Component2)cells.get(0));
      // The work is delegated to the listener, as a double-click would be, rather than run as a
      // LayerAction.
      listener.diagramItemDoubleClicked(diagram, cells, target ,false);
    }

    @Override
    protected LayerAction createAction() {
      throw new IllegalStateException("should never be called here");
    }

  }

  /**
   * Shares the enablement and constructor of its parent and changes only the labels and the final
   * listener flag.
   */
  private class ExpandAction extends ExpandCollapseAction {

    @Override
    protected String expandLabel() {
      return "<html>Expand   <b>(Dbl-click)</b>";
    }

    @Override
    protected String collapseLabel() {
      return "<html>Collapse   <b>(Dbl-click)</b>";
    }

    @Override
    public void perform(Action action) {
      List cells = diagram.getSelection();
      AbstractCellNode target = null;
      if (cells!=null && cells.size()>0 && cells.get(0) instanceof Component2)
        target = diagram.getNodeMap().getNode((Component2)cells.get(0));
      // Passes true where the parent passes false, so the listener receives the plain double-click
      // form.
      listener.diagramItemDoubleClicked(diagram, cells, target ,true);
    }
  }

  /**
   * Pastes the editor's clipboard into the diagram context, or into a single selected cell.
   */
  private class PasteAction extends SelectionAction {

    public PasteAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {
        // The session editor's canPaste gates everything else.
        flag = window.getHost().getModelManager().getSession ().getEditor ().canPaste();
        // can't paste into selection if selection > 1
        if (flag) {
          // Reads diagram.getSelection rather than the cells argument: an empty selection or one
          // Cell is allowed, while one non-Cell element or several elements disable paste.
          if (diagram.getSelection ()!=null && diagram.getSelection ().size()==1) {
            if (!(diagram.getSelection ().get(0) instanceof Cell))
              flag = false;
          } else if (diagram.getSelection ()!=null && diagram.getSelection ().size()>1)
            flag = false;
        }
      }

      setActionEnabled (diagram.getContext () !=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      // Any selection other than exactly one element passes a null target cell, so the paste goes
      // into the context itself.
      if (diagram.getSelection ()==null || diagram.getSelection ().size()!=1)
        return new PasteRequest(window, diagram.getContext (), null);
      else
        return new PasteRequest(window, diagram.getContext (), (Cell)diagram.getSelection ().get(0));
    }

  }

  /**
   * Enabled purely by the session editor's undo state, ignoring the selection.
   */
  private class UndoAction extends SelectionAction {

    public UndoAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ())
        flag = window.getHost().getModelManager().getSession ().getEditor ().canUndo();

      setActionEnabled (diagram.getContext ()!=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      return new UndoRequest(window, diagram.getContext ());
    }

  }

  /**
   * Enabled purely by the session editor's redo state, ignoring the selection.
   */
  private class RedoAction extends SelectionAction {

    public RedoAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ())
        flag = window.getHost().getModelManager().getSession ().getEditor ().canRedo();

      setActionEnabled (diagram.getContext () !=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      return new RedoRequest(window, diagram.getContext ());
    }

  }

  /**
   * Moves the filter back one step when the session editor reports a previous filter; the
   * selection is ignored.
   */
  private class FilterToPreviousAction extends SelectionAction {

    public FilterToPreviousAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ())
        flag = window.getHost().getModelManager().getSession ().getEditor ().canFilterToPrevious();
      setActionEnabled (diagram.getContext () !=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      return new FilterToPreviousRequest(window, diagram.getContext (), false);
    }

  }

  /**
   * Moves the filter forward one step when the session editor reports a next filter; the selection
   * is ignored.
   */
  private class FilterToNextAction extends SelectionAction {

    public FilterToNextAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ())
        flag = window.getHost().getModelManager().getSession ().getEditor ().canFilterToNext();
      setActionEnabled (diagram.getContext () !=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      return new FilterToNextRequest(window, diagram.getContext ());
    }

  }

  /**
   * Restores filtered-out contents under one selected item.
   */
  private class UnfilterContentsAction extends SelectionAction {

    public UnfilterContentsAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean flag = false;
      // Requires exactly one Cell whose pattern has an item; only then is the item asked whether
      // it has filtered contents.
      if (window.isActive() && window.getHost().getModelManager().isModelOpen () &&
            (cells!=null && cells.length==1 && cells[0] instanceof Cell && ((Cell)cells[0]).getPattern ()!=null && ((Cell)cells[0]).getPattern().getItem ()!=null))
        flag = ((Cell)cells[0]).getPattern().getItem ().hasFilteredContents();

      setActionEnabled (diagram.getContext () !=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      // Repeats the enablement test on the live selection and returns null when it no longer
      // holds.
      List cells = diagram.getSelection();
      if (cells!=null && cells.size()==1 && cells.get(0) instanceof Cell &&
           ((Cell)cells.get(0)).getPattern ()!=null && ((Cell)cells.get(0)).getPattern ().getItem ()!=null)
        return new UnhideAction(window, ((Cell)cells.get(0)).getPattern ().getItem (), diagram.getContext());
      else
        return null;
    }

  }

  /**
   * Restores everything filtered out in the current view, starting from the view's filterRoot.
   */
  private class UnfilterAllAction extends SelectionAction {

    public UnfilterAllAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {
      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ())
        flag = window.getCurrentView().filterRoot .hasFilteredContents();
      setActionEnabled (diagram.getContext () !=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      return new UnhideAction(window, window.getCurrentView ().filterRoot, diagram.getContext());
    }

  }

  /**
   * Filters the diagram to the selection when filterIn is set, or filters the selection out
   * otherwise.
   */
  private class FilterAction extends SelectionAction {

    final boolean filterIn;

    public FilterAction(ActionMetadata metadata, boolean filterIn) {
      super(metadata);
      this.filterIn = filterIn;
    }

    @Override
    public void updateEnabled(Component2[] cells) {
      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {
        if (cells!=null && cells.length>0) {
          // One usable cell is enough: the loop breaks at the first cell that resolves to an item,
          // and other selected components are ignored.
          for (int i = 0; i<cells.length; i++) {
            if (cells[i] instanceof Cell) {
              Cell cell = (Cell)cells[i];
              if (cell.hasNamedPattern()) {
                List targets = new ArrayList();
                NamedPatternItems.collectItems(cell, targets);
                if (targets.size()!=0) {
                  flag = true;
                  break;
                }
              } else if (cell.getPattern ()!=null && cell.getPattern ().getItem ()!=null) {
                flag = true;
                break;
              }
            }            
          }          
        }
      }

      setActionEnabled (diagram.getContext ()!=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      // SingleEntityAction serves the filter-in case and MultiEntityAction the filter-out case,
      // both over the whole selection.
      if (filterIn)
        return new SingleEntityAction (window, diagram.getSelection ());
      else
        return new MultiEntityAction (window, diagram.getSelection ());
    }

  }

  /**
   * Filters in or out all context cells whose item is tagged, independent of the current
   * selection.
   */
  private class TaggedFilterAction extends SelectionAction {

    final boolean filterIn;

    public TaggedFilterAction(ActionMetadata metadata, boolean filterIn) {
      super(metadata);
      this.filterIn = filterIn;
    }

    @Override
    public void updateEnabled(Component2[] cells) {
      boolean flag = false;
      // The search stops at the first tagged cell, so enablement does not scan the whole context
      // when a match is found early.
      if (diagram.getContext () !=null && window.isActive() && window.getHost().getModelManager().isModelOpen ()) {
        List targets = collectTagged (true);
        if (targets.size()>0)
          flag = true;
      }
      setActionEnabled (diagram.getContext () !=null && flag);
    }

    /**
     * A cell is tagged when it has no named pattern and its item's mark at index 2 equals 1;
     * onlyFirstOccurrence makes the list hold at most one cell.
     */
    private List collectTagged(boolean onlyFirstOccurrence) {
      List targets = new ArrayList();
      List cells = diagram.getContext().getCells(true, true);
      // Iterates from the last context cell to the first, so the returned list is in reverse
      // context order.
      for (int i = cells.size()-1; i>=0; i--) {

        Cell cell = (Cell)cells.get(i);
        if (!cell.hasNamedPattern() &&
              (cell.getPattern()!=null && cell.getPattern ().getItem ()!=null) &&
                cell.getPattern ().getItem ().getMark(2)==1) {
          targets.add(cell);
          if (onlyFirstOccurrence)
            return targets;
        }

      }
      return targets;
    }

    @Override
    protected LayerAction createAction() {
      // The full tagged list is gathered again at run time rather than reusing the single cell
      // found during enablement.
      if (filterIn)
        return new SingleEntityAction(window, collectTagged (false));
      else
        return new MultiEntityAction (window, collectTagged (false));
    }

  }


  /**
   * Deletes the selection when it is made only of item-backed cells or only of links, plus any
   * named-pattern cells that gather items.
   */
  private class DeleteAction extends SelectionAction {

    public DeleteAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    public void updateEnabled(Component2[] cells) {
      boolean flag = false;

      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {
        // cells and links can't be deleted together
        if (cells!=null && cells.length>0) {
          flag = true;

          // isPhysical records that an item-backed cell was seen and isChecking that a link was
          // seen; once both are set, the action is disabled.
          boolean isPhysical = false;
          boolean isChecking = false;

          for (int i = 0; i<cells.length; i++) {
            if (cells[i] instanceof Cell) {
              Cell cell = (Cell)cells[i];
              // A named-pattern cell counts as neither kind, so it can be combined with either
              // cells or links as long as it gathers at least one item.
              if (cell.hasNamedPattern()) {
                List targets = new ArrayList();
                NamedPatternItems.collectItems(cell, targets);
                if (targets.size()==0) {
                  flag = false;
                  break;
                }
              } else {
                if (cell.getPattern () ==null || cell.getPattern ().getItem ()==null) {
                  flag = false;
                  break;
                }
                else {
                  // For example, with a selection of [Link, Cell with item], isChecking is set
                  // first and this cell then disables delete; two links alone stay enabled.
                  isPhysical = true;
                  if (isChecking) {
                    flag = false; 
                    break;
                  }
                }
              }
            } 
            else if (cells[i] instanceof Link) {
              isChecking = true;
              if (isPhysical) {
                flag = false; 
                break;
              }
            }
            else {
              // Any component that is neither a Cell nor a Link disables delete at once.
              flag = false; break;
            }
          }          
        }

      }

      setActionEnabled (diagram.getContext ()!=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      // DeleteRequest receives the raw selection, so mixed named-pattern cells and links reach it
      // together.
      return new  DeleteRequest(window, diagram.getSelection ());
    }

  }

  /**
   * Inherits from the folder action only to use its constructor; enablement is replaced so every
   * selected component must be a Cell with an item, while editability and the container kind are
   * not checked.
   */
  private class CommentAction extends AddFolderAction {

    public CommentAction() {
      this(actionFactory.create("Comment", "annotate.gif", "Insert a comment associated with the selected item(s) into the action list"));
    }

    public CommentAction(ActionMetadata metadata) {
      super(metadata, false);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {

      boolean enable = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {

        enable = true;

        // An empty or null selection keeps the action enabled.
        if (cells!=null && cells.length>0) {
          for (int i = 0; i<cells.length; i++) {
            if (cells[i] instanceof Cell) {
              Cell cell = (Cell)cells[i];
              // The empty branch accepts a cell that has an item; only the else branch changes the
              // result.
              if (cell.getPattern()!=null && cell.getPattern ().getItem ()!=null) {
              } else {
                enable = false; break;
              }
            } else {
              enable = false; break;
            }
          }
        }
      }

      setActionEnabled (diagram.getContext ()!=null && enable);
    }

    @Override
    protected LayerAction createAction() {
      // The comment request is built from the whole selection and the context.
      return new CommentRequest(window, diagram.getSelection (), diagram.getContext ());
    }

  }

  /**
   * Reuses the comment enablement rule unchanged and only builds a CopyNamesAction instead.
   */
  private class CopyNameAction extends CommentAction {

    public CopyNameAction() {
      super(actionFactory.create("Copy name", "copy.gif", "Copy the fully qualified name of the selected items to the clipboard"));
    }

    @Override
    protected LayerAction createAction() {
      return new CopyNamesAction(window, diagram.getSelection (), diagram.getContext ());
    }

  }

  /**
   * Renames exactly one selected Cell that has an item.
   */
  private class RenameAction extends SelectionAction {

    public RenameAction() {
      super(actionFactory.create("Rename", "rename.gif"));
    }

    @Override
    protected void updateEnabled(Component2[] cells) {

      boolean enable = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {
        // Any other selection size, a non-Cell or a cell without an item leaves rename disabled.
        if (cells!=null && cells.length==1 && cells[0] instanceof Cell && ((Cell)cells[0]).getPattern ()!=null && ((Cell)cells[0]).getPattern ().getItem ()!=null)
          enable = true;

      }

      setActionEnabled (diagram.getContext ()!=null && enable);
    }

    @Override
    protected LayerAction createAction() {
      return new RenameRequest(window, diagram.getSelection (), diagram.getContext ());
    }

  }

  /**
   * Offered when at least one selected plain cell's item has a parent that is not the root; the
   * request then prefixes names with their parent.
   */
  private class PrefixParentAction extends SelectionAction {

    public PrefixParentAction() {
      this(actionFactory.create("Prefix parent"));
    }

    public PrefixParentAction(ActionMetadata metadata) {
      super(metadata);
    }

    @Override
    protected void updateEnabled(Component2[] cells) {


      boolean flag = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {

        if (cells!=null && cells.length>0)
          for (int i = 0; i<cells.length; i++)
            if (cells[i] instanceof Cell) {
              Cell cell = (Cell)cells[i];
              if (!cell.hasNamedPattern()) {
                Item co = cell.getPattern ().getItem ();
                // Items directly under the root are skipped, because they have no parent name to
                // add; one qualifying item is enough to enable.
                if (co!=null && co.getParent ()!=null && !co.getParent ().isRoot()) {
                  flag = true;
                  break;
                }
              }
            } 
          

      }
      
      setActionEnabled (diagram.getContext ()!=null && flag);
    }

    @Override
    protected LayerAction createAction() {
      // QualifiedRenameAction receives the whole selection, including any cells that did not
      // qualify.
      return new QualifiedRenameAction(window, diagram.getSelection (), diagram.getContext ());
    }

  }

  /**
   * Shares the parent-prefix enablement rule and only swaps the request for a PrefixPathRequest.
   */
  private class PrefixPathAction extends PrefixParentAction {

    public PrefixPathAction() {
      super(actionFactory.create("Prefix path"));
    }

    @Override
    protected LayerAction createAction() {
      return new PrefixPathRequest(window, diagram.getSelection (), diagram.getContext ());
    }

  }

  /**
   * Removes each selected item and moves its children up; it extends FlattenEntityAction but
   * replaces both enablement and request.
   */
  private class UnwrapAction extends FlattenEntityAction {

    public UnwrapAction() {
      super(actionFactory.create("Unwrap", "unwrap.gif", "Remove the selected item(s) and move contained item(s) up to this scope"));
    }

    @Override
    protected void updateEnabled(Component2[] cells) {

      boolean enabled = false;

      if (window.isActive() && window.getHost().getModelManager().isModelOpen () && cells!=null && cells.length > 0) {
        // Each cell must pass every check, and the first failure breaks out with enabled false.
        for (int i = 0; i<cells.length; i++) {
          if (!(cells[i] instanceof Cell)) {
            enabled = false; break;
          }
          Cell cell = (Cell)cells[i];
          if (cell.hasNamedPattern()) {
            enabled = false; break;
          }
          if (cell.getPattern ()==null || cell.getPattern ().getItem ()==null) {
            enabled = false; break;
          }
          // A graph item whose parent is not a graph item cannot be unwrapped.
          if (cell.getPattern ().getItem ().isGraphItem() && cell.getPattern ().getItem ().getParent ()!=null && !cell.getPattern ().getItem ().getParent ().isGraphItem()) {
            enabled = false; break;
          }
          // nothing to unwrap
          if (cell.getPattern ().getItem ().getChildren().size()==0) {
            enabled = false; break;
          }
          // It is set true after each cell passes, but any later failure resets it and breaks, so
          // a true result means every cell passed.
          enabled = true;
        }
      }

      setActionEnabled (diagram.getContext ()!=null && enabled);
    }

    @Override
    protected LayerAction createAction() {
      return new UnwrapRequest(window, diagram.getSelection (), diagram.getContext ());
    }

  }

  /**
   * Moves the selected items into a new parent at their shared scope; it is enabled only when all
   * resolved items have the same parent.
   */
  private class WrapAction extends SelectionAction {

    public WrapAction() {
      super(actionFactory.create("Wrap", "wrap.gif", "Move the selected item(s) into a new parent at the same scope"));
    }

    @Override
    protected void updateEnabled(Component2[] cells) {

      boolean enabled = false;

      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {

        if (cells!=null && cells.length > 0) {
          
          enabled = true;
          List targets = new ArrayList();
          
          for (int i = 0; i<cells.length; i++) {
            if (cells[i] instanceof Cell) {
              Cell cell = (Cell)cells[i];

              // Named-pattern cells add their gathered items, and direct items are added once even
              // if shown by several cells; a cell with neither disables the action.
              if (cell.hasNamedPattern()) {
                NamedPatternItems.collectItems(cell, targets);
              } else if (cell.getPattern ()!=null && cell.getPattern ().getItem ()!=null) {              
                if (!targets.contains(cell.getPattern().getItem ())) 
                  targets.add(cell.getPattern().getItem ());
              } else {
                enabled = false;
                break;
              }
                
            } else {
              enabled = false;
              break;
            }
          }

          // all targets must share the same parent
          if (enabled) {
            // A selection whose named patterns gather nothing leaves no targets and disables wrap.
            if (targets.size()==0) {
              enabled = false;
            } else {
              Item firstCat = null;
              // Parents are compared by reference to the first item's parent; for example, items
              // under P and Q give a mismatch and disable wrap.
              for (Iterator i = targets.iterator(); enabled && i.hasNext(); ) {
                Item currentCat = (Item)i.next();
                if (firstCat==null)
                  firstCat = currentCat.getParent();
                else if (firstCat != currentCat.getParent())
                  enabled = false;
              }
            }
          }
          
        }

      }

      setActionEnabled (diagram.getContext ()!=null && enabled);
    }

    @Override
    protected LayerAction createAction() {
      return new WrapRequest(window, diagram.getSelection (), diagram.getContext ());
    }

  }

  /**
   * Turns selected logical groups into physical items and is enabled only when every selected
   * component is a Cell with a named pattern.
   */
  private class RealizeAction extends SelectionAction {

    public RealizeAction() {
      super(actionFactory.create("Realize", "realize-partitions.gif", "Convert the selected logical groups into new physical items"));
    }

    @Override
    protected void updateEnabled(Component2[] cells) {

      boolean enabled = false;
      if (window.isActive() && window.getHost().getModelManager().isModelOpen ()) {
        if (cells!=null && cells.length > 0) {
          enabled = true;

          Object template = null;

          for (int i = 0; i<cells.length; i++) {
            if (cells[i] instanceof Cell) {
              Cell cell = (Cell)cells[i];
              // A single plain cell or a non-Cell anywhere in the selection disables realize.
              if (!cell.hasNamedPattern()) {
                enabled = false; break;
              }
            } else {
              enabled = false; break;
            }
          }
        }

      }

      setActionEnabled (diagram.getContext ()!=null && enabled);
    }

    @Override
    protected LayerAction createAction() {
      // RealiseAction is built from the whole selection and the diagram context.
      return new RealiseAction(window, diagram.getSelection (), diagram.getContext ());
    }

  }

}
