/*
 * Shows one layered diagram at a time in a DiagramPane wrapped by a DiagramView, inside a
 * SwitchPanel that can swap in an HTML help label instead. The constructor builds the pane, the
 * shared DiagramActions, the window menu, the viewing-options menu and the context-menu builders,
 * then detaches any diagram. Navigation and content loading go through showDiagram, which moves
 * this windowlet's command-stack listener from the old diagram to the new one so later edits
 * arrive in editPerformed. Pane selections pass through toCellArray into applySelection, which
 * recomputes which actions are enabled, and save/restore persist the pane's display flags under
 * this windowlet's state key.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.graph.SlicedGraph;
import com.miretra.foundation.layering.commands.PhysicalExpandCommand;
import com.miretra.foundation.layering.commands.LayoutCommand;
import com.miretra.foundation.layering.runtime.RuntimeDiagram;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserPage;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.common.ImageExportAction;
import com.miretra.seaview.browser.Navigatable;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.WindowletController;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.ManagedAction;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.diagram.DiagramPane;
import com.miretra.widgets.layering.diagram.DiagramView;
import com.miretra.widgets.layering.DiagramFlags;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import org.jdom.Element;

/**
 * Acts as the listener for diagram edits, pane clicks and highlights, radio-group item changes and
 * project events, and as the Persistable that stores the viewing flags.
 */
public class DiagramViewerWindowlet extends AbstractWindowlet implements ILWModelListener, com.miretra.foundation.layering.DiagramModelListener, com.miretra.util.state.Persistable, com.miretra.widgets.actions.ItemSelectionListener, ProjectListener {

   /**
    * Holds either diagramView or emptyLabel, and getContent hands this panel out, so showDiagram
    * swaps the visible content by calling setView on it.
    */
   private final com.miretra.widgets.panels.SwitchPanel viewPanel;
   private final DiagramView diagramView;
   /**
    * The pane that owns the current diagram, its selection and its DiagramFlags; every handler
    * below reads the current diagram and selected cells from here.
    */
   final DiagramPane diagramPane;

   //  the empty diagram message that is shown when no diagram
   //  is selected
   private final JLabel emptyLabel;

   /**
    * Supplies most actions for the window menu, the viewing menu and the context menu;
    * applySelection feeds it each new cell selection.
    */
   private final com.miretra.widgets.layering.diagram.DiagramActions viewActions;
   /**
    * Holds an ExportHandler; CopyToClipboardHandler casts this field to ImageExportAction, so it
    * must keep holding that type.
    */
   protected final ActionHandler copyAction;
   protected final ActionHandler copyToClipboardAction;

   /**
    * Enabled by loadContent and disabled by clearContent, so the viewing options are only usable
    * while an item tree is loaded.
    */
   private final JMenu viewingMenu;

   // what item under the mouse, used for status text
   private Object highlightedItem = null;

   /**
    * Each check item's selected state is set by restore from the matching DiagramFlags value after
    * that flag has been applied.
    */
   private final JCheckBoxMenuItem showOverridesItem;
   /**
    * Built from lockedAction but not put in the viewing menu here; restore marks it selected
    * whatever was saved.
    */
   private final JCheckBoxMenuItem lockedItem;
   private final JCheckBoxMenuItem showViolationsItem;
   private final JCheckBoxMenuItem showIconOnCellItem;
   private final JCheckBoxMenuItem showDependenciesOnHoverItem;
   private final JCheckBoxMenuItem disableUnassocCellsItem;
   private final JCheckBoxMenuItem compressHorizontalItem;
   private final JCheckBoxMenuItem compressVerticalItem;

   /**
    * Together with secondaryLayoutItem this forms the labelShape radio group built in the
    * constructor.
    */
   private final JRadioButtonMenuItem showNameOnCellItem;
   private final JRadioButtonMenuItem secondaryLayoutItem;

   /**
    * The three dependency-style items form the lineStyle group; restore selects one of them by the
    * saved style, 0 for none, 1 for only and 2 for all.
    */
   private final JRadioButtonMenuItem dependenciesOnlyItem;
   private final JRadioButtonMenuItem dependenciesNoneItem;
   private final JRadioButtonMenuItem dependenciesAllItem;

   /**
    * Shows or hides the diagram view's overview from a check item in the viewing menu.
    */
   private final OverviewToggle overviewToggle;

   /**
    * Passed to the DiagramPane as its click handler; these handlers are created in field
    * initializers, which Java runs after the superclass constructor returns and before the
    * constructor body, so the inherited context they read must already be set by then.
    */
   private ExpandHandler clickHandler = new ExpandHandler();

   private PhysicalExpandHandler physicalExpandAction = new PhysicalExpandHandler();
   private LevelizeHandler levelizeAction = new LevelizeHandler();
   private DeepLevelizeHandler deepLevelizeAction = new DeepLevelizeHandler();

   private final boolean ownsState = false;

   /**
    * Page context for the pane, built from the session's current page and UI resources; it also
    * carries the page as editable when the page supports editing.
    */
   private final com.miretra.seaview.pages.PageContext pageContext;

