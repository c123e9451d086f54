/*
 * Shows a project's code map as an interactive layered diagram in a browser window, surrounded by
 * an options menu, a toolbar, a popup menu and an optional overview panel around a GraphView
 * canvas. Navigation events decide what is shown. With no target the welcome label appears;
 * otherwise a runtime grid is built from the session's layering model, given the chosen
 * partitioner and slicing, refreshed and handed to the diagram. Edits on the layering model arrive
 * through editPerformed, are applied on the event thread and are passed on to other windowlets as
 * link events, while diagram selections go out as selection events. Action enablement follows each
 * selection through toItemArray, and display settings and partitioner and slicer choices persist
 * through save and restore.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.core.options.Options;
import com.miretra.core.options.Persistable;
import com.miretra.core.swing.UiTask;
import com.miretra.core.task.BackgroundTask;
import com.miretra.core.task.ProgressReporter;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.PatternScope;
import com.miretra.foundation.layering.actions.DrillDownAction;
import com.miretra.foundation.layering.actions.PatternAction;
import com.miretra.foundation.layering.actions.TableEdit;
import com.miretra.foundation.layering.actions.OverrideEdit;
import com.miretra.foundation.layering.actions.CellAction;
import com.miretra.foundation.layering.actions.RowAction;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.SmartPartitioner;
import com.miretra.brands.Branding;
import com.miretra.seaview.RelationshipBuilder;
import com.miretra.seaview.browser.BrowserComponent;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserWindow;
import com.miretra.seaview.browser.CodemapModel;
import com.miretra.seaview.browser.ProjectModel;
import com.miretra.seaview.browser.RuntimeBuilder;
import com.miretra.seaview.browser.Selection;
import com.miretra.seaview.browser.ViewContext;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.common.AbstractMenuAction;
import com.miretra.seaview.browser.common.CommonAction;
import com.miretra.seaview.browser.common.ListSelection;
import com.miretra.seaview.browser.common.tag.TagPopupMenu;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodeMapActions;
import com.miretra.seaview.browser.windowlets.codemap.actions.DrillDownCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.LayoutActions;
import com.miretra.seaview.browser.windowlets.codemap.actions.OpenDetailsAction;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.pages.PageSource;
import com.miretra.seaview.pages.PagedModel;
import com.miretra.widgets.Startup;
import com.miretra.widgets.panel.CollapsiblePanel;
import com.miretra.widgets.graphview.ImageExporter;
import com.miretra.widgets.content.ContentPanel;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuProvider;
import com.miretra.widgets.actions.ActionGroup;
import com.miretra.widgets.actions.ItemListener;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.actions.ToggleComponent;
import com.miretra.widgets.actions.ToggleGroup;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.DiagramSettings;
import com.miretra.widgets.layering.diagram.AnimationSettings;
import com.miretra.widgets.layering.diagram.ClickHandlerBase;
import com.miretra.widgets.layering.diagram.DiagramCanvas;
import com.miretra.widgets.layering.diagram.DiagramItem;
import com.miretra.widgets.layering.diagram.DiagramNodeItem;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jdom.Element;

public class CodemapDiagramViewerWindowlet extends AbstractWindowlet
                                           implements ILWModelListener, EditListener, Persistable, SelectionListener, ItemListener {

    /**
     * Field initializers run after the superclass constructor, so the inherited browserContext is
     * already set when this provider is looked up.
     */
    final PatternProvider patternProvider = browserContext.getWorkspace().getProject().getPatternProvider();    

    private final ContentPanel contentPanel;

    private final DiagramCanvas diagramComponent;

    /**
     * Holds the current grid, selection and loaded graph; most methods here read that state from
     * the view rather than keeping their own copy.
     */
    final GraphView diagram;

    private final JLabel welcomeLabel;

    private final CodeMapActions diagramActions;

    private final LayoutActions layoutActions;

    protected final AbstractMenuAction codemapMenuAction;

    private final JMenu optionsMenu;

    /**
     * Last object reported by diagramItemHighlighted, either a Cell or any other object;
     * getStatusText builds its text from it and prepareView clears it.
     */
    private Object highlightedItem = null;

    private final JCheckBoxMenuItem violationsItem, minimiseSpaceItem, mouseOverDependenciesItem, selectedClosureItem;

    private final JRadioButtonMenuItem dependencyLevelOneItem, dependencyLevelZeroItem, dependencyLevelTwoItem;

    private final OverviewToggle birdsEyeView;

    /**
     * Its selected index picks the partitioner handed to the codemap model; -1 means none.
     */
    final ActionGroup partitioner = new ActionGroup(this);

    /**
     * Only whether an action is selected matters here: any selected index turns slicing on.
     */
    final ActionGroup slicer = new ActionGroup(this);

    /**
     * The pager
     */
    private final PageSource pageSource;

    /**
     * The field initializer creates it before the constructor body runs, so it is non-null when
     * passed to the GraphView below.
     */
    private ItemClickHandler clickHandler = new ItemClickHandler();
    
    /**
     * This window's public constructor.
     */
    public CodemapDiagramViewerWindowlet(BrowserWindow window, Element window_element) {
                
        // configure this windowlet
        super(window, window_element, true);

        // Construction fails outright for brands that do not enable the code map.
        if (!Branding.getBrand().isCodemapEnabled()) {
          throw new RuntimeException("Codemap perspective not enabled for this brand. Sorry!");
        }

        // page
        ProjectModel project=browserContext.getWorkspace().getProject();
        pageSource=new PageSource(project,browserContext.getResources().getPagingOptions(),true);
        // A paged model is attached only when the project supports paging; other projects use the
        // page source without one.
        if (project instanceof PagedModel) pageSource.setPagedModel(((PagedModel)project));
        
        // Create view area
        diagram = new GraphView(window, null, clickHandler, providers, pageSource, true);
        diagram.addModelListener(this);
        diagram.enablePageEvents();

        diagram.setBackground(new Color(235, 235, 219));
        // Swing shows tooltips for a component only after it is registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(diagram);

        diagramComponent = new DiagramCanvas(diagram);

        welcomeLabel = new WelcomeLabel();

        contentPanel = new ContentPanel();
        // The welcome label stays until a navigation event with a target swaps in the diagram
        // canvas.
        contentPanel.setContent(welcomeLabel);

        // Setup common actions, menus, etc.
        diagramActions = new CodeMapActions(window, diagram, diagramComponent, browserContext.getResources().getActionFactory());
        // Both action sets share the same diagram and canvas, so updateActionStates must update
        // both to keep their enablement in step with the selection.
        layoutActions = new LayoutActions(window, diagram, diagramComponent, browserContext.getResources().getActionFactory());
        codemapMenuAction = new CodemapMenuAction(browserContext);

        // Setup the options menu
        optionsMenu = addMenu("Options");

        new ToggleGroup(this);

        // Elements in the options menu
        violationsItem = new JCheckBoxMenuItem(layoutActions.violationsAction.getAction());
        optionsMenu.add(violationsItem);
        optionsMenu.addSeparator();

        // The three dependency-level radio items are grouped so that only one stays selected;
        // restore re-selects the one matching the saved level.
        ToggleGroup depths = new ToggleGroup(this);
        
        dependencyLevelZeroItem = new JRadioButtonMenuItem(layoutActions.dependencyLevelZeroAction.getAction());
        optionsMenu.add(dependencyLevelZeroItem);
        depths.add(dependencyLevelZeroItem, layoutActions.dependencyLevelZeroAction);

        dependencyLevelOneItem = new JRadioButtonMenuItem(layoutActions.dependencyLevelOneAction.getAction());
        optionsMenu.add(dependencyLevelOneItem);
        depths.add(dependencyLevelOneItem, layoutActions.dependencyLevelOneAction);

        dependencyLevelTwoItem = new JRadioButtonMenuItem(layoutActions.dependencyLevelTwoAction.getAction());
        optionsMenu.add(dependencyLevelTwoItem);
        depths.add(dependencyLevelTwoItem, layoutActions.dependencyLevelTwoAction);

        optionsMenu.addSeparator();

        mouseOverDependenciesItem = new JCheckBoxMenuItem(layoutActions.mouseOverDependenciesAction.getAction());
        optionsMenu.add(mouseOverDependenciesItem);

        optionsMenu.addSeparator();

        minimiseSpaceItem = new JCheckBoxMenuItem(layoutActions.minimiseSpaceAction.getAction());
        optionsMenu.add(minimiseSpaceItem);

        selectedClosureItem = new JCheckBoxMenuItem(layoutActions.selectedClosureAction.getAction());
        // keep the reference but do not use in the menu

        optionsMenu.addSeparator();

        optionsMenu.add(codemapMenuAction.getAction());

        optionsMenu.addSeparator();

        // Create the overview component
        birdsEyeView = new OverviewToggle(new JLabel("Birds Eye View goes here"), "Show overview for large diagrams");
        // The toggle is rewired to the canvas's own overview right after construction, so its menu
        // item shows or hides that overview rather than the label passed in.
        birdsEyeView.overviewComponent = diagramComponent.getOverview();
        optionsMenu.add(birdsEyeView.overviewMenuItem);

        // Toolbar setup
        toolBar.add(layoutActions.primaryViewAction.getAction());
        toolBar.add(layoutActions.secondaryViewAction.getAction());
        toolBar.add(layoutActions.tertiaryViewAction.getAction());
        toolBar.addSeparator();
        toolBar.add(diagramActions.addAction.getAction());
        toolBar.add(diagramActions.addCommentAction.getAction());
        toolBar.addSeparator();
        toolBar.add(diagramActions.deleteAction.getAction());
        toolBar.addSeparator();
        toolBar.add(diagramActions.renameAction.getAction());
        toolBar.addSeparator();
        toolBar.add(layoutActions.partitionAction.getAction());
        toolBar.add(diagramActions.realiseAction.getAction());
        toolBar.addSeparator();
        toolBar.add(diagramActions.wrapAction.getAction());
        toolBar.add(diagramActions.unwrapAction.getAction());
        toolBar.addSeparator();
        toolBar.add(diagramActions.tidyAction.getAction());
        toolBar.add(diagramActions.flattenAction.getAction());
        toolBar.addSeparator();

        // Slicer buttons
        slicer.addAction(browserContext.getResources().getActionFactory().createAction("Auto-slice", "slice.gif"), (Object) null);
        for (int i = 0; i < slicer.getActionCount(); i++)
            toolBar.add(slicer.getAction(i));

        // Partitioner buttons
        partitioner.addAction(browserContext.getResources().getActionFactory().createAction("Auto-partition", "magic.gif"),
                new SmartPartitioner());
        for (int i = 0; i < partitioner.getActionCount(); i++)
            toolBar.add(partitioner.getAction(i));

        // Setup the popup menu provider
        providers.clear();
        providers.addProvider(new PopupMenuBuilder(browserContext));
        providers.addProvider(new CommonAction(browserContext));
        providers.addProvider(new TagPopupMenu(browserContext,this));

        // Initial view state
        prepareView(null);
        // The partition and slice buttons start disabled because prepareView has just set
        // diagram.graph to null.
        updateActionStates((LayeringElement[])null);

    }

    public String getDefaultTitle() {
        return "Map";
    }    
    public Component getContent() {
        return contentPanel;
    }

    /**
     * Status text comes from the highlighted item. A cell whose scope is a PatternScope with a
     * node gives the node's path string, any other cell gives its label, a non-cell gives its
     * toString, and no highlight gives null.
     */
    @Override
    public String getStatusText() {
        // give the diagram component highlight info
        if (highlightedItem != null) {
            if (highlightedItem instanceof Cell) {
                Cell cell = (Cell) highlightedItem;
                if (cell.getScope() instanceof PatternScope && cell.getScope().getNode() != null)
                    return cell.getScope().getNode().getPathString(true);
                else
                    return cell.getLabel();
            } else {
                return highlightedItem.toString();
            }
        }

        return null;
    }

    /**
     * Passing the non-null group makes updateSelection start a background refresh after the model
     * settings change.
     */
    public void selectionChanged(ActionGroup group) {
        updateSelection((LayeringRuntime) diagram.getGrid(), group);
    }

    /**
     * Applies the selected partitioner and slicer to the runtime's model and,
     * when a group triggered the change, refreshes the map in the background.
     * @param runtime
     * @param target
     */
    private void updateSelection(LayeringRuntime runtime, ActionGroup target) {

          // For example, with the auto-partition action selected the index is 0 and the model gets
          // the SmartPartitioner; with nothing selected the index is -1 and the partitioner is
          // cleared.
          if (partitioner.getSelectedIndex() > -1) {
              ((CodemapModel)runtime.getModel()).setPartitioner(
                      (Partitioner) partitioner.getValue(partitioner.getSelectedIndex()));
          }
          else {
              ((CodemapModel)runtime.getModel()).setPartitioner((Partitioner) null);
          }

          if (slicer.getSelectedIndex() > -1) {
              ((CodemapModel)runtime.getModel()).setSliced(true);
          }
          else {
              ((CodemapModel)runtime.getModel()).setSliced(false);
          }

          // Callers that pass null refresh the runtime themselves; handleNavigation does so right
          // after building a new grid.
          if (target != null) {
              browserContext.getSession().runInBackground(
                      new RefreshTask((CodemapModel)runtime.getModel()));
          }
    }

    public void itemSelected(Object source) {
    }

    @Override
    protected void updateView2(Graph graph) {
        // The options menu is enabled only while a graph is loaded; prepareView disables it again.
        optionsMenu.setEnabled(true);
        diagram.graph = graph;
        browserContext.getGraphHolder().setGraph(graph);
        // subscribe to layering model changes so we get live updates
        browserContext.getSession().getLayeringModel().addEditListener(this);
        // With a layout token present the existing layout is redrawn; without one the map is
        // opened fresh from the graph's hierarchy.
        if (browserContext.getSession().getLayeringModel().getLayoutToken() != null) {
            diagram.refresh(true,true);
            diagramComponent.updateOverview();
            // Called for its side effect of updating action states for the current selection.
            toItemArray(diagram.getSelectedItems());
            refreshCaption();
        } else {
            // descend to the first node with more than one child and open it
            HierarchyNode root = graph.getRootNode();
            // For example, a root whose only child is A, where A has children B and C, opens A; a
            // node with no children also stops the descent.
            while (root.getChildren().size() == 1) {
                root = (HierarchyNode) root.getChildren().get(0);
            }
            // The event gets a fresh object as its source, so none of handleNavigation's source
            // filters discard it.
            NavigationEvent navEvent =
                new NavigationEvent(new Object(), root);
            handleNavigation(navEvent, true);
        }
    }

    @Override
    protected void prepareView(Graph graph) {
        // close
        diagram.graph = null;
        browserContext.getGraphHolder().setGraph(null);
        // The listener is removed only when the session has a layering model.
        if (browserContext.getSession().getLayeringModel() != null)
            browserContext.getSession().getLayeringModel().removeEditListener(this);
        highlightedItem = null;
        optionsMenu.setEnabled(false);
        // A null event takes handleNavigation's closing path: the canvas is reset, the grid is
        // dropped and the welcome label is shown.
        handleNavigation(null, false);
    }

    @Override
    protected void repaintContent(Graph graph, ViewContext variant) {
        browserContext.getSession().setSelections(null);
        diagram.relayout(true);
        diagramComponent.updateOverview();
    }
    
    @Override
    protected void refreshModel(Graph model) {}

    /**
     * Listen for navigation events.
     */
    public void navigated(NavigationEvent nav) {
        handleNavigation(nav, true);
    }

    public void editPerformed(final AbstractLayer edit) {
        // Edits may be reported from any thread; handleEdit touches Swing components, so it runs
        // directly on the event thread and is queued there otherwise.
        if (SwingUtilities.isEventDispatchThread()) {
            handleEdit(edit);
        } else {
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                handleEdit(edit);
            }});
        }
    }

    private void handleEdit(AbstractLayer edit) {

        // override and table edits need no refresh
        if ((edit instanceof OverrideEdit) || (edit instanceof TableEdit))
            return;

        // The edit is applied to the diagram before the tokens are read, so the link event carries
        // the selection as it stands after the edit.
        diagram.applyEdit(edit);

        refreshCaption();

        // update tool states
        LayeringElement tokens[] = toItemArray(diagram.getSelectedItems());

        // fire codemap link event
        host.fireEvent(new CodemapLinkEvent(
                this, diagram.getGrid(), tokens));

        diagramComponent.updateOverview();
    }
    
    public void refreshCaption() {
        setWindowTitle(getDefaultTitle());
    }


    /**
     * Returns the diagram selection.
     *
     * @return the selection
     */
    @Override
    public Selection getHiSelection() {
        // Returns null when the diagram gives no selection list; an empty list still yields an
        // empty ListSelection.
        Selection selection = null;
        List list = diagram.getSelectedItems();
        if (list != null) {
            selection = new ListSelection(list);
        }
        return selection;
    }

    /**
     * Events whose source is this windowlet, any BrowserComponent or the diagram itself are
     * dropped before any content changes.
     */
    private void handleNavigation(NavigationEvent nav, boolean fireLinkEvent) {

        // Everything below changes Swing components, so a call from another thread fails
        // immediately.
        if (!SwingUtilities.isEventDispatchThread())
            throw new RuntimeException("must be on event thread");

        // ignore our own nav events
        if ((nav != null) && (nav.getSource() == this))
            return;

        // ignore nav events from browser components 
        if ((nav != null) && (nav.getSource() instanceof BrowserComponent))
            return;
        
        // ignore diagram nav
        if ((nav != null) && (nav.getSource() == diagram))
            return;
        
        // no target: show the welcome page
        if (nav == null || nav.getTarget() == null) {
            // A target-less codemap layer or event-base event keeps whatever is showing; a null
            // event or any other event without a target brings back the welcome label.
            if (!(nav instanceof CodemapLayerEvent) && !(nav instanceof CodemapEventBase)) {
                contentPanel.setContent(welcomeLabel);
            }
        } else {
            contentPanel.setContent(diagramComponent);
        }

        if (nav != null) {

            // Node events only change the selection: the first token is selected and scrolled into
            // view, and any further tokens are ignored.
            if (nav instanceof CodemapNodeEvent) {
                // Navigating to a cell
                CodemapNodeEvent navCNode = (CodemapNodeEvent)nav;
                LayeringElement tokens[] = navCNode.getTokens();
                if (tokens != null && tokens.length > 0) {
                    diagram.select(tokens[0], true, true, false);
                    diagram.scrollTo(true, tokens[0]);
                }
                else if (nav.getSource() instanceof JTabbedPane){
                    // A node event without tokens clears the selection only when it came from a
                    // tabbed pane.
                    diagram.select(null, true, true, false);
                }
                toItemArray(diagram.getSelectedItems());
            }
            else if (nav instanceof CodemapRefreshEvent) {
                // Refresh events only bring the action states back in line with the current
                // selection.
                toItemArray(diagram.getSelectedItems());
            }
            else {
                
                if (nav.getTarget() != null) {
                    
                    // The grid is built only when none exists; later targets reuse it and only
                    // open details.
                    if (diagram.getGrid() == null) {
                        // open
                        diagramComponent.reset();
                        RuntimeBuilder builder = new RuntimeBuilder(browserContext.getWorkspace().getProject());
                        builder.setRoot(nav.getTarget().getRoot());
                        Grid grid = builder.build(browserContext.getSession().getLayeringModel());
                        // The partitioner and slicing are set before the first refresh so the new
                        // runtime is computed with them, and passing null avoids a second,
                        // background refresh.
                        updateSelection((LayeringRuntime) grid,null);
                        ((MutableRuntime)grid.getModel()).prepareAndRefreshRuntime();
                        diagram.setGrid(grid, true);
                        // Navigating to the root itself only shows the map; a deeper target also
                        // opens its details.
                        if (nav.getTarget() != null &&
                            nav.getTarget() != nav.getTarget().getRoot()) {
                            openDetailsWindow(nav);
                        }
                    }
                    else {
                        if (nav.getTarget() != null) {
                            openDetailsWindow(nav);
                        }
                    }
                    // update tool states
                    LayeringElement tokens[] = toItemArray(diagram.getSelectedItems());
                    // Other windowlets learn of the new grid and selection through this link
                    // event.
                    host.fireEvent(new CodemapLinkEvent(
                        this, diagram.getGrid(), tokens));
                }
            }            
        }
        else {
            // On close the canvas is reset, and this windowlet stops listening to the old grid's
            // model before the grid is dropped.
            diagramComponent.reset();
            if (diagram.getGrid() != null) {
                diagram.getGrid().getModel().removeEditListener(this);
            }
            diagram.setGrid(null, false);
            // update tool states
            LayeringElement tokens[] = toItemArray(diagram.getSelectedItems());
            host.fireEvent(new CodemapLinkEvent(
                    this, diagram.getGrid(), tokens));
        }
        // Every path that gets this far ends here, so the title and overview match the final
        // state.
        refreshCaption();
        diagramComponent.updateOverview();
    }

    /**
     * The boolean tells the action whether the navigation came from a CodemapNotablesWindowlet;
     * the action runs through the session rather than being applied directly.
     */
    private void openDetailsWindow(NavigationEvent nav) {
        LayeringRuntime runtime = (LayeringRuntime) diagram.getGrid();
        OpenDetailsAction openAction = new OpenDetailsAction(nav.getTarget(),
            runtime, null, (nav.getSource() instanceof CodemapNotablesWindowlet),browserContext.getWorkspace().getProject());
        browserContext.getSession().execute(openAction);
    }

    /**
     * Converts the list to an array and updates the action states for it.
     */
    private LayeringElement[] toItemArray(List list) {
        // Always returns a non-null array: a null or empty list gives length 0, and a list of
        // three items gives length 3. Every element must be a LayeringElement, or toArray throws
        // ArrayStoreException. Action states are updated as a side effect, which is why several
        // callers ignore the result.
        LayeringElement tokens[];
        if (list != null && !list.isEmpty()) {
            tokens = new LayeringElement[list.size()];
            list.toArray(tokens);
        } else {
            tokens = new LayeringElement[0];
        }
        
        updateActionStates(tokens);
        return tokens;
    }

    private void updateActionStates(LayeringElement tokens[]) {
        diagramActions.updateForSelection(tokens);
        layoutActions.updateForSelection(tokens);
        
        // The partition and slice buttons depend only on whether a graph is loaded, not on what is
        // selected.
        for (int i = 0; i < partitioner.getActionCount(); i++) {
            partitioner.getItem(i).setEnabled(
                    diagram.graph != null);
        }
        
        for (int i = 0; i < slicer.getActionCount(); i++) {
            slicer.getItem(i).setEnabled(
                    diagram.graph != null);
        }
    }

    
    /**
     * Called when diagram has been highlighted.
     */
    public void diagramItemHighlighted(Object itemOrToken) {
        // The comparison is by identity, so highlighting the same object again does nothing.
        if (highlightedItem != itemOrToken) {
            highlightedItem = itemOrToken;
            unregisterWindowlet();
        }
    }    

    /**
     * Called when an item in the diagram was selected.
     */
    public void diagramItemSelected(JComponent diagram, List selection) { 
        // The diagram parameter shadows the field, so the event's source is the component passed
        // in while the grid comes from this.diagram.
        LayeringElement tokens[] = toItemArray(selection);
        host.fireEvent(new CodemapSelectionEvent(
                diagram, this.diagram.getGrid(), tokens));
        super.registerWindowlet();
    }
    
    /**
     * Called when an item in the diagram was double clicked. 
     * 
     * @param selection of DiagramItems.
     */
    public void diagramItemDoubleClicked(JComponent diagram, List selection) { 
        // handle based on token type
        LayeringElement[] tokens = toItemArray(selection);
        
        // toItemArray never returns null, so this returns only when nothing is selected.
        if (tokens == null || tokens.length <= 0)
            return;
        
        // Only the first selected token decides the action. For a cell, its diagram item is looked
        // up and handed to the click handler as a double click.
        if (tokens[0] instanceof Cell) {
          DiagramItem diagramItem = (DiagramItem)this.diagram.getItemMap().getItem(tokens[0]);
            if (diagramItem != null) {
                clickHandler.handleDoubleClick(diagramItem);
            } 
        }
        else if (tokens[0] instanceof com.miretra.foundation.layering.Override) {
            // An override's node item is turned into a relationship whose size is printed to
            // standard output; the diagram itself does not change.
            DiagramNodeItem nodeItem = (DiagramNodeItem)this.diagram.getItemMap().getItem(tokens[0]);
            Relationship relation = new RelationshipBuilder("Item", (RuntimeNode)nodeItem.getElement()).toRelation();
            System.out.println("Expand to "+relation.getSize());     
        }
    }
    
  public void save(Options options) {
    // Values are stored under the child node named by getOptionsKey, and restore reads the same
    // node.
    Options subOpt = options.getChild(getOptionsKey());
    DiagramSettings diagramSettings = diagram.getSettings();
    // Selected indices are saved as they are, so -1 records that nothing was selected.
    subOpt.setInt("partitioner", partitioner.getSelectedIndex());
    subOpt.setInt("slicer", slicer.getSelectedIndex());
    subOpt.setBoolean("showCMOverrides", diagramSettings.isShowOverrides());
    subOpt.setBoolean(
        "showCMViolations",
        diagramSettings.isShowViolations());                
    subOpt.setBoolean("showCMNameOnCell",diagramSettings.isShowNameOnCell());
    subOpt.setInt(
        "showCMDependencies",
        diagramSettings.getDependencyLevel());
    subOpt.setBoolean(
        "showCMDependenciesOnMouseOver",
        diagramSettings.isShowDependenciesOnMouseOver());
    subOpt.setBoolean(
        "showCMSelectedCellClosure",
        diagramSettings.isShowSelectedCellClosure());
    subOpt.setBoolean(
        "showCMExpandCollapseButtons",
        diagramSettings.isShowExpandCollapseButtons());
    subOpt.setBoolean(
        "minimiseDiagramSpace",
        diagramSettings.isMinimiseDiagramSpace());
    // The animation durations are static fields, so saving and restoring them affects every user
    // of AnimationSettings, not only this diagram.
    subOpt.setInt(
        "durationToPanToItemOffScreen",
        AnimationSettings.panDuration);
    subOpt.setInt(
        "durationToAnimateNodeBounds",
        AnimationSettings.boundsAnimationDuration);
  }
  
  public void restore(Options options) {
    Options subOpt = options.getChild(getOptionsKey());
    DiagramSettings diagramSettings = diagram.getSettings();
    // A missing entry defaults to index 0, which selects the first action in each group, such as
    // auto-partition.
    partitioner.setSelectedIndex(subOpt.getInt("partitioner",0));
    slicer.setSelectedIndex(subOpt.getInt("slicer",0));
    // violations
    diagramSettings.setShowViolations(
        subOpt.getBoolean("showCMViolations",true));
    violationsItem.setSelected(diagramSettings.isShowViolations());
    diagramSettings.setShowDependenciesOnMouseOver(
        subOpt.getBoolean(
          "showCMDependenciesOnMouseOver",
          false));
    mouseOverDependenciesItem.setSelected(diagramSettings.isShowDependenciesOnMouseOver());
    diagramSettings.setMinimiseDiagramSpace(
        subOpt.getBoolean("minimiseDiagramSpace", true));
    minimiseSpaceItem.setSelected(diagramSettings.isMinimiseDiagramSpace());
    diagramSettings.setShowSelectedCellClosure(
        subOpt.getBoolean("showCMSelectedCellClosure", true));
    selectedClosureItem.setSelected(diagramSettings.isShowSelectedCellClosure());

    // A saved level outside 0 to 2 leaves all three radio items unselected.
    diagramSettings.setDependencyLevel(
        subOpt.getInt("showCMDependencies", 0));
    dependencyLevelZeroItem.setSelected(diagramSettings.getDependencyLevel()==0);
    dependencyLevelOneItem.setSelected(diagramSettings.getDependencyLevel()==1);
    dependencyLevelTwoItem.setSelected(diagramSettings.getDependencyLevel()==2);
    // Missing durations fall back to the current static values, which leaves them unchanged.
    AnimationSettings.panDuration = 
      subOpt.getInt("durationToPanToItemOffScreen", 
        AnimationSettings.panDuration);
    AnimationSettings.boundsAnimationDuration =
      subOpt.getInt("durationToAnimateNodeBounds", 
        AnimationSettings.boundsAnimationDuration);
    // The overview toggle is switched on at every restore, whatever the saved options say.
    birdsEyeView.setToggled(true);
  }


  /**
   * Returns the contents of the file as a string.
   */
  private static String readFile(String filename) throws IOException {
    // Reads in 1024-character chunks through FileReader, which decodes with the platform default
    // charset.
    StringBuffer f = new StringBuffer(1000);
    BufferedReader reader = new BufferedReader(new FileReader(filename));
    char[] chars = new char[1024];
    int numRead = 0;
    while ((numRead = reader.read(chars)) != -1) {
        f.append(String.valueOf(chars, 0, numRead));
        chars = new char[1024];
    }
    reader.close();
    return f.toString();
  }

  /**
   * The host's model is sliced with the project's collaboration slicer, and the result is wrapped
   * in a DrillDownCommand for the given cell against the current runtime. This graph type is the
   * foundation.graph one, distinct from the imported filter Graph, hence the full name.
   */
  private DrillDownAction createSliceAction(Cell cell) {
      // Perform our slice
      com.miretra.foundation.graph.Graph graph = host.getModel()
              .slice(browserContext.getWorkspace().getProject().getCollaborationSlicer(), true);
      
      LayeringRuntime runtime = (LayeringRuntime) diagram.getGrid();
      DrillDownAction sliceAction = new DrillDownCommand(
          runtime, cell, graph,browserContext.getWorkspace().getProject());
      
      return sliceAction;
  }

  /**
   * When toggled, a CollapsiblePanel is collapsed or expanded, and any other component is hidden
   * or shown.
   */
  private class OverviewToggle extends ToggleComponent {
      Component overviewComponent;
      final ToggleAction overviewAction;
      final JCheckBoxMenuItem overviewMenuItem;
      OverviewToggle(Component comp, String name) {
          overviewComponent = comp;
          overviewAction = new ToggleAction(name);
          overviewAction.addToggleListener(this);
          overviewMenuItem = browserContext.getResources().getMenuFactory().createCheckBoxItem(null, overviewAction); 
      }
      @Override
      public void actionToggled(Action action, boolean toggled) {
          if (overviewComponent instanceof CollapsiblePanel) {
            ((CollapsiblePanel)overviewComponent).setCollapsed(!toggled);
          }
          else {
            overviewComponent.setVisible(toggled);
          }
      }
  }

  /**
   * An edit that hides its target cells in their runtime; isRecordable reports false for it.
   */
  class HideElementsAction extends CellAction {

      public HideElementsAction(Collection cells) {
          super(cells);
      }
      
      public HideElementsAction(Cell cell) {
          super(cell);
      }
      
      @Override
      public boolean isRecordable() {
          return false;
      }
      
      @Override
      public void apply() {
          getRuntime().setVisible(targets,false);
      }
  }
  
  /**
   * Counterpart of HideElementsAction that makes its targets visible again; it is likewise not
   * recordable.
   */
  class ShowElementsAction extends RowAction {

      public ShowElementsAction(Collection cells) {
          super(cells);
      }
      
      public ShowElementsAction(Cell cell) {
          super(cell);
      }
      
      @Override
      public boolean isRecordable() {
          return false;
      }
      
      @Override
      public void apply() {
          getRuntime().setVisible(targets,true);
      }
  }
  
  // Handles a click action on a diagram item
  class ItemClickHandler extends ClickHandlerBase {

      public ItemClickHandler() {
          super(browserContext.getWorkspace().getProject().getPatternProvider(),false);
      }
      
      @Override
      protected void showItem(DiagramItem item) {
          // Show, hide and slice each build an action for the item's cell and submit it through
          // performEdit on the model of that action's runtime, rather than calling apply directly.
          ShowElementsAction showAction = new ShowElementsAction(item.getCell());
          showAction.getRuntime().getModel().performEdit(showAction);
      }
      
      @Override
      protected void hideItem(DiagramItem item) {
          HideElementsAction hideAction = new HideElementsAction(item.getCell());
          hideAction.getRuntime().getModel().performEdit(hideAction);
      }
      
      @Override
      protected void sliceItem(DiagramItem item) {
          PatternAction sliceAction = createSliceAction(item.getCell());
          sliceAction.getRuntime().getModel().performEdit(sliceAction);
      }
  }

  /**
   * The exporter is created when the outer constructor builds this action, after the diagram field
   * is assigned, so it receives the live view.
   */
  class CodemapMenuAction extends AbstractMenuAction {
      CodemapMenuAction(BrowserContext bc) {
          super(bc);
          // setup the exporter
          exportHelper.setExporter(
              new ImageExporter(diagram)
          );
      }
      @Override
      public void actionPerformed(Action action) {

          // With no grid loaded the menu action does nothing; otherwise the grid's name, when
          // present, becomes the suggested export name.
          if (diagram != null && diagram.getGrid() != null) {
              String suggestedName = diagram.getGrid().getName();
              if (suggestedName != null) {
                  exportHelper.setSuggestedName(suggestedName);
              }
              // call parent impl
              super.actionPerformed(action);
          }
      }
  }
  
  private class WelcomeLabel extends JLabel {

      /**
       * Loads conf/welcome.html and prefixes it with "<html>" so that JLabel renders it as HTML; a
       * missing file or any exception leaves the label blank.
       */
      WelcomeLabel() {
          // attempt to load html file
          try {
              File welcomeHtml = new File(browserContext.getResources().getResource("conf/welcome.html").toURI());
              if (welcomeHtml.exists()) {
                  setVerticalAlignment(JLabel.TOP);
                  setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                  setText("<html>"+readFile(welcomeHtml.getAbsolutePath()));
              } else {
                  setText(null);
              }
          } catch (Exception ex) {
              setText(null);
          }
      }
  }
  
  // This provides common actions to use
  class PopupMenuBuilder 
                   implements PopupMenuProvider {

    private final BrowserContext browserContext;

    public PopupMenuBuilder(BrowserContext browserContext) {
        this.browserContext = browserContext;
    }

    /**
     * The entries mirror the toolbar order, without the slice and partition buttons.
     */
    public void populate(JPopupMenu menu, PopupContext context) {
         menu.add(layoutActions.primaryViewAction.getAction());
         menu.add(layoutActions.secondaryViewAction.getAction());
         menu.add(layoutActions.tertiaryViewAction.getAction());
         menu.addSeparator();
         menu.add(diagramActions.addAction.getAction());
         menu.add(diagramActions.addCommentAction.getAction());
         menu.addSeparator();
         menu.add(diagramActions.deleteAction.getAction());
         menu.addSeparator();
         menu.add(diagramActions.renameAction.getAction());
         menu.addSeparator();
         menu.add(layoutActions.partitionAction.getAction());
         menu.add(diagramActions.realiseAction.getAction());
         menu.addSeparator();
         menu.add(diagramActions.wrapAction.getAction());
         menu.add(diagramActions.unwrapAction.getAction());
         menu.addSeparator();
         menu.add(diagramActions.tidyAction.getAction());
         menu.add(diagramActions.flattenAction.getAction());
    }
  }

  /**
   * Recomputes the runtime on a background thread, then posts the diagram redraw, overview update,
   * action-state sync and caption refresh to the event thread, because those touch Swing.
   */
  private class RefreshTask extends BackgroundTask {
      public final CodemapModel model;
      RefreshTask(CodemapModel m) {
          super("Refreshing map", false, false);
          model = m;
      }
      @Override
      protected Object doWork() throws Exception { 
          // Progress from the model refresh goes to the task's monitor until the reporter is
          // detached.
          ProgressReporter p = new ProgressReporter(this, getMonitor());
          attachProgress(p);
          
          // Refresh layering model
          model.prepareAndRefreshRuntime();
          
          detachProgress(p);
          Startup.invokeOnEventThread(
              new UiTask() {
                  @Override
                  protected void perform() throws Exception {
                      diagram.refresh(true,true);
                      diagramComponent.updateOverview();
                      toItemArray(diagram.getSelectedItems());
                      refreshCaption();
                  }
              }
          );
          return this;
      }
  }  
}
