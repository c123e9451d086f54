/*
 * Shows a levelized structure map for the hierarchy view selected in the browser, rebuilds or
 * clears that map as navigation events arrive, and broadcasts its own selection back through the
 * regional controller. The constructor wires the drawing widget, the editor panel, the diagram
 * updater, the menu helper, the toolbar and the context-menu contributors, then starts with no
 * view. onSelect attaches to a view and onChange or onReset detach from it. updateFromEvent
 * dispatches incoming events: it drops events it raised itself, selects nodes for navigation
 * events, and builds a fresh map when none is shown. Every selection change passes through
 * updateSelectionState, and save and restore persist the toolbar and display settings under
 * getOptionsKey.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.brands.Branding;
import com.miretra.foundation.codemap.CodemapBuilder;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.codemap.ManualOverrideMap;
import com.miretra.foundation.codemap.actions.ClusterModeAction;
import com.miretra.foundation.codemap.actions.GroupAction;
import com.miretra.foundation.codemap.actions.GroupingModeAction;
import com.miretra.foundation.codemap.actions.NestingAction;
import com.miretra.foundation.codemap.actions.ShowNodeAction;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hiView.filter.FilterPair;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.operations.CellEditOp;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.TagPartitioner;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.BrowserHost;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.common.CompositionLauncher;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.seaview.browser.common.handlers.DetailRequestHandler;
import com.miretra.seaview.browser.common.actions.ControllerAction;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodeMapActions;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodemapDiagramUpdater;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet;
import com.miretra.seaview.pages.PageIconSource;
import com.miretra.seaview.pages.PageColors;
import com.miretra.seaview.pages.SimpleDiagramUIFactory;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.actions.DiagramCanvas;
import com.miretra.widgets.layering.actions.CellNode;
import com.miretra.widgets.layering.DiagramEdge;
import com.miretra.widgets.layering.actions.DiagramItem;
import com.miretra.widgets.layering.actions.DiagramResizeListener;
import com.miretra.widgets.layering.actions.LayeringEditorPanel;
import com.miretra.widgets.layout.LayoutRequest;

import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jdom2.Element;

public class CodemapDiagramViewerWindowlet extends Windowlet implements ModelListener,
		ProjectLifecycleListener, Optionable, ILWModelListener 
{

	/**
	 * Set to null in onChange so the layers model can be garbage collected; this class never
	 * assigns it any other value.
	 */
	public LayeringCell layering;

	/**
	 * Field initializers run after the superclass constructor returns, so the inherited browser is
	 * already available when this is read from the language pack.
	 */
	final PatternRenderer renderer = browser.getSettings().getLanguagePack().getModel();

	protected final LayeringEditorPanel diagramPane;

	/**
	 * The drawing widget. Its diagram is the current map, cast to ManualOverrideMap throughout
	 * this class, and it is null while no map is shown.
	 */
	public final CodemapDiagramWidget codemapView;

	final CodemapDiagramUpdater diagramUpdater;

	final CodeMapActions menuHelper;

	protected final ViewToggleControl diagramController;

	/**
	 * Holds the item last reported by diagramItemHighlighted, for getSelectionName only. It is
	 * compared by reference and reset to null in onChange.
	 */
	private Object selectedItem = null;

	/**
	 * applySelectionToViews enables both toggles' actions only while the widget has a hierarchy
	 * view. The constructor disables them at first.
	 */
	public final OverlayToggle overviewToggle, warningToggle;

	protected CodemapViewerToolbar optionsPanel;

	/**
	 * The display settings handed to the widget and the diagram factory. restore writes into this
	 * object and save reads from it.
	 */
	private final SimpleDiagramUIFactory displayOptions;
	private final ClickHandler clickHandler;

	final CompositionLauncher goToMenuProvider;

	/**
	 * Starts false and is never set in this class, so panToItem goes on to start the inline
	 * rename.
	 */
	private boolean initialised = false;

	/**
	 * Delegates with autoRender true, so the widget draws its items during construction.
	 */
	public CodemapDiagramViewerWindowlet(RegionalController controller,
			Element elem) 
	{
		this(controller, elem, true);

	}
	/**
	 * Construction order matters. The brand check comes first, and the toolbar, toggles, updater
	 * and menu helper must all exist before the closing onReset and applySelectionToViews calls,
	 * which read them.
	 */
	public CodemapDiagramViewerWindowlet(RegionalController controller, Element elem, boolean autoRender) 
	{
		super(controller, elem, true);

		// Any brand without the codemap perspective fails here with a RuntimeException, before any
		// listener is registered.
		if (!Branding.getBrand().isCodemapEnabled())
		{
			throw new RuntimeException(
					"Levelized Structure Map perspective not enabled for this brand. Sorry!");
		} 

		controller.getBrowserController().addLifecycleListener(this);

		CodemapModelBridge bridge = new CodemapModelBridge(this, controller, elem);
		CodemapActionsWindowlet windowlet = new CodemapActionsWindowlet(
				controller, elem);

		// Setup the display options
		ClientLanguagePack languagePack = browser.getSettings().getLanguagePack();
		this.displayOptions = new SimpleDiagramUIFactory(languagePack, browser.getApplication()
				.getIconFactory(), true);
		if (languagePack instanceof PageIconSource) {
			this.displayOptions.setIconSource((PageIconSource) languagePack);
		}
		// This overridable factory runs inside the constructor, so an override must not rely on
		// fields its own subclass has not yet set.
		this.clickHandler = createClickHandler();

		// getBrowserHost creates the host on this first call. The same instance is later used for
		// every executed action.
		this.codemapView = new CodemapDiagramWidget(controller, null, 
				clickHandler, providers, 
				displayOptions, true, this, autoRender, getCodemapModel(), getBrowserHost());
		this.codemapView.addModelListener(this);

		// When autoRender is false the widget's items are not refreshed here, and the caller must
		// trigger the first draw.
		if (autoRender) {
			this.codemapView.refreshItems();
		}

		this.codemapView.setBackground(PageColors.background);
		
		// The widget must be registered with the shared ToolTipManager, or Swing shows no tooltips
		// for it.
		ToolTipManager.sharedInstance().registerComponent(codemapView);

		this.diagramPane = new LayeringEditorPanel(this.codemapView,
				browser.getApplication().getIconFactory(), null);
		diagramPane.setBorder(BorderFactory.createEmptyBorder());

		this.diagramUpdater = new CodemapDiagramUpdater(controller,
				this.codemapView, diagramPane, this, browser.getApplication().getActionFactory(),
				isStandalone(), getBrowserHost(), getCodemapModel());
		this.menuHelper = new CodeMapActions(controller, this.codemapView,
				diagramPane, browser.getApplication().getActionFactory(), bridge, windowlet, isStandalone());
		// Must be created before onReset runs at the end of the constructor, which calls
		// setActionEnabled on it.
		this.diagramController = new CodemapStateTracker(this, browser);

		this.overviewToggle = new OverlayToggle(this, new JLabel("Birds Eye View goes here"), "Show overview for large maps");
		// The overview toggle acts on the editor panel's toolbar. Its action stays disabled until
		// a view is selected.
		this.overviewToggle.target = diagramPane.getToolbar();
		overviewToggle.action.setEnabled(false);


		this.warningToggle = new OverlayToggle(this, new JLabel("Exclamation goes here"), "Show warning when LSM is filtered");
		// The warning toggle acts on the panel's notice, whose selected flag syncOverlayFlag keeps
		// in step with filtering.
		this.warningToggle.target = diagramPane.notice;
		diagramPane.addComponentListener(new DiagramResizeListener(this.codemapView));
		warningToggle.action.setEnabled(false);


		// Any contributors present are cleared first. Then the init listener and the selection
		// listener are always added, and the detail, exclude and controller contributors are added
		// only when isStandalone is false.
		providers.clear();
		providers.addContributor(new CodemapInitListener(this));

		this.goToMenuProvider = new CompositionLauncher(browser);
		this.goToMenuProvider.setMask(31);

		if (!isStandalone())
		{
			providers.addContributor(new DetailRequestHandler(regionalController, this));
		}
		providers.addContributor(new CodemapSelectionListener(this));
		if (!isStandalone())
		{
			providers.addContributor(new ExcludeFromProjectMenuAction(controller, this));
			providers.addContributor(new ControllerAction(controller, this));
		}

		// The toolbar gets its own Options menu. It must exist before the next statement hands its
		// composition selector to the widget as the filter toggle.
		this.optionsPanel = new CodemapViewerToolbar(this,
				createMenu("Options"));
		this.codemapView.filterToggle = this.optionsPanel.compositionSelector;

		// Starts the viewer with no view: it disables the state tracker's action, clears the
		// composition selector and runs onChange with a null view.
		onReset((HierarchyModel) null);
		// Pushes a null selection to the updater and menu helper and sets the toggles' enablement
		// from whether the widget has a view.
		this.applySelectionToViews((LayeringItem[]) null);
		
		controller.setStrategy(new CodemapRequest(browser));
	}

	public CodeMapActions getMenuHelper() {
		return menuHelper;
	}

	/**
	 * Returns the same title whether or not the widget holds a populated view.
	 */
	@Override
	public String getTitle() {
		if (this.codemapView.hiViewSelection != null
				&& this.codemapView.hiViewSelection.isPopulated()) {
			return "Levelized Structure Map (LSM)";
		}
		return "Levelized Structure Map (LSM)";
	}

	@Override
	public Component getComponent() {
		return diagramPane;
	}

	/**
	 * For a cell, the name comes from the pattern's model when there is one, otherwise from the
	 * cell itself. Any other object uses toString. Any exception on the way yields null.
	 */
	@Override
	public String getSelectionName() {
		try {
			if (selectedItem == null) {
				return null;
			} else if (selectedItem instanceof LayeringCell) {
				LayeringCell node = (LayeringCell) selectedItem;
				if (node.getPattern() != null
						&& node.getPattern().getModel() != null) {
					return node.getPattern().getModel().getDisplayName();
				} else {
					return node.getDisplayName();
				}
			} else {
				return selectedItem.toString();
			}
		} catch (Exception npe) {
			return null;
		}
	}

	/**
	 * Applies a clustering filter to the current map and pushes the action to the browser host.
	 * The widget's diagram must be a ManualOverrideMap.
	 */
	public void applyGraphCommand(FilterPair p) {

		applyGraphCommandTo(p, (ManualOverrideMap) this.codemapView
				.getDiagram(), true);
	}

	/**
	 * @param p
	 * @param pushSelection
	 *            set false to keep the command off the browser host
	 */
	public void applyGraphCommandWithFlag(final FilterPair p,
			final boolean pushSelection) {
		applyGraphCommandTo(p, (ManualOverrideMap) this.codemapView
				.getDiagram(), pushSelection);
	}

	/**
	 * A null map makes this a no-op. The ClusterModeAction is built over the current selection.
	 * The overlay flag is synced only when applyClusterMode reports true, and only then is the
	 * action executed on the host, and only if pushSelection is set.
	 */
	private void applyGraphCommandTo(final FilterPair p,
			final ManualOverrideMap partitionedMap,
			final boolean pushSelection) {
		if (partitionedMap == null)
			return;
		ClusterModeAction action = new ClusterModeAction(
				getCodemapModel(),
				(LevelizedStructureMap) partitionedMap.getModel(), false, this.codemapView
						.getSelectedItems(), p);
		
		if (action.applyClusterMode()) {
				syncOverlayFlag();

				if (pushSelection) {
					this.getBrowserHost().execute(action);
				}

		}

	}

	/**
	 * Sets the warning flag of the diagram pane from the current map's
	 * options and the global filter.
	 */
	private void syncOverlayFlag() {
		// The badge shows when the current map's options are filtered or filter steps of the edit
		// session are applied (the global filter). With no model it is hidden.
		if (this.codemapView != null
				&& this.codemapView.getDiagram() != null) {
			LevelizedStructureMap structureDiagram = (LevelizedStructureMap) this.codemapView
					.getDiagram().getModel();
			// The badge shows when the map's options are filtered, or when an edit session exists
			// and can undo a filter. For example, unfiltered options with an undoable filter step
			// still set the flag to true.
			diagramPane.notice.selected = structureDiagram.getOptions().filtered
					|| (getCodemapModel().getEditSession() != null
							&& getCodemapModel().getEditSession().canUndoFilter());
		} else {
			diagramPane.notice.selected = false;
		}
	}

	/**
	 * The object-grouping counterpart of applyGraphCommand. It works on the current map and pushes
	 * the action to the host.
	 */
	public void applyObjectCommand(final Partitioner p) {
		applyObjectCommandTo(p, (ManualOverrideMap) this.codemapView
				.getDiagram(), true);
	}

	/**
	 * A null map is a no-op. The GroupingModeAction reaches the host only when applyGrouping
	 * returns true and pushSelection is set. Otherwise it only changes the given map.
	 */
	private void applyObjectCommandTo(final Partitioner p,
			final ManualOverrideMap partitionedMap, final boolean pushSelection) {
		if (partitionedMap == null)
			return;
		GroupingModeAction action = new GroupingModeAction(getCodemapModel(),
				(LevelizedStructureMap) partitionedMap.getModel(), false,
				this.codemapView.getSelectedItems(), p);
		if (action.applyGrouping() && pushSelection) {
			this.getBrowserHost().execute(action);
		}
	}

	/**
	 * Applies the nesting value, which the toolbar's grouping button supplies, to the current map
	 * and pushes the action to the host.
	 */
	public void applyToggleCommand(final boolean value) {
		applyToggleCommandTo(value, (ManualOverrideMap) this.codemapView
				.getDiagram(), true);
	}

	/**
	 * A null map is a no-op. The NestingAction is executed on the host only when applyValue
	 * returns true and pushSelection is set.
	 */
	private void applyToggleCommandTo(final boolean value,
			final ManualOverrideMap partitionedMap, final boolean pushSelection) {
		if (partitionedMap == null)
			return;
		NestingAction nest = new NestingAction(getCodemapModel(),
				(LevelizedStructureMap) partitionedMap.getModel(), false, this.codemapView
						.getSelectedItems(), value);
		if (nest.applyValue() && pushSelection) {
			this.getBrowserHost().execute(nest);

		}
	}

	/**
	 * Attaches the viewer to a newly selected view. It enables the tracker action, restores the
	 * clustering mode of an active set, stores the view in the widget and the model, listens to
	 * the host's selection, and then either shows the current selection or clears the map.
	 */
	@Override
	protected void onSelect(HierarchyModel view) {

		this.diagramController.setActionEnabled(true);

		// The selector is cleared first and re-checked only for a valid mode. For example, slicer
		// id 2 with four modes checks it and applies modes[2] without pushing to the host, while a
		// null id or an id of 4 leaves it unchecked.
		this.optionsPanel.compositionSelector.setSelected(false);
		if (this.getCodemapModel().hasActiveSet()) {
			Integer currentMode = this.getCodemapModel()
					.getEditSession().getSlicerId();
			if (currentMode != null
					&& currentMode.intValue() < ClusterModeAction.modes.length) {
				this.optionsPanel.compositionSelector.setSelected(true);
				applyGraphCommandWithFlag(ClusterModeAction.modes[currentMode
						.intValue()], false);
			}
		}

		codemapView.hiViewSelection = view;
		getCodemapModel().setView(view);

		// onChange removes this listener again, so every onSelect must be paired with an onChange
		// or onReset.
		getBrowserHost().getSelectionModel().addListener(this);

		if (getBrowserHost().getSelectionModel()
				.getCurrent() != null) {

			// Reloads the map while keeping the selection, then walks down from the root while
			// each node has exactly one child.
			this.codemapView.reloadKeepingSelection(true, true);
			
			// descend while the node has exactly one child
			HiNode show;
			// Example: if the root has the single child A and A has the two children B and C, the
			// loop stops at A and A is selected. If the root itself has zero or several children,
			// the loop stops on the root and nothing is selected.
			for (show = view.getRoot(); show.getChildCount() == 1; show = show.getChildNodes().get(0)) {
			}
			if (!show.isRootNode())
				selectItem(show, false, true, true);

			diagramPane.refresh();
			this.updateSelectionState(this.codemapView
					.getSelectedItems());

			this.refreshTitle();
		} else {
			// With no current selection, a null event clears the map and broadcasts an empty
			// navigation event.
			this.updateFromEvent(null, true);
			diagramPane.refresh();
			this.updateSelectionState(this.codemapView
					.getSelectedItems());

			this.refreshTitle();
		}
		// Runs after both branches so the warning badge reflects the view just attached.
		syncOverlayFlag();
		refreshTitle();
		// The duplicate folder warning is raised only for a view that is not flat, on the event queue.
		if (!view.isFlat()) {
			SwingInvoker
					.invokeLater(new CodemapIdleTask(this));
		}

	}

	@Override
	protected void onChange(HierarchyModel view) {

		// Close the diagram if it exists: its items are dropped, the widget stays for the next view
		// (dispose would release the widget itself, which the next onOpen draws into).
		this.codemapView.refreshModel();
		// Clears the model's view before the selection listener is dropped and the highlighted
		// item is forgotten.
		this.getCodemapModel().setView((HierarchyModel) null);

		// The selection model may be null here, for example during the onReset call from the
		// constructor.
		if (this.getBrowserHost().getSelectionModel() != null)
			this.getBrowserHost().getSelectionModel().removeListener(this);
		this.selectedItem = null;

		// free the layers model for garbage collection
		this.layering = null;

		// The map is cleared only when the language pack does not support the current panel's
		// perspective. Any exception on the way, for instance a missing current panel, also clears
		// it.
		try {

			if (!browser.getSettings().getLanguagePack().supportsPerspective(
					browser.getSettings().getPanel().getCurrent().getId2())) {
				this.updateFromEvent(null, false);
				this.refreshTitle();
			}
		} catch (Exception walkIn) {
			this.updateFromEvent(null, false);
			this.refreshTitle();
		}
	}

	/**
	 * Disables the tracker action, clears the composition selector and clears the current map's
	 * history before the shared teardown in onChange.
	 */
	protected void onReset(HierarchyModel view) {

		this.diagramController.setActionEnabled(false);

		this.optionsPanel.compositionSelector.setSelected(false);

		if (this.codemapView.getDiagram() != null)
			((ManualOverrideMap) this.codemapView.getDiagram())
					.getHistory().clear();

		this.onChange(view);
	}

	/**
	 * The view's model changed while navigating (Windowlet's repaint hook). A decoration of the
	 * model (secondary flag: modules, containers and implementations shown or hidden) changes its
	 * structure; a refresh (primary flag) may change the map's size.
	 */
	@Override
	protected void repaintItem(HierarchyModel view,
			NavigationFlags e) {

		// Without a widget or a shown map there is nothing to repaint, and title and selection are
		// left as they are.
		if (codemapView == null || codemapView.getDiagram() == null) {
			return;
		}

		LevelizedStructureMap structureDiagram = (LevelizedStructureMap) this.codemapView
				.getDiagram().getModel();

		// With a secondary flag and a tag-based sort order, the map is regrouped through a
		// GroupAction on the host instead of being repainted in place.
		if (e.isSecondary() && structureDiagram.getSortOrder() instanceof TagPartitioner) {
			getBrowserHost().execute(new GroupAction(getCodemapModel(),
					structureDiagram, false, true,
					codemapView.getSelectedItems()));
		} else {
			// The host's history is cleared before the map is repainted. A primary flag then
			// reloads the whole diagram, while anything else only schedules a repaint.
			getBrowserHost().clearHistory();
			// the cells take the items' new states (tags) before the map is painted again
			structureDiagram.repaintMap();

			if (e.isPrimary()) {
				this.codemapView.reloadDiagram(true);
			} else {
				this.codemapView.scheduleRepaint();
			}

			this.diagramPane.refresh();
		}
		// Runs in both branches, so the toolbar and the menus follow whatever the widget still has
		// selected.
		this.updateSelectionState(this.codemapView
				.getSelectedItems());

		this.refreshTitle();
	}

	/**
	 * Skips the title update while the inherited content is null.
	 */
	public void refreshTitle() {
		if (this.content != null)
			this.updateTitle(this.getTitle());
	}

	/**
	 * Every navigation request from the controller goes through updateFromEvent with reselect set
	 * to true.
	 */
	@Override
	public void onNavigate(GraphRequest e) {
		this
				.updateFromEvent(e, true);
	}

	/**
	 * Model listeners may be called off the event thread. In that case the work is posted to the
	 * event queue as a CodemapUpdateTask. On the event thread it runs at once.
	 */
	@Override
	public void onChange(final LayeringNode editContext) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleModelChange(editContext);
		} else {
			SwingUtilities.invokeLater(new CodemapUpdateTask(this,
					editContext));
		}
	}

	/**
	 * Order: the badge is synced, the widget applies the model change, then the title and
	 * selection are refreshed. The node behind the selection is resolved only for a non-empty
	 * selection, and the broadcast goes out before the panel refreshes.
	 */
	void handleModelChange(final LayeringNode editContext) {
		syncOverlayFlag();

		codemapView.handleDiagramEvent(editContext);

		refreshTitle();

		LayeringItem[] selection = updateSelectionState(this.codemapView
				.getSelectedItems());

		HiNode node = null;
		if (selection != null && selection.length > 0) {
			node = resolveItem(selection);
		}
		scheduleUpdate(editContext, node, selection);
		diagramPane.refresh();
	}

	/**
	 * Broadcasts at once on the regional controller. Subclasses can override it to change what is
	 * sent after a model change.
	 */
	protected void scheduleUpdate(final LayeringNode editContext,
			final HiNode node, final LayeringItem[] selection) {
		regionalController.broadcast(new CodemapNavigationEvent(this, node, this.codemapView.getDiagram(),
				selection, false));
	}

	/**
	 * Returns null when the widget reports no selection list. An empty list still produces an
	 * empty ChildCollection.
	 */
	@Override
	public ViewRecordList getViewModel() {
		ViewRecordList selection = null;
		List layersSelection = this.codemapView.getSelectedItems();
		if (layersSelection != null) {
			selection = new ChildCollection(
					layersSelection);
		}
		return selection;
	}

	/**
	 * Subclasses that return true skip the detail, exclude and controller contributors in the
	 * constructor and skip restoring the partitioner options.
	 */
	public boolean isStandalone() {
		return false;
	}

	protected ClickHandler createClickHandler() {
		return new ClickHandler(this);
	}

	/**
	 * @param node
	 * @return the node to build the map from; subclasses may override this
	 *         to pick a different parent.
	 */
	protected HiNode getParentItem(HiNode node) {
		return node.getParent2();
	}

	/**
	 * Created on first use (the constructor hands it to the widget before any field is set), over
	 * this viewer's restructuring model.
	 */
	private BrowserHost browserHost;

	/**
	 * Lazily created, and the first call comes from the constructor's widget arguments. Later
	 * calls return the same instance.
	 */
	public BrowserHost getBrowserHost() {
		if (this.browserHost == null)
			this.browserHost = new BrowserHost(browser, getCodemapModel());
		return this.browserHost;
	}

	/**
	 * Read from the browser on every call, not cached, so it always follows the browser's current
	 * model outline.
	 */
	public TangleMetrics getCodemapModel() {
		return this.browser.getModelOutline();
	}

	/**
	 * The central event handler. It ignores events it cannot or should not handle, selects nodes
	 * for plain navigation events, applies menu selections, builds a map for the first selection,
	 * and clears everything on a null event. The reselect argument does not change what it does.
	 */
	protected void updateFromEvent(final GraphRequest e,
			final boolean reselect) 
	{
		this.codemapView.setDiagramFactory(this.displayOptions);

		// Off the event thread nothing is changed. The warning is skipped only for events whose
		// source is the bridge's diagram or matrix view.
		if (!SwingUtilities.isEventDispatchThread()) {
			// events from the model bridge may arrive off the event thread;
			// any other source is reported
			if ((e.getSource() != ((CodemapModelBridge) this.menuHelper.bridge).getDiagramView())
					&& (e.getSource() != ((CodemapModelBridge) this.menuHelper.bridge)
							.getMatrixView())) {
				HeadwayLogger.warning(getClass().getName()
						+ " updateUI() must be on event thread. Ignoring.");
			}
			return;
		}

		// Events from this viewer, a layering manager, its own widget or a graph windowlet are
		// dropped. This keeps the broadcasts made at the end of this method from being handled
		// again here.
		if (e != null && e.getSource() == this) {
			return;
		}

		if (e != null && e.getSource() instanceof LayeringManager) {
			return;
		}

		if (e != null && e.getSource() == this.codemapView) {
			return;
		}

		if (e != null
				&& e.getSource() instanceof GraphWindowlet) {
			return;
		}

		// Only a Boolean supplemental value sets clustering. Any other value, or none, leaves it
		// false.
		boolean isClustered = false;
		if (e != null
				&& e.getSupplemental() instanceof Boolean) {
			isClustered = ((Boolean) e.getSupplemental())
					.booleanValue();
		}

		// navigation events that do not rebuild the map only select the node
		if (e instanceof CodemapNavigationEvent
				&& !((CodemapNavigationEvent) e).showHidden) {

			// Plain navigation events only select their primary node, which is flagged as coming
			// from the notables view when that is the source. They never rebuild the map or
			// broadcast.
			if (e.getPrimary() != null) {

				selectItem(e.getPrimary(), e
						.getSource() instanceof CodemapNotablesWindowlet,
						((CodemapNavigationEvent) e).recursive,
						isClustered);

			}
			return;
		}

		if (e != null) {

			// Menu events select the given layers and scroll to the first one. An empty selection
			// clears the widget only when it comes from a tabbed pane. Otherwise the selection is
			// left as it is.
			if (e instanceof CodemapMenuEvent) {
				LayeringItem[] selected = ((CodemapMenuEvent) e)
						.getLayers();

				if (selected != null && selected.length > 0) {

					this.codemapView.selectItems(selected, true, true,
							false);

					this
							.codemapView
							.scrollToItem(true, selected[0]);

				}
				// there were layers.. but then none, user deselected
				else if (e.getSource() instanceof JTabbedPane) {
					this.codemapView.selectItem((LayeringItem) null, true, true, false);
				}

				this.updateSelectionState(this.codemapView
						.getSelectedItems());

			}
			else if (e instanceof CodemapDataNode) {
				this.updateSelectionState(this.codemapView
						.getSelectedItems());

			}
			// a selection has been made
			else if (e.getPrimary() != null) {

				// Waits for running animations so the map or the selection is not changed in the
				// middle of an animation.
				this.codemapView.waitForAnimations();

				// no map yet: build one from scratch
				if (this.codemapView.getDiagram() == null) {

					this.codemapView
							.waitForAnimations();

					// The toolbar's auto-group choice must be a Partitioner. It is applied to the
					// new map after the clustering filter.
					Partitioner object = (Partitioner) this.optionsPanel.autoGroupSelector
							.getCurrentValue();
					CodemapBuilder builder = new CodemapBuilder(
							this.browser.getSettings().getLanguagePack());
					// The map is rooted at the primary node's parent, so the primary node itself
					// appears as a cell in it.
					builder.setRoot(this.getParentItem(e.getPrimary()));

					// A selection model with depth above zero is reset before the new map is
					// built.
					if (this.getBrowserHost().getSelectionModel().getDepth() > 0) {
						this.getBrowserHost().getSelectionModel().reset(false);
					}

					// The map is built over the view this viewer shows (the builder's view provider),
					// rolled up by the language pack's edge source as RegionalController's maps are.
					ManualOverrideMap newMap = builder
							.build(this.codemapView.hiViewSelection,
									this.browser.getSettings().getLanguagePack().getEdgeSource());
					newMap.setSourceNode(this.getParentItem(e
							.getPrimary()));

					// The toolbar's three settings are applied to the new map before it is shown,
					// without pushing actions to the host. The model is then marked clean.
					applyGraphCommandTo((FilterPair) this.optionsPanel.compositionSelector.getCurrentValue(), newMap,
							false);

					applyObjectCommandTo(object, newMap, false);

					applyToggleCommandTo(this.optionsPanel.groupingButton.isSelected(), newMap, false);

					newMap.getModel().markClean();

					this.codemapView.setDiagram(newMap, true);

					((LevelizedStructureMap) newMap.getModel()).addModelListener(this);

					// select the node unless it is its own parent
					if (e.getPrimary() != null
							&& e.getPrimary() != e
									.getPrimary().getParent2()) {
						HiNode showNode = e
								.getPrimary();
						// Example: when the source node is the primary node and that node has the
						// single child Y, Y is selected instead.
						if (newMap.getSourceNode() == showNode
								&& showNode.getChildNodes().size() == 1) {
							// go one deeper
							showNode = showNode
									.getChildNodes().get(0);
						}
						this
								.selectItem(
										showNode,
										e
												.getSource() instanceof CodemapNotablesWindowlet,
										true, true);
					}
				} else {

					if (e.getPrimary() != null) {
						// Events from the chart windowlet clear the current selection first, so
						// only the primary node ends up selected.
						if (e.getSource() instanceof CodemapChartWindowlet)
							this.codemapView.selectItem((LayeringItem) null, false,
									true, false);

						this
								.selectItem(
										e
												.getPrimary(),
										e
												.getSource() instanceof CodemapNotablesWindowlet,
										false,
										isClustered);

					}

				}

				// After any selection change, the map and the selection are broadcast with this
				// viewer as the source. The guard at the top then drops that broadcast if it comes
				// back here.
				LayeringItem[] selection = this
						.updateSelectionState(this.codemapView
								.getSelectedItems());
				
				regionalController
						.broadcast(new CodemapNavigationEvent(this, e
								.getPrimary(),
								this.codemapView.getDiagram(),
								selection, false, false));

			}
		}

		// CLEAR
		else {
			// A null event: the listener is removed from the old map's model, the diagram is
			// dropped, and a navigation event with no node is broadcast.
			this.codemapView.waitForAnimations();

			if (this.codemapView.getDiagram() != null)
				((LevelizedStructureMap) this.codemapView.getDiagram().getModel()).removeModelListener(this);
			this.codemapView.setDiagram(null, false);

			LayeringItem[] selection = this
					.updateSelectionState(this.codemapView
							.getSelectedItems());
			regionalController
					.broadcast(new CodemapNavigationEvent(this, null, this.codemapView
							.getDiagram(), selection, false, true));

		}

		this.refreshTitle();
	}

	/**
	 * A null node does nothing. Otherwise a ShowNodeAction over the widget's current map runs
	 * through the browser host.
	 */
	protected void selectItem(HiNode node,
			boolean fromNotablesView, boolean restoreSelectionForGrouped,
			boolean isClustered) {
		if (node != null) {
			ManualOverrideMap structure = (ManualOverrideMap) this.codemapView
					.getDiagram();
			getBrowserHost().execute(
					new ShowNodeAction(node,
							structure, fromNotablesView, isClustered, browser.getSettings().getLanguagePack()));
		}

	}

	/**
	 * Converts the widget's list, pushes it to the updater, menu helper and toggles, and enables
	 * the toolbar only while a view is selected. The returned array is never null.
	 */
	private LayeringItem[] updateSelectionState(
			final List<?> selectionCDL) {
		
		LayeringItem[] selection = this.toLayeringArray(selectionCDL);
		applySelectionToViews(selection);
		this.optionsPanel.updateEnabledState(this.codemapView.hiViewSelection != null);
		return selection;
	}

	/**
	 * A null or empty list gives a zero-length array. Otherwise the elements are copied in list
	 * order, so three selected cells become an array of three. List.toArray throws
	 * ArrayStoreException if any element is not a LayeringItem.
	 */
	public LayeringItem[] toLayeringArray(final List<?> selectionCDL) {
		LayeringItem[] selection;
		if (selectionCDL != null && !selectionCDL.isEmpty()) {
			selection = new LayeringItem[selectionCDL.size()];
			selectionCDL.toArray(selection);
		} else {
			selection = new LayeringItem[0];
		}
		return selection;
	}

	/**
	 * Both toggles' actions are enabled exactly while the widget holds a hierarchy view, so a null
	 * selection still updates their enablement.
	 */
	private void applySelectionToViews(
			final LayeringItem[] selection) {
		diagramUpdater.updateSelection(selection);

		menuHelper.updateSelection(selection);

		this.optionsPanel.updateHideDependenciesState();

		overviewToggle.action
				.setEnabled(this.codemapView.hiViewSelection != null);
		if (warningToggle != null) {
			warningToggle.action
					.setEnabled(this.codemapView.hiViewSelection != null);
		}
	}

	/**
	 * Identity comparison: highlighting the same object again does not refresh the title.
	 */
	@Override
	public void diagramItemHighlighted(final Object object) {
		boolean highlightedChanged = selectedItem != object;
		if(highlightedChanged)
		{
			this.selectedItem = object;
			refreshTitle();
		}
	}

	/**
	 * Resolves the node behind the new selection and broadcasts it with the diagram root as
	 * source. The panel refresh is only scheduled, and the windowlet is then registered.
	 */
	@Override
	public void diagramItemSelected(final JComponent diagramItemRoot,
			final List selectionCDL) 
	{
		LayeringItem[] selection = updateSelectionState(selectionCDL);
		HiNode node = resolveItem(selection);
		regionalController
				.broadcast(new CodemapLayeringView(diagramItemRoot, node, codemapView.getDiagram(),
						selection));
		diagramPane.scheduleRefresh();

		registerWindowlet();
	}

	/**
	 * For a cell selection, it walks up the parent cells until OriginResolver finds a node.
	 * Example: if a cell has no origin but its parent cell maps to package P, P is returned. If no
	 * cell in the chain has an origin, or the selection is empty, it falls back to the parent of
	 * the host's current node. A first item that is not a cell yields null.
	 */
	public HiNode resolveItem(final LayeringItem[] selection ) {
		HiNode node = null;
		if (selection != null && selection.length > 0) {
			if (selection[0] instanceof LayeringCell) {

				LayeringCell layeringCell = (LayeringCell) selection[0];
				// walk up the cells until one has a node
				while (node == null && layeringCell != null) {
					node = OriginResolver.findOrigin(layeringCell);

					layeringCell = layeringCell.getParentCell();
				}

				if (node == null && getBrowserHost().getSelectionModel()
						.getCurrent() != null) {
					node = getParentItem(getBrowserHost()
							.getSelectionModel().getCurrent().getNode());
				}
			}
		}
		else if (getBrowserHost().getSelectionModel().getCurrent() != null) {
			node = getParentItem(getBrowserHost().getSelectionModel()
					.getCurrent().getNode());
		}
		return node;
	}

	/**
	 * With several composed presentations, the layers of every item that maps to a CellNode are
	 * dispatched together. The base cell is the clicked CellNode, or else the first cell found. If
	 * none of the items is a cell, it falls through to single-item handling.
	 */
	@Override
	public void diagramItemDoubleClicked(final JComponent root,
			final List composedPresentations,
			final Object clickedItem,
			final boolean preChange) {

		if (composedPresentations != null
				&& composedPresentations.size() > 1) {
			List nodesToOpen = new ArrayList<>();
			CellNode baseCell = null;
			if (clickedItem != null
					&& (clickedItem instanceof CellNode)) {
				baseCell = (CellNode) clickedItem;
			}
			for (Object item : composedPresentations) {
				DiagramItem diagramItem = this.codemapView.getModel()
						.findItemByModel((LayeringItem) item);
				if (diagramItem instanceof CellNode) {
					CellNode cell = (CellNode) diagramItem;
					nodesToOpen.add(cell.getLayer());
					if (baseCell == null) {
						baseCell = cell;
					}
				}

			}
			if (nodesToOpen != null && nodesToOpen.size() > 0) {
				this.codemapView.waitForAnimations();
				clickHandler.dispatchList(baseCell, preChange,
						nodesToOpen);
				return;
			}

		}

		if (clickedItem != null) {

			// A cell whose pattern model exists and has no children is ignored. A cell with no
			// pattern model still goes to the click handler. Double-clicking an edge does nothing.
			if (clickedItem instanceof CellNode) {
				CellNode cell = (CellNode) clickedItem;

				// Shouldn't zoom in on a node that has no children.
				if (cell.getLayer().getPattern().getModel() != null 
						&& cell.getLayer().getPattern().getModel()
						.getChildCount() == 0) 
				{
					return;
				}
				if (cell != null) {
					this.codemapView.waitForAnimations();
					clickHandler.handleCommand(cell, preChange);
				}
			} else if (clickedItem instanceof DiagramEdge) {
			}
		}

	}

	public JCheckBoxMenuItem getOverviewMenuItem() {
		return this.overviewToggle.checkItem;
	}

	public JCheckBoxMenuItem getWarningMenuItem() {
		return this.warningToggle.checkItem;
	}

	/**
	 * The options key for this viewer. A subclass that overrides it gets its own stored settings.
	 */
	protected String getOptionsKey() {
		return "CodemapDiagramViewerWindowlet";
	}

	/**
	 * Each selector is saved as its configured index plus its on or off state, followed by the
	 * display flags and the toggles. The two animation durations are static fields of
	 * DiagramCanvas, so they apply to every canvas.
	 */
	@Override
	public void save(Options options) {
		Options w = options.getOptions(this.getOptionsKey());
		w.setInt("partitionerI",
				this.optionsPanel.autoGroupSelector.configure());
		w.setBoolean("partitionerOn",
				this.optionsPanel.autoGroupSelector.isSelected());
		w.setInt("compositionI",
				this.optionsPanel.compositionSelector.configure());
		w.setBoolean("compositionOn",
				this.optionsPanel.compositionSelector.isSelected());
		w.setInt("dependenciesI",
				this.optionsPanel.dependencySelector.configure());
		w.setBoolean("dependenciesOn",
				this.optionsPanel.dependencySelector.isSelected());
		w.setBoolean("slicerB",
				this.optionsPanel.groupingButton.isSelected());

		w.setBoolean("showCMOverrides",
				this.displayOptions.isShowOverrides());
		w.setBoolean("showCMViolations",
				this.displayOptions.showsViolations());
		w.setBoolean("showCMRedBorder",
				this.displayOptions.isShowRedBorder());

		w.setBoolean("showCMNameOnCell",
				this.displayOptions.isShowNames());
		w
				.setBoolean("showCMTextonCell",
						this.displayOptions.isShowText());

		w.setInt("showCMDependencies",
				this.displayOptions.getDependencies());
		w.setBoolean("showCMDependenciesOnMouseOver",
				this.displayOptions.isShowMouseoverDependencies());
		w.setBoolean("showCMLocalEdgesOnly",
				this.displayOptions.isLocal());

		w.setBoolean("showCMExpandCollapseButtons",
				this.displayOptions.isSignVisible());

		w.setBoolean("showCMShowOverview", this.getOverviewMenuItem()
				.isSelected());

		w.setBoolean("showCMShowExclamation",
				this.getWarningMenuItem().isSelected());

		w.setBoolean("minimiseDiagramSpace",
				this.displayOptions.isMinimiseDiagramSpace());
		w.setBoolean("minimiseDiagramHeight",
				this.displayOptions.isCompressVertical());

		w.setBoolean("underlineNewItems",
				this.displayOptions.isUnderlineNewItems());
		
		w.setInt("durationToPanToItemOffScreen", DiagramCanvas.animationDuration);
		w.setInt("durationToAnimateNodeBounds", DiagramCanvas.defaultDuration);
		
	}

	/**
	 * Missing keys fall back to the defaults given here. The two durations default to their
	 * current values, so an absent key leaves them unchanged.
	 */
	@Override
	public void restore(Options options) {
		Options w = options.getOptions(this.getOptionsKey());
		// The partitioner settings are restored only when isStandalone is false.
		if (!this.isStandalone()) {
			this.optionsPanel.autoGroupSelector.selectItem(w.getInt(
					"partitionerI", 0));
			this.optionsPanel.autoGroupSelector.setSelected(w.getBoolean(
					"partitionerOn", false));
		}
		this.optionsPanel.compositionSelector.selectItem(w.getInt(
				"compositionI", 0));
		this.optionsPanel.compositionSelector.setSelected(w.getBoolean(
				"compositionOn", false));
		this.optionsPanel.dependencySelector.selectItem(w.getInt(
				"dependenciesI", 0));
		this.optionsPanel.dependencySelector.setSelected(w.getBoolean(
				"dependenciesOn", false));

		this.optionsPanel.groupingButton.setSelected(w.getBoolean("slicerB",
				false));

		this.displayOptions.setShowRedBorder(w.getBoolean(
				"showCMRedBorder", false));

		this.displayOptions.setShowText(w.getBoolean(
				"showCMTextonCell", true));

		this.displayOptions.setShowViolations(w.getBoolean(
				"showCMViolations", true));

		this.displayOptions.setShowMouseoverDependencies(w.getBoolean(
				"showCMDependenciesOnMouseOver", false));
		this.displayOptions.setLocal(w.getBoolean(
				"showCMLocalEdgesOnly", false));

		this.displayOptions.setMinimiseDiagramSpace(w.getBoolean(
				"minimiseDiagramSpace", false));
		this.displayOptions.setCompressVertical(w.getBoolean(
				"minimiseDiagramHeight", false));
		

		this.displayOptions.setDependencies(w.getInt(
				"showCMDependencies", 0));
		this.displayOptions.setUnderlineNewItems(w.getBoolean(
				"underlineNewItems", false));
		
		DiagramCanvas.animationDuration = w.getInt("durationToPanToItemOffScreen", DiagramCanvas.animationDuration);
		DiagramCanvas.defaultDuration = w.getInt("durationToAnimateNodeBounds", DiagramCanvas.defaultDuration);

		// Runs after every display option is set, so the toolbar shows the restored values.
		this.optionsPanel.applyDisplayOptions(this.displayOptions);

		// Both toggles default to selected when nothing is stored.
		this.overviewToggle.setSelected(w
				.getBoolean("showCMShowOverview", true));
		this.warningToggle.setSelected(w.getBoolean(
				"showCMShowExclamation", true));
	}

	/**
	 * Requires at least one selected item, which must be a RuntimeNode that the widget's model can
	 * find. Its bounds are shifted by the camera's translation and converted to screen
	 * coordinates. Example: bounds at (100,40) with translation (-30,10) become (70,50) before
	 * conversion.
	 */
	public void panToItem(final DiagramItem ui) {
		if(this.initialised == true)
		{
			return;
		}
		
		LayeringItem dataNode = (LayeringItem) this.codemapView.getSelectedItems()
				.get(0);
		DiagramItem node = this.codemapView.getModel().findItemByModel(dataNode);
		PAffineTransform pat = this.codemapView.getCamera()
				.getViewTransform();

		Rectangle bounds = new Rectangle(node.getBounds()
				.getBounds());
		int dx = (int) pat.getTranslateX();
		int dy = (int) pat.getTranslateY();
		bounds.translate(dx, dy);

		// move to current location of item
		Point pointOnScreen = new Point(bounds.x, bounds.y);
		SwingUtilities.convertPointToScreen(pointOnScreen,
				codemapView);

		// An inline edit of the item's name (not its pattern), run through the map's model.
		this.codemapView.getDiagram().getModel().update(new CellEditOp(
				codemapView, this.codemapView.getDiagram(), (RuntimeNode) dataNode,
				pointOnScreen, bounds, false,
				codemapView));

	}
	
	/**
	 * This callback and the other lifecycle callbacks below only refresh the title, except
	 * onHiViewClosed, which also redraws the map.
	 */
	@Override
	public void onProjectLoaded(ModelHolder arg0) {
		this.refreshTitle();
	}

	@Override
	public void onProjectUnloaded(ModelHolder arg0) {
		this.refreshTitle();
	}

	@Override
	public void onProjectUpdated(ModelHolder arg0, DepotEntry arg1) {
		this.refreshTitle();
	}

	@Override
	public void onProjectSaved(ModelHolder arg0) {
		this.refreshTitle();
	}

	@Override
	public void onHiViewOpened(ModelHolder arg0) {
		this.refreshTitle();
	}

	@Override
	public void onHiViewRefactored(ModelHolder arg0) {
		this.refreshTitle();
	}

	@Override
	public void onHiViewClosed(ModelHolder arg0) {
		codemapView.refreshModel();
		// the controller's update (BrowserController maps it here): the map shown is drawn again
		if (codemapView.getDiagram() != null)
			codemapView.reloadDiagram(true);
		this.refreshTitle();
	}

	@Override
	public void onBroadcast(PerspectiveFrame arg0) {
		this.refreshTitle();
	}

	/**
	 * Reloads the diagram, then resyncs the updater, menu helper and toolbar with the widget's
	 * selection.
	 */
	public void onLayoutRequest(LayoutRequest layoutRequest) {
		codemapView.reloadDiagram(true);
		updateSelectionState(codemapView.getSelectedItems());
	}

	@Override
	public void renameCell(Object arg0) {
		// Starts an inline rename by panning to the selected item; the argument must be a
		// DiagramItem.
		panToItem((DiagramItem)arg0);
		
	}
}