   public DiagramViewerWindowlet(WindowletController pController, Element pState) {

      super(pController, pState, true);

      // Registers for project events; of the project callbacks below only
      // projectPerspectiveChanged acts, by recomputing action states.
      pController.getProjectNotifier().addProjectListener(this);

      BrowserPage diagramPage = context.getSession().getPage();
      pageContext = new com.miretra.seaview.pages.PageContext(diagramPage, context.getUi().getResources(), true);
      if (diagramPage instanceof com.miretra.seaview.pages.EditablePage)
         pageContext.setEditablePage((com.miretra.seaview.pages.EditablePage)diagramPage);

      // The pane receives clickHandler and menuSupport now, although menuSupport is only
      // initialized and given its builders further down.
      diagramPane = new DiagramPane(null, clickHandler, menuSupport, pageContext, true, this);
      // The listener is added before initialize so callbacks raised during initialization already
      // reach this windowlet.
      diagramPane.addDiagramListener(this);
      diagramPane.initialize();

      // Registering with the shared ToolTipManager is what lets Swing show the pane's tooltips.
      ToolTipManager.sharedInstance().registerComponent(diagramPane);

      // The view wraps the pane; its overview becomes the target of overviewToggle below.
      diagramView = new DiagramView(diagramPane, null);

      //  the empty message, which is shown as an alternative to
      //  the diagram view if no diagram model is set
      emptyLabel = new EmptyDiagramLabel();

      viewPanel = new com.miretra.widgets.panels.SwitchPanel();
      viewPanel.setView(diagramView);

      // Creates every diagram action from the pane, the view and the UI action factory; later menu
      // code only adds these existing actions.
      viewActions = new com.miretra.widgets.layering.diagram.DiagramActions(diagramPane, diagramView, context.getUi().getActionFactory());

      // populate the windowlet menu
      windowMenu.add(viewActions.zoomToFitAction.getAction());
      windowMenu.add(viewActions.editCellAction.getAction());
      windowMenu.add(viewActions.searchAction.getAction());
      windowMenu.addSeparator();
      windowMenu.add(viewActions.undoAction.getAction());
      windowMenu.add(viewActions.redoAction.getAction());
      windowMenu.addSeparator();

      // Created before copyAction but only calls it when performed, by which time copyAction has
      // been assigned.
      copyToClipboardAction = new CopyToClipboardHandler();
      windowMenu.add(context.getUi().getMenuFactory().createMenuItem(copyToClipboardAction.getAction()));
      windowMenu.addSeparator();

      copyAction = new ExportHandler(context);
      windowMenu.add(context.getUi().getMenuFactory().createMenuItem(copyAction.getAction()));
      windowMenu.addSeparator();

      viewingMenu = createMenu("Viewing options");

      // The placeholder label is only the initial target; the next lines replace it with the
      // view's overview before the menu item can be used.
      Component c = new JLabel("Birds Eye View goes here");
      overviewToggle = new OverviewToggle(c, "Show overview for large diagrams");
      overviewToggle.target = diagramView.getOverview();
      viewingMenu.add(overviewToggle.menuItem);

      showIconOnCellItem = new JCheckBoxMenuItem(viewActions.showIconOnCellAction.getAction());
      viewingMenu.add(showIconOnCellItem);

      compressHorizontalItem = new JCheckBoxMenuItem(viewActions.compressHorizontalAction.getAction());
      viewingMenu.add(compressHorizontalItem);

      compressVerticalItem = new JCheckBoxMenuItem(viewActions.compressVerticalAction.getAction());
      viewingMenu.add(compressVerticalItem);

      viewingMenu.addSeparator();

      // Pairs each label-shape radio item with its action in one group, with this windowlet passed
      // as the group's listener.
      RadioGroup labelShape = new RadioGroup(this);

      showNameOnCellItem = new JRadioButtonMenuItem(viewActions.showNameOnCellAction.getAction());
      viewingMenu.add(showNameOnCellItem);
      labelShape.add(showNameOnCellItem, viewActions.showNameOnCellAction);

      secondaryLayoutItem = new JRadioButtonMenuItem(viewActions.secondaryLayoutAction.getAction());
      viewingMenu.add(secondaryLayoutItem);
      labelShape.add(secondaryLayoutItem, viewActions.secondaryLayoutAction);

      viewingMenu.addSeparator();

      showOverridesItem = new JCheckBoxMenuItem(viewActions.showOverridesAction.getAction());
      viewingMenu.add(showOverridesItem);

      showViolationsItem = new JCheckBoxMenuItem(viewActions.showViolationsAction.getAction());
      viewingMenu.add(showViolationsItem);

      disableUnassocCellsItem = new JCheckBoxMenuItem(viewActions.disableUnassocCellsAction.getAction());
      viewingMenu.add(disableUnassocCellsItem);

      viewingMenu.addSeparator();

      // Same grouping for the three dependency-line styles, in the order none, only, all.
      RadioGroup lineStyle = new RadioGroup(this);

      dependenciesNoneItem = new JRadioButtonMenuItem(viewActions.dependenciesNoneAction.getAction());
      viewingMenu.add(dependenciesNoneItem);
      lineStyle.add(dependenciesNoneItem, viewActions.dependenciesNoneAction);

      dependenciesOnlyItem = new JRadioButtonMenuItem(viewActions.dependenciesOnlyAction.getAction());
      viewingMenu.add(dependenciesOnlyItem);
      lineStyle.add(dependenciesOnlyItem, viewActions.dependenciesOnlyAction);

      dependenciesAllItem = new JRadioButtonMenuItem(viewActions.dependenciesAllAction.getAction());
      viewingMenu.add(dependenciesAllItem);
      lineStyle.add(dependenciesAllItem, viewActions.dependenciesAllAction);

      viewingMenu.addSeparator();

      showDependenciesOnHoverItem = new JCheckBoxMenuItem(viewActions.showDependenciesOnHoverAction.getAction());
      viewingMenu.add(showDependenciesOnHoverItem);

      lockedItem = new JCheckBoxMenuItem(viewActions.lockedAction.getAction());

      // Initialized before any builder is added, and after the pane already holds a reference to
      // it.
      menuSupport.initialize();

      // setup the context menu
      menuSupport.addMenuBuilder(new ContextMenuBuilder(context));
      menuSupport.addMenuBuilder(new com.miretra.seaview.browser.common.menus.StandardMenuBuilder(context, this));


      // With alsoScroll false, showDiagram keeps diagramView in the panel, clears it and detaches
      // any diagram; clearContent also disables the viewing menu.
      this.clearContent(null);  //  start by showing the "no diagram set" message
      // A null cell array disables the selection-based actions: physical expand needs exactly one
      // cell and levelize needs a shown diagram.
      applySelection((com.miretra.foundation.layering.DiagramElement[])null);
   }


   /**
    * Also used by refreshCaption as the prefix of the title, e.g. "Diagram: Core".
    */
   public String getDefaultTitle() {
      return "Diagram";
   }

   public java.awt.Component getContent() {
      return viewPanel;
   }

   /**
    * Returns the highlighted item's toString, or null when nothing is under the mouse, which
    * clearContent forces by resetting highlightedItem.
    */
   @Override
   public String getStatusText() {

      if (highlightedItem != null) {
         return highlightedItem.toString();
      }

      return null;
   }

   public void itemSelected(Object item) {
   }

   /**
    * Loads the content for the given item tree.
    *
    * @param newRoot the root of the item tree.
    */
   @Override
   protected void loadContent(ItemTree newRoot) {

      //  enable the diagrams menu
      viewingMenu.setEnabled(true);

      // Any exception while loading is swallowed, leaving the menu enabled and the new item tree
      // set even if the rest failed.
      try {
         //  set the diagram root
         diagramPane.itemTree = newRoot;

         //  show the empty message if there are no diagrams
         context.getArchitecture().getDiagramList().setSeparator(context.getSession().getPage().getPatternProvider().getHStringSeparator());
         // With no diagrams, showDiagram is called with alsoScroll true and a navigation that
         // holds no diagram, which swaps the empty help label into the panel and detaches any
         // diagram still shown.
         if (context.getArchitecture().getDiagramList().size() == 0) {
            showDiagram(new DiagramNavigation(new Object(), null), true);
         } else {
            diagramView.refresh();
         }

      } catch (Exception ex) {
         // errors while loading are ignored
      }
   }


   /**
    * Clears this diagram viewer.
    */
   @Override
   protected void clearContent(ItemTree oldRoot) {
      // Dropping the tree and highlight first means status text returns null until the next
      // highlight.
      diagramPane.itemTree = null;
      highlightedItem = null;

      //  disable the diagrams menu
      viewingMenu.setEnabled(false);

      showDiagram(null, false);

   }

   /**
    * Refreshes this diagram viewer.
    */
   @Override
   protected void refreshContent(ItemTree newRoot, com.miretra.seaview.browser.RefreshEvent pEvt) {
      // Relayouts the pane then repaints the view; the new root and the refresh event are not used
      // here.
      diagramPane.relayout(true);
      diagramView.refresh();
   }

   // -- NAVIGATABLE --
   public void navigated(Navigatable navigationInfo) {
      // Only DiagramNavigation values are handled, always with alsoScroll true, so one carrying no
      // diagram brings up the empty label.
      if (navigationInfo instanceof DiagramNavigation) {
         showDiagram((DiagramNavigation)navigationInfo, true);
      }
   }

   // -- ILWMODELLISTENER

   public void editPerformed(com.miretra.foundation.layering.ModelEvent modelEvent) {
      //  pass the edit event to the diagram pane
      if (!((modelEvent instanceof com.miretra.foundation.layering.commands.ViewCommand ||
         (modelEvent instanceof LayoutCommand)))) {
         // View and layout commands are skipped; any other edit is applied to the pane, the
         // caption is refreshed in case the name changed, actions are re-enabled for the current
         // selection through toCellArray, and the view is repainted.
         diagramPane.applyEdit(modelEvent);
         refreshCaption();
         toCellArray(diagramPane.getSelectedCells());
         diagramView.refresh();
      }
   }


   // shows the name of the current diagram in the title
   public void refreshCaption() {

      // Without a diagram the title is just the default, e.g. "Diagram".
      if (diagramPane.getDiagram() != null) {
         String usefulName = diagramPane.getDiagram().getName();
         setTitle(getDefaultTitle() + ": " + usefulName);
      } else {
         setTitle(getDefaultTitle());
      }
   }


   @Override
   public HiSelection getHiSelection() {

      // Returns null when the pane reports no selected-cell list, otherwise wraps that list as a
      // cell selection.
      com.miretra.seaview.browser.common.CellSelection ret = null;
      List selectedCells = diagramPane.getSelectedCells();
      if (selectedCells != null) {
         ret = new com.miretra.seaview.browser.common.CellSelection(selectedCells);
      }
      return ret;
   }


   /* -- diagram navigation */


   /**
    * Opens the diagram contained in the diagram info specified.
    */
   private void showDiagram(DiagramNavigation toDiag, boolean alsoScroll) {

      // show the empty message if no diagram is given
      if (alsoScroll && (toDiag == null || toDiag.getDiagram() == null)) {
         // The empty label appears only when alsoScroll is true and there is no diagram; a call
         // with alsoScroll false always keeps diagramView in the panel.
         viewPanel.setView(emptyLabel);
      } else {
         viewPanel.setView(diagramView);
      }

      // The reload below runs only when the navigation did not come from this pane and names a
      // different diagram, so a navigation raised by the pane or naming the shown diagram leaves
      // the diagram, its listener and its selection untouched.
      if (toDiag != null) {
         //  nothing to do if the diagram pane is the source
         //  or the diagram is already shown

         if (toDiag.getSource() != diagramPane && toDiag.getDiagram() != diagramPane.getDiagram()) {

            // showing a different diagram ... clear the old one
            diagramView.clear();
            // The listener is removed from the old diagram's command stack before being added to
            // the new one, so edits are heard only from the diagram on show.
            if (diagramPane.getDiagram() != null) {
               diagramPane.getDiagram().getCommandStack().removeListener(this);
            }
            if (toDiag.getDiagram() != null) {
               // The windowlet listens on the new diagram's command stack so edits there reach
               // editPerformed.
               toDiag.getDiagram().getCommandStack().addListener(this);
            }

            // After the diagram is set, the navigation's cells become the initial selection and
            // drive the action states.
            diagramPane.setDiagram(toDiag.getDiagram(), false);

            // apply the initial selection
            applySelection(toDiag.getCells());
         }
      } else {
         //  nothing to show, clear the diagram view
         diagramView.clear();
         // Detaches the listener from whatever diagram was shown before the pane is emptied, so a
         // diagram no longer on screen cannot reach editPerformed.
         if (diagramPane.getDiagram() != null) {
            diagramPane.getDiagram().getCommandStack().removeListener(this);
         }
         diagramPane.setDiagram(null, false);
         applySelection((com.miretra.foundation.layering.DiagramElement[])null);
      }



      // Caption and repaint run on every path, including the early no-reload case.
      refreshCaption();

      diagramView.refresh();
   }


   /**
    * Converts the pane's selection list to an array and applies it to the actions; callers such as
    * editPerformed use it just for that side effect. Every element must be a DiagramElement or
    * toArray throws ArrayStoreException.
    */
   private com.miretra.foundation.layering.DiagramElement[] toCellArray(List sourceList) {

      com.miretra.foundation.layering.DiagramElement[] cellArray = null;

      // A null or empty list gives a zero-length array rather than null, e.g. three selected cells
      // give an array of three and none give an array of zero.
      if ((sourceList != null) && !sourceList.isEmpty()) {

         cellArray = new com.miretra.foundation.layering.DiagramElement[sourceList.size()];
         sourceList.toArray(cellArray);

      } else {
         cellArray = new com.miretra.foundation.layering.DiagramElement[0];
      }

      applySelection(cellArray);

      return cellArray;
   }
   
   // updates the enabled state of the actions for the given cells
   private void applySelection(com.miretra.foundation.layering.DiagramElement[] cells) {
      // Cells may be null; each handler decides its own enabled state, while the two copy actions
      // depend only on whether the host has a model.
      viewActions.updateSelection(cells);
      physicalExpandAction.updateEnabledState(cells);
      levelizeAction.updateEnabled(cells);
      deepLevelizeAction.updateEnabled(cells);
      copyAction.setEnabled(host.getModel() != null);
      copyToClipboardAction.setEnabled(host.getModel() != null);
   }

   // -- SELECTION/CLICK ON DIAGRAM

   public void diagramItemHighlighted(Object newValue) {

      // for status text
      boolean changed = (highlightedItem != newValue);
      // The comparison is by reference, so hovering repeatedly over the same item does not trigger
      // a status update.
      if (changed) {
         highlightedItem = newValue;
         updateStatus();
      }
   }

   /**
    * Copies a cell into another diagram.
    */
   class CopyToDiagramHandler extends ActionHandler {

      /**
       * The cell to copy and the diagram that receives it; one handler is built per target diagram
       * when the context menu is built.
       */
      private final com.miretra.foundation.layering.DiagramCell unit;
      private final RuntimeDiagram target;

      CopyToDiagramHandler(com.miretra.foundation.layering.DiagramCell unit, RuntimeDiagram target) {
         // The action is labelled with the target diagram's name, which is what appears in the
         // "Copy to ..." submenu.
         super(context.getUi().getActionFactory().createAction(target.getName(), null));
         this.unit = unit;
         this.target = target;
      }

      @Override
      public final void perform(Action a) {

         // Buffers the single cell against the diagram list, uses the cell's own rules when it has
         // them and null otherwise, and executes the copy on the target diagram's command stack
         // only if the command reports itself valid.
         com.miretra.foundation.layering.runtime.CellBuffer auxEvent = new com.miretra.foundation.layering.runtime.CellBuffer(context.getArchitecture().getDiagramList(), null);
         auxEvent.add(unit);

         com.miretra.foundation.layering.CellRules aFactory = null;
         if (unit.hasRules()) aFactory = unit.getRules();

         com.miretra.foundation.layering.commands.CopyCellsCommand op = new com.miretra.foundation.layering.commands.CopyCellsCommand(auxEvent, target, aFactory);

         if (op != null && op.isValid()) {
            target.getCommandStack().execute(op);
         }
      }

   }

   /**
    * Updates action states first, then tells the host about a navigation that carries the source
    * view, the current diagram and the selected cells, and finally notifies selection listeners.
    */
   public void diagramItemSelected(JComponent fromView, List selectedCells) {

      com.miretra.foundation.layering.DiagramElement[] cellArray = toCellArray(selectedCells);

      host.select(new DiagramNavigation(fromView, diagramPane.getDiagram(), cellArray));
      super.fireSelectionChanged();
   }


   /**
    * The selection is applied to the actions even when the double-clicked item is not a cell node;
    * only cell nodes are passed to the expand handler, after which the pane relayouts.
    */
   public void diagramItemDoubleClicked(JComponent fromView, java.util.List selection, Object item, boolean selected) {

      toCellArray(selection);

      // pass to the expand handler
      if (item instanceof com.miretra.widgets.layering.diagram.CellNode) {
         com.miretra.widgets.layering.diagram.CellNode gc = (com.miretra.widgets.layering.diagram.CellNode)item;
         if (gc != null) {
            clickHandler.handleDoubleClick(gc, selected);
            diagramPane.relayout(true);
         }
      }
   }

   // -- PERSISTENCE HELPERS --

   public void save(com.miretra.util.state.StateNode pState) {
      // All values go under this windowlet's own child node, which restore reads back with the
      // same key.
      com.miretra.util.state.StateNode s = pState.child(getStateKey());

      // save the main diagram flags
      DiagramFlags graphFlags = diagramPane.getFlags();
      s.putBoolean("showOverrides", graphFlags.isShowOverrides());
      s.putBoolean("showViolations", graphFlags.isShowViolations());
      s.putBoolean("disableUnassocCells", graphFlags.isDisableUnassocCells());
      s.putBoolean("showNameOnCell", graphFlags.isShowNameOnCell());
      s.putBoolean("showIconOnCell", graphFlags.isShowIconOnCell());
      // The dependency style is stored as an int; restore maps 0, 1 and 2 onto the three radio
      // items.
      s.putInt("showDependencies", graphFlags.getDependenciesStyle());
      s.putBoolean("showDependenciesOnMouseOver", graphFlags.isShowDependenciesOnMouseOver());
      s.putBoolean("showExpandCollapseButtons", graphFlags.isShowExpandCollapseButtons());

      s.putBoolean("compressHorizontal", graphFlags.isCompressHorizontal());
      s.putBoolean("compressVertical", graphFlags.isCompressVertical());

      // Both animation durations are static on DiagramPane, so the values saved and restored here
      // are shared by every pane.
      s.putInt("durationToPanToItemOffScreen", DiagramPane.panDurationOffScreen);
      s.putInt("durationToAnimateNodeBounds", DiagramPane.nodeBoundsAnimationDuration);
   }

   /**
    * Each flag is read with a default, applied to DiagramFlags, and the menu item is then synced
    * from the flag rather than the raw value, so the item shows what the flags hold.
    */
   public void restore(com.miretra.util.state.StateNode pState) {
      com.miretra.util.state.StateNode s = pState.child(getStateKey());

      DiagramFlags graphFlags = diagramPane.getFlags();

        // Defaults used when a key is absent: compression off, overrides and violations shown,
        // hover dependencies off, style 0, unassociated cells disabled, names on cells, icons off.
        boolean isHorizontalCompressionOn = s.getBoolean("compressHorizontal", false);
        graphFlags.setCompressHorizontal(isHorizontalCompressionOn);
        compressHorizontalItem.setSelected(graphFlags.isCompressHorizontal());

        boolean isVerticalCompressionOn = s.getBoolean("compressVertical", false);
        graphFlags.setCompressVertical(isVerticalCompressionOn);
        compressVerticalItem.setSelected(graphFlags.isCompressVertical());

        graphFlags.setShowOverrides(s.getBoolean("showOverrides", true));
      showOverridesItem.setSelected(graphFlags.isShowOverrides());

      graphFlags.setShowViolations(s.getBoolean("showViolations", true));
      showViolationsItem.setSelected(graphFlags.isShowViolations());

        lockedItem.setSelected(true);

      graphFlags.setShowDependenciesOnMouseOver(s.getBoolean("showDependenciesOnMouseOver", false));
      showDependenciesOnHoverItem.setSelected(graphFlags.isShowDependenciesOnMouseOver());

      // A stored style outside 0 to 2 leaves all three dependency items unselected.
      graphFlags.setDependenciesStyle(s.getInt("showDependencies", 0));
      dependenciesNoneItem.setSelected(graphFlags.getDependenciesStyle() == 0);
      dependenciesOnlyItem.setSelected(graphFlags.getDependenciesStyle() == 1);
      dependenciesAllItem.setSelected(graphFlags.getDependenciesStyle() == 2);

      graphFlags.setDisableUnassocCells(s.getBoolean("disableUnassocCells", true));
      disableUnassocCellsItem.setSelected(graphFlags.isDisableUnassocCells());

      graphFlags.setShowNameOnCell(s.getBoolean("showNameOnCell", true));
      showNameOnCellItem.setSelected(graphFlags.isShowNameOnCell());
      // Secondary layout is not stored; its item only mirrors whatever the flags already hold.
      secondaryLayoutItem.setSelected(graphFlags.isSecondaryLayout());

      graphFlags.setShowIconOnCell(s.getBoolean("showIconOnCell", false));
      showIconOnCellItem.setSelected(graphFlags.isShowIconOnCell());

      // Falling back to the current static values means a missing key leaves each duration
      // unchanged.
      DiagramPane.panDurationOffScreen = s.getInt("durationToPanToItemOffScreen", DiagramPane.panDurationOffScreen);
      DiagramPane.nodeBoundsAnimationDuration = s.getInt("durationToAnimateNodeBounds", DiagramPane.nodeBoundsAnimationDuration);

      overviewToggle.applyState(true);
   }


   /* -- DIAGRAM INTERACTION --*/

   public void renameCell(Object diagramNode) {
      // Casts to DiagramNode, so any other object type throws ClassCastException; the typed
      // overload does nothing.
      renameCell((com.miretra.widgets.layering.diagram.DiagramNode)diagramNode);
   }

   public void renameCell(com.miretra.widgets.layering.diagram.DiagramNode toRename) {
   }


   public void projectOpened(com.miretra.seaview.Project svea) {
   }

   public void projectLoaded(com.miretra.seaview.Project svea) {
   }

   public void projectCompared(com.miretra.seaview.Project svea, Snapshot snapshot) {
   }

   public void projectDecorated(com.miretra.seaview.Project svea) {
   }

   public void projectUnloaded(com.miretra.seaview.Project svea) {
   }

   public void projectUpdated(com.miretra.seaview.Project svea) {
   }

   public void projectClosed(com.miretra.seaview.Project svea) {
   }

   /**
    * The perspective argument is ignored; only the action states are recomputed for the current
    * selection.
    */
   public void projectPerspectiveChanged(com.miretra.widgets.perspectives.Perspective prsp) {
      // update the actions for the current selection
      toCellArray(diagramPane.getSelectedCells());
   }

   /**
    * Slices the host model with the page's collaboration slicer, passing true where levelizing
    * passes false, and targets the current diagram. It needs a host model and a RuntimeDiagram on
    * show, or it throws on the dereference or the cast.
    */
   private PhysicalExpandCommand createExpander(com.miretra.foundation.layering.DiagramCell cell) {
      SlicedGraph aFactory = host.getModel().sliceGraph(context.getSession().getPage().getCollaborationSlicer(), true);
      RuntimeDiagram View = (RuntimeDiagram)diagramPane.getDiagram();
      return new PhysicalExpandCommand(View, cell, aFactory, context.getSession().getPage());
   }

   /**
    * The Command handlers.
    */

   private class CopyToClipboardHandler extends ActionHandler {

      CopyToClipboardHandler() {
         // Performing it copies the export handler's image, whose source is the diagram pane, to
         // the clipboard.
         super(context.getUi().getActionFactory().createAction("Copy to clipboard", "copy.gif"));
      }

      /**
       * Executes the action.
       */
      @Override
      public void perform(Action a) {
         ((ImageExportAction)copyAction).copyToClipboard();
      }
   }

   /**
    * Performs physical expansion.
    */
   class PhysicalExpandHandler extends ActionHandler {

      PhysicalExpandHandler() {
         super(context.getUi().getActionFactory().createTextAction("Physically expand"));
      }

      /**
       * Enabled only with a diagram shown and exactly one selected DiagramCell whose expansion
       * kind is PHYSICAL, e.g. two selected cells or one non-cell element keep it disabled.
       */
      public void updateEnabledState(com.miretra.foundation.layering.DiagramElement[] cells) {
         boolean hasPackages = false;
         if (cells != null && cells.length == 1 && cells[0] instanceof com.miretra.foundation.layering.DiagramCell) {
            hasPackages = com.miretra.foundation.layering.commands.ExpandCommand.expansionKind((com.miretra.foundation.layering.DiagramCell)cells[0], host.getContext().getSession().getPage().getPatternProvider()).equals(com.miretra.foundation.layering.commands.ExpandCommand.PHYSICAL);
         }
         setEnabled(diagramPane.getDiagram() != null && hasPackages);
      }

      @Override
      public void perform(Action a) {

         // Uses the first selected cell; an empty or missing selection, a wrong element type or
         // any failure in createExpander is logged at info level and nothing is executed.
         PhysicalExpandCommand expander = null;
         try {
            expander = createExpander((com.miretra.foundation.layering.DiagramCell)diagramPane.getSelectedCells().get(0));
         } catch (Exception e) {
            HeadwayLogger.info("Non-critical error around PhysicallyExpandMenuHandler in DiagramViewer. Ignoring");
         }

         if (expander != null) {
            // The command runs on its own target diagram's command stack, which notifies this
            // windowlet's editPerformed through the listener added in showDiagram.
            expander.getTargetDiagram().getCommandStack().execute(expander);
         }

      }


   }

   /**
    * Expands a cell node.
    */
   class ExpandHandler extends com.miretra.widgets.layering.diagram.CellClickHandler {

      /**
       * Built from the page's pattern provider; the pane calls expand on it for cell nodes.
       */
      public ExpandHandler() {
         super(context.getSession().getPage().getPatternProvider(), true);
      }

      @Override
      protected void expand(com.miretra.widgets.layering.diagram.CellNode packageNode, boolean ctrlDown) {

         // Always builds a physical expand for the node's cell whatever ctrlDown is; unlike the
         // menu handler nothing is caught here, so failures from createExpander reach the caller.
         com.miretra.foundation.layering.commands.ExpandCommand collapseExpand = createExpander(packageNode.getCell());
         collapseExpand.getTargetDiagram().getCommandStack().execute(collapseExpand);

      }
   }

   //  levelize actions and helpers

   class LevelizeHandler extends ActionHandler {

      LevelizeHandler() {
         this(context.getUi().getActionFactory().createAction("Levelize", null));
      }

      /**
       * Lets DeepLevelizeHandler supply its own labelled action while reusing everything else.
       */
      LevelizeHandler(ManagedAction action) {
         super(action);
      }

      public void updateEnabled(com.miretra.foundation.layering.DiagramElement[] cells) {
         // The cells are ignored: enabled whenever a diagram is shown and has at least one child.
         setEnabled(diagramPane.getDiagram() != null && diagramPane.getDiagram().getChildCount() > 0);
      }

      @Override
      public void perform(Action a) {

         com.miretra.foundation.layering.commands.LevelizeCommand levelizer = null;
         try {
            // Failures while building the command are logged at info level and leave the diagram
            // unchanged.
            levelizer = createLevelizeAction(diagramPane.getSelectedCells());
         } catch (Exception e) {
            HeadwayLogger.info("Non-critical error around LevelizeCellsMenuHandler in DiagramViewer. Ignoring");
         }

         if (levelizer != null) {
            levelizer.getTargetDiagram().getCommandStack().execute(levelizer);
         }
      }


      /**
       * Builds the levelize command.
       *
       * @return the command that levelizes the given cells.
       */
      protected com.miretra.foundation.layering.commands.LevelizeCommand createLevelizeAction(List cellList) {

         // Slices with false, unlike physical expansion, and passes isDeep so one class serves
         // both the shallow and deep levelize actions.
         SlicedGraph lFactory = host.getModel().sliceGraph(context.getSession().getPage().getCollaborationSlicer(), false);
         RuntimeDiagram View = (RuntimeDiagram)diagramPane.getDiagram();
         com.miretra.foundation.layering.commands.LevelizeCommand cmd = new com.miretra.foundation.layering.commands.LevelizeCommand(View, cellList, lFactory, isDeep());
         return cmd;
      }


      protected boolean isDeep() {
         return false;
      }
   }

   /**
    * Differs from LevelizeHandler only in its label and in returning true from isDeep.
    */
   class DeepLevelizeHandler extends LevelizeHandler {

      DeepLevelizeHandler() {
         super(context.getUi().getActionFactory().createAction("Deep levelize", null));
      }

      @Override
      protected boolean isDeep() {
         return true;
      }
   }


   class ContextMenuBuilder implements com.miretra.widgets.popup.MenuBuilder {

      /**
       * The browser context used to list the diagrams offered as copy targets.
       */
      private final BrowserContext window;

      public ContextMenuBuilder(BrowserContext window) {
         this.window = window;
      }

      // -- BUILD THE CONTEXT MENU

      public void buildMenu(JPopupMenu menu, com.miretra.widgets.popup.MenuContext cMenu) {

         // build the context menu
         menu.add(physicalExpandAction.getAction());
         // These actions are added as shared instances, so their enabled states come from
         // applySelection rather than being computed here.
         menu.add(viewActions.expandAction.getAction());
         menu.add(viewActions.collapseAction.getAction());

         menu.addSeparator();
         menu.add(levelizeAction.getAction());
         menu.add(deepLevelizeAction.getAction());

         menu.addSeparator();
         menu.add(viewActions.addCellAction.getAction());
         menu.add(viewActions.editCellAction.getAction());
         menu.add(viewActions.removeCellAction.getAction());
         menu.add(viewActions.wrapCellsAction.getAction());

         menu.addSeparator();
         menu.add(viewActions.cutAction.getAction());
         menu.add(viewActions.pasteAction.getAction());

         menu.addSeparator();
         menu.add(viewActions.zoomInAction.getAction());
         menu.add(viewActions.zoomOutAction.getAction());
         menu.add(viewActions.zoomToFitAction.getAction());

         menu.addSeparator();
         menu.add(viewActions.moveUpAction.getAction());
         menu.add(viewActions.moveDownAction.getAction());

         menu.addSeparator();
         menu.add(viewActions.selectAllAction.getAction());
         menu.addSeparator();
         menu.add(viewActions.propertiesAction.getAction());

         //  add selection cell-specific options here

         List selection = diagramPane.getSelectedCells();

         // The copy submenu is offered only for a single selected DiagramCell.
         if (selection != null && selection.size() == 1) {

            Object selectedItem = selection.get(0);
            if (selectedItem instanceof com.miretra.foundation.layering.DiagramCell) {

               boolean added = false;

               // offer every other diagram as a copy target
               JMenu copyToItem = new JMenu("Copy to ...");

               // One entry per diagram in the list other than the shown one, e.g. three diagrams
               // with one on show give two entries; every list entry is cast to RuntimeDiagram.
               for (int k = 0; k < window.getArchitecture().getDiagramList().size(); k++) {
                  RuntimeDiagram View = (RuntimeDiagram)window.getArchitecture().getDiagramList().get(k);
                  if (View != diagramPane.getDiagram()) {
                     copyToItem.add(new CopyToDiagramHandler((com.miretra.foundation.layering.DiagramCell)selectedItem, View).getAction());
                     added = true;
                  }
               }

               // The submenu is only attached when at least one other diagram exists.
               if (added) {
                  menu.addSeparator();
                  menu.add(copyToItem);
               }
            }
         }
      }
      
   }

   /**
    * Exports the diagram image, named after the current diagram.
    */
   private class ExportHandler extends ImageExportAction {

      ExportHandler(BrowserContext browserContext) {
         super(browserContext);
         // The exporter renders the diagram pane, so exports and clipboard copies capture what the
         // pane shows.
         exporter.setSource(new com.miretra.widgets.components.export.ComponentImageSource(diagramPane));
      }

      @Override
      public void perform(Action action) {
         // Does nothing when no diagram is shown; when the diagram has a name it becomes the file
         // name, otherwise no name is set here before exporting.
         if (diagramPane != null && diagramPane.getDiagram() != null) {
            String name = diagramPane.getDiagram().getName();
            if (name != null) {
               exporter.setFileName(name);
            }
            super.perform(action);
         }
      }
   }

   /**
    * A label shown in place of the diagram when no
    * diagram is selected.
    */
   private class EmptyDiagramLabel extends JLabel {

      /**
       * A MessageFormat pattern: {0} to {3} are replaced by icon tags, so any single quote or
       * brace added to this text must follow MessageFormat escaping.
       */
      static final String HELP_TEXT = "<html><p>No diagrams are selected<br><br>Select a diagram in the Architecture diagrams list, top left window.<br><br>If you have not created or loaded any architecture diagrams yet, the list will be empty.<br><br>To create new architecture diagrams click the <b><i>create diagram</i></b> ({0}) command in this ({1}), the composition ({2}) or the slice ({3}) perspective.<br><br>For more information on this perspective, see the <b><i>Perspectives/Architecture perspective</i></b> section in the help.</p>";

      EmptyDiagramLabel() {

         String gifName = "missing.gif";
         // Requires /images/missing.gif on the classpath, since a missing resource makes
         // getResource return null and toString throw.
         String url = this.getClass().getResource("/images/" + gifName).toString();

         // Strips the file name to get the folder URL, e.g. ".../images/missing.gif" becomes
         // ".../images/", which the icon tags then extend.
         String imgDir = url.substring(0, url.length() - gifName.length());

         setVerticalAlignment(SwingConstants.TOP);
         setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

         Object[] args = new Object[4];
         args[0] = imageTag(imgDir, "diagram-new.gif");
         args[1] = imageTag(imgDir, "architecture.gif");
         args[2] = imageTag(imgDir, "structure.gif");
         args[3] = imageTag(imgDir, "slice.gif");

         MessageFormat fmt = new MessageFormat(HELP_TEXT);
         setText(fmt.format(args));
      }

      private String imageTag(String dir, String imgName) {
         // Produces a 16 by 16 HTML image tag; the single quotes are in the arguments, not the
         // pattern, so MessageFormat leaves them alone.
         return "<img src='" + dir + imgName + "' width=16 height=16>";
      }
   }

   // Toggles the visibility of a component from a menu item
   private class OverviewToggle extends com.miretra.widgets.actions.ToggleHandler {

      /**
       * Not final because the constructor sets a placeholder and the windowlet then replaces it
       * with the view's overview.
       */
      Component target;
      final ManagedAction toggleAction;
      final JCheckBoxMenuItem menuItem;

      OverviewToggle(Component target, String menuText) {
         this.target = target;
         toggleAction = new ManagedAction(menuText);
         toggleAction.setToggleHandler(this);
         menuItem = context.getUi().getMenuFactory().createCheckBoxItem(null, toggleAction);
      }

      @Override
      public void onToggle(Action a, boolean toggleState) {
         // A Collapsible target is collapsed when the toggle is off; any other component is simply
         // shown or hidden.
         if (target instanceof com.miretra.widgets.components.Collapsible)
            ((com.miretra.widgets.components.Collapsible)target).setCollapsed(!toggleState);
         else
            target.setVisible(toggleState);
      }

   }

}
