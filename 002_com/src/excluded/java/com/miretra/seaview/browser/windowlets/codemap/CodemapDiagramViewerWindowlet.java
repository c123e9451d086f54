/*
 * Hosts the levelized structure map: a zoomable layered diagram inside an editor pane, kept in
 * step with the regional controller's model and selection. Model lifecycle callbacks either
 * rebuild the diagram and filter it to a starting node, or reset it to empty. Navigation requests
 * arrive through handleEvent, which drops looped-back or unwanted sources, and then selects items,
 * filters to a node, builds a new diagram or clears it. Layering changes reach the widget only on
 * the event thread, and each selection change is pushed to the action handlers and posted to other
 * windowlets as a node view. The options panel and display settings are saved to and restored from
 * one options section.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.brands.Branding;
import com.miretra.foundation.codemap.CodemapLayering;
import com.miretra.foundation.codemap.CodemapModel;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringObserver;
import com.miretra.foundation.layering.NamedLayerSource;
import com.miretra.foundation.layering.actions.CellEditor;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.TagPartitioner;
import com.miretra.foundation.transform.actions.ApplyTagsOp;
import com.miretra.foundation.transform.actions.FindAndSelectAction;
import com.miretra.foundation.transform.actions.FlagOp;
import com.miretra.foundation.transform.actions.PartitionOp;
import com.miretra.foundation.transform.actions.RestructuringOp;
import com.miretra.foundation.view.filter.RelationRule;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionProvider;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.ExportImageAction;
import com.miretra.seaview.browser.common.GoToMenu;
import com.miretra.seaview.browser.common.ShowSourceMenu;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.common.tagging.TagPopupMenuHandler;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodeMapActions;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodeMapActions2;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.DiagramModeWindowlet;
import com.miretra.seaview.pages.IconFactory;
import com.miretra.seaview.pages.PlainDiagramUIFactory;
import com.miretra.seaview.pages.TangleNodeRenderer;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.connector.DiagramCanvas;
import com.miretra.widgets.layering.connector.DiagramEditor;
import com.miretra.widgets.layering.connector.DiagramItem;
import com.miretra.widgets.layering.connector.OverrideEdge;
import com.miretra.widgets.layering.connector.RowNode;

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

import org.jdom.Element;

/**
 * Displays the Levelized Structure Map diagram together with its options.
 */
public class CodemapDiagramViewerWindowlet extends Windowlet implements LayeringObserver, SelectionProvider, OptionsListener, ILWModelListener<DiagramItem> {

	/**
	 * Field initialisers run after the superclass constructor returns, so this reads controller as
	 * the Windowlet constructor left it.
	 */
	final LayerFormatter layeringModel = controller.getApplication().getBrowserView().getLayerFormatter();

	/** the actual zoomable diagram */
	private final DiagramEditor diagramPane;
	/**
	 * Its pendingModel decides whether the options panel and the overview and warning toggles are
	 * enabled; null means no model is loaded.
	 */
	public final CodemapWidget diagram;

	/**
	 * Each selection, converted to an array, is passed to this handler in
	 * applySelectionToControls.
	 */
	final CodeMapActions2 selectionController;

	/**
	 * Receives every selection as well, is returned as the toolbar, and its childWindowlet is the
	 * dependency graph windowlet that handleEvent checks off the event thread.
	 */
	final CodeMapActions menuHandler;

	/**
	 * Activated when a model is added and deactivated on every model update.
	 */
	protected final ExportImageAction partitionerItem;

	/**
	 * Last item highlighted in the diagram, compared by identity; getItemDescription describes it
	 * and onModelRemoved clears it.
	 */
	private Object selectedItem = null;

	/** 
	 * toggles for the overview and for the warning shown when the map is filtered
	 */
	public final CodemapVisibilityToggle overviewToggle, exclamationToggle;

	/**
	 * Created near the end of the constructor; its menus supply the composition, partitioner and
	 * dependency flag for a newly built diagram and are persisted in beforeSave.
	 */
	private CodemapControls optionsPanel;

	/** allow the user to specify what gets shown in the diagram */
	private final PlainDiagramUIFactory displayOptions;

	/** Handles row selection and navigation on double-click. */
	private CodemapLayeringActions selectionHandler;

	final GoToMenu viewportController;

	/**
	 * while set, scrollToItem does nothing
	 */
	private boolean suppressUpdates = false;

	/**
	 * Creates the windowlet together with its related windowlets and menus.
	 */
	public CodemapDiagramViewerWindowlet(RegionalController controller, Element node) {
		// The widget is created only after the brand check below, so a brand without the map
		// throws before any listener is registered at the next step.
		super(controller, node, true);

		selectionHandler = new CodemapLayeringActions(this);

		if (!Branding.getBrand().isCodemapEnabled()) throw new RuntimeException("Levelized Structure Map perspective not enabled for this brand. Sorry!");

		controller.getListenerHub().addListener(this);

		// make sure the related windowlets are created
		final CodemapDependencyGraphWindowlet graphWindowlet = new CodemapDependencyGraphWindowlet(this, controller, node);
		final CodemapActionsWindowlet actionsWindowlet = new CodemapActionsWindowlet(controller, node);

		final BrowserView browserView = this.controller.getApplication().getBrowserView();
		
		// These display options are shared by the widget and by beforeSave and loadFrom.
		displayOptions = new PlainDiagramUIFactory(browserView, this.controller.getProject().getProjectView(), true);
		
		if (browserView instanceof IconFactory)
			displayOptions.setIconFactory((IconFactory) browserView);

		diagram = new CodemapWidget(controller, null, selectionHandler, actions, displayOptions, true, this);
		diagram.setListener(this);
		diagram.installInputHandlers();
		diagram.setBackground(TangleNodeRenderer.background);

		// Registering with the shared ToolTipManager lets the widget show tooltips.
		ToolTipManager.sharedInstance().registerComponent(diagram);

		diagramPane = new DiagramEditor(diagram, this.controller.getProject().getProjectView(), null);
		selectionController = new CodeMapActions2(controller, diagram, diagramPane, this, this.controller.getProject().getProjectOptions());
		menuHandler = new CodeMapActions(controller, diagram, diagramPane, this.controller.getProject().getProjectOptions(), graphWindowlet, actionsWindowlet);

		partitionerItem = new CodemapActionMenu(this, this.controller);

		overviewToggle = new CodemapVisibilityToggle(this, new JLabel("Birds Eye View goes here"), "Show overview for large maps");
		// Bound to the editor's toolbar and disabled until a model is present;
		// applySelectionToControls enables it when pendingModel is set.
		overviewToggle.component = diagramPane.getToolbar();
		overviewToggle.action.setEnabled(false);

		exclamationToggle = new CodemapVisibilityToggle(this, new JLabel("Exclamation goes here"), "Show warning when LSM is filtered");
		// Bound to the pane's warning label, whose active flag updateExclamationFlag sets.
		exclamationToggle.component = diagramPane.warningLabel;
		diagramPane.addComponentListener(new ViewResizeListener(diagram));

		exclamationToggle.action.setEnabled(false);

		// The inherited contributors are dropped and replaced by the view menu, tagging, context
		// menu, project exclusion and show-source contributors.
		actions.clear();
		actions.add(new ViewMenuContributor(this));
		viewportController = new GoToMenu(this.controller);
		viewportController.setMask(31);
		//the tagging item
		actions.add(new TagPopupMenuHandler(this.controller, this));
		actions.add(new DiagramContextMenuBuilder(this));

		actions.add(new ProjectExcludeAction(controller, this));

		actions.add(new ShowSourceMenu(controller, this));

		// Must exist before the two calls below, which both read optionsPanel.
		optionsPanel = new CodemapControls(this, createMenu("Options"));
		diagram.selectionToggle = optionsPanel.compositionMenu;
		
		//start with an empty diagram and controls
		onModelUpdated((HierarchyModel) null);
		// With pendingModel still null, this leaves both the overview and the warning toggle
		// disabled.
		applySelectionToControls((LayeringItem[]) null);
		controller.addHandler(new CodemapSelectionHandler(this.controller));
	}

	public CodeMapActions createToolBar() {
		return menuHandler;
	}

	@Override
	public String getTitle() {
		return diagram.pendingModel != null && !diagram.pendingModel.isFlat() ? "Levelized Structure Map (LSM)" : "Levelized Structure Map (LSM)";
	}

	/**
	 * We use an {@link com.miretra.widgets.layering.connector.DiagramEditor}
	 * to display the layered cells.
	 * 
	 * @see com.miretra.seaview.browser.windowlets.Windowlet#getComponent()
	 */
	@Override
	public Component getComponent() {
		// The empty border is set again each time the component is requested.
		diagramPane.setBorder(BorderFactory.createEmptyBorder());
		return diagramPane;
	}

	@Override
	public String getItemDescription() {
		// Any exception while describing the item yields null rather than propagating.
		try {
			if (selectedItem == null)
				return null;

			// Items other than cells fall back to toString.
			if ((selectedItem instanceof LayeringCell)) {
				LayeringCell cell = (LayeringCell) selectedItem;

				// use the model's path name where the cell has one
				if (cell.getPattern() instanceof NamedLayerSource && cell.getPattern().getModel() != null) {
					return cell.getPattern().getModel().getPathName(true);
				} else {
					return cell.getName();
				}
			} else {
				return selectedItem.toString();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * apply the provided composition to create new layers 
	 * @param p -a preset type 
	 */
	public void applyComposition(RelationRule p) {
		// Passing true runs the operation through the controller once it is applicable.
		applyCompositionTo(p, (RuntimeLayering) diagram.getDiagramModel(), true);
	}

	/**
	 * apply the provided composition to create new layers 
	 * @param p -a preset type 
	 * @param toFolder -whether the operation is run
	 */
	public void applyComposition(RelationRule p, boolean toFolder) {
		// With false, the operation is only built and checked and the warning flag updated;
		// onModelAdded uses this form.
		applyCompositionTo(p, (RuntimeLayering) diagram.getDiagramModel(), toFolder);
	}

	/**
	 * apply the provided composition to create new layers 
	 * @param type -a preset type 
	 * @param diagram -the diagram to apply the operation to
	 */
	private void applyCompositionTo(RelationRule type, RuntimeLayering diagram, boolean addToFolder) {
		if (diagram == null)
			return;

		// The selection always comes from this windowlet's widget, even when the diagram argument
		// is a freshly built one that is not yet shown.
		RestructuringOp op = new RestructuringOp(controller.getModelHolder(), (CodemapModel) diagram.getLayeringModel(), this.diagram.getSelectedItems(), type);
		if (op.isApplicable()) {
			// The warning flag is refreshed only when the operation applies, and before it is run.
			this.updateExclamationFlag();
			if (addToFolder)
				controller.getOperations().run(op);
		}
	}

	private void updateExclamationFlag() {
		if (diagram != null && diagram.getDiagramModel() != null) {

			CodemapModel model = (CodemapModel) diagram.getDiagramModel().getLayeringModel();

			// The warning shows when the model's options are enabled or the regional selection
			// state is filtered.
			this.diagramPane.warningLabel.active = model.getOptions().enabled || regionalController.getSelectionState().isFiltered();
		} else {
			// With no widget or no diagram model, the warning is off.
			this.diagramPane.warningLabel.active = false;
		}
	}

	/**
	 * apply the provided partition operation to create new layers 
	 * @param type -a partitioner to apply
	 */
	public void applyPartition(Partitioner type) {
		applyPartitionTo(type, (RuntimeLayering) diagram.getDiagramModel(), true);
	}

	/**
	 * apply the provided partition to create new layers 
	 * @param type -a partitioner to apply
	 * @param diagram -the diagram to apply the operation to
	 */
	private void applyPartitionTo(Partitioner type, RuntimeLayering diagram, boolean addToFolder) {
		if (diagram == null)
			return;
		// Follows the same build, check and optionally run pattern as applyCompositionTo, with a
		// partition operation.
		PartitionOp op = new PartitionOp(controller.getModelHolder(), (CodemapModel) diagram.getLayeringModel(), this.diagram.getSelectedItems(), type);
		if (op.isApplicable()) {
			if (addToFolder)
				controller.getOperations().run(op);
		}
	}

	/**
	 * apply the provided flag to the diagram 
	 * @param b -the flag to apply
	 */
	public void applyBooleanOption(boolean b) {
		applyBooleanOptionTo(b, (RuntimeLayering) diagram.getDiagramModel(), true);
	}

	/**
	 * apply the provided flag to the given diagram 
	 * @param b -the flag to apply
	 * @param diagram -the diagram to apply the operation to
	 */
	private void applyBooleanOptionTo(boolean b, RuntimeLayering diagram, boolean addToFolder) {
		if (diagram == null)
			return;
		// Same pattern again, carrying the boolean flag to the operation.
		FlagOp op = new FlagOp(controller.getModelHolder(), (CodemapModel) diagram.getLayeringModel(), this.diagram.getSelectedItems(), b);
		if (op.isApplicable()) {
			if (addToFolder)
				controller.getOperations().run(op);
		}
	}

	@Override
	protected void onModelAdded(HierarchyModel model) {

		// Initialise the layout options for the Diagram
		diagram.setTrialMode(controller.getProject().getLayoutOptions());
		// Initialise the partitioner
		partitionerItem.setActive(true);
		// Deselect the composition menu
		optionsPanel.compositionMenu.setSelected(false);

		// Presets are applied only when a model is held and open.
		if (controller.getModelHolder().getModel() != null && controller.getModelHolder().getModel().isOpen()) {
			Integer index = controller.getModelHolder().getModel().getCurrent().getSelectedIndex();
			//apply the current view settings to the map if it isn't out of range
			if (index != null && index.intValue() < RestructuringOp.presets.length) {
				optionsPanel.compositionMenu.setSelected(true);
				applyComposition(RestructuringOp.presets[index.intValue()], false);
			}
		}

		// pendingModel is set before the holder gets the model, so later selection updates enable
		// the controls.
		diagram.pendingModel = model;
		controller.getModelHolder().setModel(model);
		// Registers for model source events; onModelRemoved removes this listener.
		controller.getOperations().getModelSource().addListener(this);
		if (controller.getOperations().getModelSource().getCurrent() != null) {

			// Taken only when the model source already has a current diagram; otherwise the
			// diagram is cleared.
			diagram.updateViewAndSelection(true, true);

			//find the first node below the root with more than one child
			HiNode node = model.getCollapsedRoot();
			// For root to A to children B and C, the loop stops at A and filters to A; if the root
			// already has several children, no filter is applied. A leaf ends the loop too, since
			// zero is not one.
			while (node.getChildNodes().size() == 1) {
				node = (HiNode) node.getChildNodes().get(0);
			}
			if (!node.isRootNode()) {
				applyNodeFilter(node, false, true, true);
			}

			diagramPane.refresh();

			// Update selection
			updateSelection(diagram.getSelectedItems());

			// Refresh the title
			refreshTitle();

		} else {
			// A null request clears the diagram and posts an empty node view.
			handleEvent(null, true);
			diagramPane.refresh();

			// Update selection
			updateSelection(diagram.getSelectedItems());

			// Refresh the title
			refreshTitle();
		}

		// Both branches end here, so the warning flag and title reflect the new model.
		this.updateExclamationFlag();
		// Refresh the title
		refreshTitle();

		// queued on the event thread
		if (!model.isFlat()) {
			EdtUtils.runOnEdt(new DuplicateFolderWarning(this));
		}

	}

	@Override
	protected void onModelRemoved(HierarchyModel model) {

		// The widget is reset before the holder drops the model.
		diagram.reset();
		//release the reference held to the model
		controller.getModelHolder().setModel(null);

		if (controller.getOperations().getModelSource() != null) {
			controller.getOperations().getModelSource().removeListener(this);
		}
		// Clearing the highlight makes getItemDescription return null.
		selectedItem = null;
		try {
			// The diagram is cleared only when the browser view no longer has the active
			// selection's model; any exception in this lookup also clears it.
			if (!controller.getApplication().getBrowserView().hasModel(controller.getActiveSelection().getEntry().model)) {
				// clear the diagram  
				this.handleEvent(null, false);
				// Refresh the title
				this.refreshTitle();
			}
		} catch (Exception e) {
			// clear the diagram  
			this.handleEvent(null, false);
			// Refresh the title
			this.refreshTitle();
		}
	}

	/**
	 * An update is handled as deactivate, clear the node cache, then the full removal path,
	 * leaving the diagram empty.
	 */
	@Override
	protected void onModelUpdated(HierarchyModel model) {
		//deactivate partitioner menu
		partitionerItem.setActive(false);
		//deselect the composition menu
		this.optionsPanel.compositionMenu.setSelected(false);

		if (diagram.getDiagramModel() != null) {
			((CodemapRuntime) diagram.getDiagramModel()).getNodeCache().clear();
		}
		this.onModelRemoved(model);
	}

	@Override
	protected void onViewRefresh(HierarchyModel model, ViewUpdate u) {
		// Assumes a diagram model is present; the cast requires a CodemapModel.
		CodemapModel codemap = (CodemapModel) diagram.getDiagramModel().getLayeringModel();

		// Sub-view updates under a tag partitioner reapply tags to the selection; other updates
		// clear pending changes and either rebuild the view or refresh all items.
		if (u.hasSubView() && codemap.getCodemap() instanceof TagPartitioner) {
			controller.getOperations().run(new ApplyTagsOp(controller.getModelHolder(), codemap, diagram.getSelectedItems()));
		} else {
			controller.getOperations().clearChanges();
			if (u.isEnabled()) {
				diagram.updateView(true);
			} else {
				diagram.refreshAll();
			}

			diagramPane.refresh();

		}

		// Update selection
		updateSelection(diagram.getSelectedItems());

		// Refresh the title
		refreshTitle();
	}

	public void refreshTitle() {
		// Skipped while no frame is set.
		if (frame != null)
			frame.setTitle2(getTitle());
	}

	@Override
	public void onNavigate(GraphRequest request) {
		handleEvent(request, true);
	}

	/**
	 * Applies a layering change to the widget, on the event thread.
	 */
	@Override
	public void attach(LayeringNode action) {
		// On the event thread the change is applied at once; otherwise a DeferredLayeringUpdate is
		// queued so the widget is touched only on that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			handleLayeringChanged(action);
		} else {
			SwingUtilities.invokeLater(new DeferredLayeringUpdate(this, action));
		}
	}

	/**
	 * Updates the editor view and options after a layering change and broadcasts
	 * the revised node.
	 * 
	 * @param action
	 */
	private void handleLayeringChanged(LayeringNode action) {
		//update the warning label
		this.updateExclamationFlag();
		// The warning flag is refreshed first, then the widget handles the action, and only then
		// is the selection read back from it.
		diagram.handleAction(action);

		// Refresh the title
		refreshTitle();

		// Update selection
		LayeringItem[] selection = updateSelection(diagram.getSelectedItems());

		//broadcast the new node so other windowlets can update
		HiNode n = null;
		if (selection != null && selection.length > 0) {
			// An empty selection leaves n null in the posted view.
			n = resolveNode(selection);
		}
		// Posted with this windowlet as source, so handleEvent drops it if it loops back.
		regionalController.post(new CodemapOptionsNodeView(this, n, diagram.getDiagramModel(), selection, false));

		diagramPane.refresh();

	}

	/**
	 * Get selection.
	 */
	@Override
	public Contents getSelection() {
		// Returns null, not an empty list, when the widget gives no selection list.
		ContentList out = null;
		List<?> items = diagram.getSelectedItems();
		if (items != null) {
			out = new ContentList(items);
		}
		return out;
	}

	private void handleEvent(GraphRequest request, boolean forceUpdate) {

		// Off the event thread every request is ignored; the warning is logged only for sources
		// other than the graph windowlet's graph and diagram sources.
		if (!SwingUtilities.isEventDispatchThread()) {
			// Only requests from the dependency graph windowlet are expected off the event thread
			if ((request.getSource() != ((CodemapDependencyGraphWindowlet) this.menuHandler.childWindowlet).getGraphSource()) && (request.getSource() != ((CodemapDependencyGraphWindowlet) this.menuHandler.childWindowlet).getDiagramSource())) {
				HeadwayLogger.warning(this.getClass().getName() + " updateUI() must be on event thread. Ignoring.");
			}
			return;
		}

		// Suppress loopback updates
		if (request != null && request.getSource() == this)
			return;

		// Requests from a LayeringManager are dropped.
		if (request != null && request.getSource() instanceof LayeringManager)
			return;

		// Suppress unwanted extra updates
		if (request != null && request.getSource() == diagram)
			return;

		// Suppress unwanted extra updates
		if (request != null && request.getSource() instanceof DiagramModeWindowlet)
			return;

		// Request data that is a Boolean sets includeHidden; otherwise it stays false.
		boolean includeHidden = false;
		if (request != null && request.getData() instanceof Boolean) {
			includeHidden = ((Boolean) request.getData()).booleanValue();
		}

		// This branch only filters to the primary node and returns early, without refreshing the
		// title; the notables windowlet as source turns on temporary filtering.
		if (request instanceof CodemapOptionsNodeView && !((CodemapOptionsNodeView) request).includeHidden) {
			if (request.getPrimary() != null) {
				applyNodeFilter(request.getPrimary(), request.getSource() instanceof CodemapNotablesWindowlet, ((CodemapOptionsNodeView) request).includeEmpty, includeHidden);
			}
			return;

		} else if (request != null) {
			// Node requests select their items and pan to the first; a tab source with no items
			// clears the selection instead.
			if (request instanceof CodemapNode) {
				LayeringItem[] items = ((CodemapNode) request).getItems();
				if (items != null && items.length > 0) {
					diagram.selectItems(items, true, true, false);
					//pan diagram onto this item
					diagram.panToItem(true, items[0]);
				} else if (request.getSource() instanceof JTabbedPane) {
					//deselect everything when the request comes from a tab
					diagram.selectItem((LayeringItem) null, true, true, false);
				}

				updateSelection(diagram.getSelectedItems());
			} else if (request instanceof CodemapDataNode) {
				updateSelection(diagram.getSelectedItems());
			} else if (request.getPrimary() != null) {

				this.diagramPane.resetInteraction();

				// With no diagram yet, one is built from the model source, rooted at the primary
				// node's root.
				if (diagram.getDiagramModel() == null) {
					this.diagramPane.resetInteraction();

					Partitioner p = (Partitioner) this.optionsPanel.autoGroupMenu.getSelectedValue();
					CodemapLayering cl = new CodemapLayering(controller.getApplication().getBrowserView());
					cl.setRoot(request.getPrimary().getRoot());
					Diagram diag = cl.build(controller.getOperations().getModelSource());
					// Each apply call here passes false, so the operations are built and checked
					// against the widget's current selection but not run.
					applyCompositionTo((RelationRule) optionsPanel.compositionMenu.getSelectedValue(), (RuntimeLayering) diag, false);
					applyPartitionTo(p, (RuntimeLayering) diag, false);
					applyBooleanOptionTo(optionsPanel.dependencyToggleButton.isSelected(), (RuntimeLayering) diag, false);
					((MutableRuntime) diag.getLayeringModel()).refreshLayout();
					//tell the viewport to use it
					diagram.replaceDiagram(diag, true);

					//now set the node expansion
					if (request.getPrimary() != null && request.getPrimary() != request.getPrimary().getRoot()) {
						applyNodeFilter(request.getPrimary(), request.getSource() instanceof CodemapNotablesWindowlet, true, true);
					}
				} else {
					if (request.getPrimary() != null) {
						// An existing diagram is filtered without empty items, with includeHidden
						// taken from the request data.
						applyNodeFilter(request.getPrimary(), request.getSource() instanceof CodemapNotablesWindowlet, false, includeHidden);
					}
				}

				// Update selection
				LayeringItem[] selection = updateSelection(diagram.getSelectedItems());

				//broadcast the new node so other windowlets can update
				regionalController.post(new CodemapOptionsNodeView(this, request.getPrimary(), diagram.getDiagramModel(), selection, false, false));

			}
		} else {

			// A null request clears the diagram: interaction reset, listener detached from the old
			// layering model, then the diagram replaced with null.
			this.diagramPane.resetInteraction();

			//detach from the old model
			if (diagram.getDiagramModel() != null) {
				diagram.getDiagramModel().getLayeringModel().removeListener(this);
			}
			//release the old map
			diagram.replaceDiagram(null, false);

			// Update selection
			LayeringItem[] selection = updateSelection(diagram.getSelectedItems());
			// The posted view carries no node, so other windowlets clear as well.
			regionalController.post(new CodemapOptionsNodeView(this, null, diagram.getDiagramModel(), selection, false, true));

		}

		// Refresh the title
		this.refreshTitle();
	}

	private void applyNodeFilter(HiNode node, boolean filterTemp, boolean filterEmpty, boolean includeHidden) {
		// A null node is ignored; the filter runs as a FindAndSelectAction through the
		// controller's operations.
		if (node != null) {
			//get the map to be filtered
			RuntimeLayering diag = (RuntimeLayering) diagram.getDiagramModel();
			//then filter using the node provided
			controller.getOperations().run(new FindAndSelectAction(node, diag, filterTemp, includeHidden, controller.getApplication().getBrowserView()));
		}
	}

	/**
	 * Converts the list, pushes it to the controls and enables the options panel only while
	 * pendingModel is set; the returned array is never null.
	 */
	private LayeringItem[] updateSelection(List<?> selection) {
		// Update selection
		LayeringItem[] items = toLayeringArray(selection);

		// Update controls
		applySelectionToControls(items);

		optionsPanel.setControlsEnabled(diagram.pendingModel != null);

		return items;
	}

	public LayeringItem[] toLayeringArray(List<?> selection) {
		LayeringItem[] items;
		// A null or empty list gives a zero-length array; a list of two items gives an array of
		// two. Every element must be a LayeringItem, otherwise toArray throws ArrayStoreException.
		if (selection == null || selection.isEmpty()) {
			items = new LayeringItem[0];
		} else {
			items = new LayeringItem[selection.size()];
			selection.toArray(items);
		}
		return items;
	}

	private void applySelectionToControls(LayeringItem[] items) {
		// Both action handlers receive the same array, which is null when called from the
		// constructor.
		selectionController.attach(items);
		menuHandler.attach(items);
		optionsPanel.refreshDependencyToggle();
		// Both toggles are enabled only while a model is pending in the widget.
		this.overviewToggle.action.setEnabled(this.diagram.pendingModel != null);
		if (exclamationToggle != null) {
			exclamationToggle.action.setEnabled(this.diagram.pendingModel != null);
		}
	}

	@Override
	public void diagramItemHighlighted(Object item) {
		//remember the highlighted item and refresh the status
		if (selectedItem != item) {
			selectedItem = item;
			refreshStatus();
		}
	}

	@Override
	public void diagramItemSelected(JComponent editor, List selection) {

		LayeringItem[] items = updateSelection(selection);
		// Broadcast the first item.
		HiNode n = resolveNode(items);

		// The editor is the source of this view, so handleEvent's checks of the source see the
		// editor.
		regionalController.post(new CodemapNodeView(editor, n, this.diagram.getDiagramModel(), items));

		// Update postable actions available.
		super.refresh();
	}

	public HiNode resolveNode(LayeringItem[] items) {
		HiNode n = null;
		if (items != null && items.length > 0) {
			// Only a cell as first item yields a node; any other first item returns null.
			if (items[0] instanceof LayeringCell) {
				LayeringCell cell = (LayeringCell) items[0];
				// walk up the parent cells until one has a model node
				while (n == null && cell != null) {
					n = cell.getPattern().getModel();
					cell = cell.getParentCell();
				}
				if (n == null) {
					n = this.regionalController.getSelectionState().selectedNode;
				}
			}
		} else {
			// An empty or null selection falls back to the selection state's selected node.
			n = this.regionalController.getSelectionState().selectedNode;
		}
		return n;
	}

	@Override
	public void diagramItemDoubleClicked(JComponent editor, List selection, Object item, boolean userRequested) {
		// For a multi-selection, the cells of every item shown as a row are collected, and the
		// first row anchors the selection.
		if (selection != null && selection.size() > 1) {
			//get data for all
			List<LayeringCell> c = new ArrayList<LayeringCell>();
			RowNode r2 = null;
			for (final Object i : selection) {
				DiagramItem d = this.diagram.diagramController.getItemFor((LayeringItem) i);
				if (d instanceof RowNode) {
					RowNode r = (RowNode) d;
					c.add(r.getCell());
					if (r2 == null)
						r2 = r;
				}
			}
			// Rows are selected only when at least one selected item is shown as a row.
			if (c != null && c.size() > 0) {
				this.diagramPane.resetInteraction();

				selectionHandler.selectRows(r2, userRequested, c);
			}
		}

		// Manages whether a node should be drilled into or out
		if (item != null) {

			if (item instanceof RowNode) {
				RowNode r = (RowNode) item;

				//don't perform any action if the row has no children
				if (r.getCell().getPattern().getModel() != null && r.getCell().getPattern().getModel().getChildNodes().size() == 0) {
					return;
				}
				// Rows whose pattern has no model are still navigated into; only rows whose model
				// has no children return early.
				if (r != null) {
					this.diagramPane.resetInteraction();

					selectionHandler.navigateTo(r, userRequested);
				}
			} else {
				boolean override = (item instanceof OverrideEdge);
			}
		}
	}

	public JCheckBoxMenuItem getOverviewItem() {
		return overviewToggle.menuItem;
	}

	public JCheckBoxMenuItem getExclamationItem() {
		return this.exclamationToggle.menuItem;
	}

	/** configuration methods required for intra session persistence */

	@Override
	public void beforeSave(Options options) {
		// Keys here are read back by loadFrom from the same section.
		Options o = options.section("CodemapDiagramViewerWindowlet");

		// Each menu stores its index and whether it is selected.
		o.setInt("partitionerI", this.optionsPanel.autoGroupMenu.getIndex());
		o.setBoolean("partitionerOn", this.optionsPanel.autoGroupMenu.isSelected());

		o.setInt("compositionI", this.optionsPanel.compositionMenu.getIndex());
		o.setBoolean("compositionOn", this.optionsPanel.compositionMenu.isSelected());

		o.setInt("dependenciesI", this.optionsPanel.dependencyMenu.getIndex());
		o.setBoolean("dependenciesOn", this.optionsPanel.dependencyMenu.isSelected());

		o.setBoolean("slicerB", this.optionsPanel.dependencyToggleButton.isSelected());
		o.setBoolean("showCMOverrides", this.displayOptions.isShowOverrides());
		o.setBoolean("showCMViolations", this.displayOptions.isShowViolations());
		o.setBoolean("showCMRedBorder", this.displayOptions.isShowRedBorder());
		o.setBoolean("showCMNameOnCell", this.displayOptions.isShowNameOnCell());
		o.setInt("showCMDependencies", this.displayOptions.getShowDependencies());
		o.setBoolean("showCMDependenciesOnMouseOver", this.displayOptions.isShowDependenciesOnMouseOver());
		o.setBoolean("showCMLocalEdgesOnly", this.displayOptions.isShowLocalEdgesOnly());
		o.setBoolean("showCMExpandCollapseButtons", this.displayOptions.isShowExpandCollapseButtons());
		o.setBoolean("showCMShowOverview", this.getOverviewItem().isSelected());
		o.setBoolean("showCMShowExclamation", this.getExclamationItem().isSelected());
		o.setBoolean("minimiseDiagramSpace", this.displayOptions.isMinimiseDiagramSpace());
		o.setBoolean("minimiseDiagramHeight", this.displayOptions.isMinimiseDiagramHeight());
		o.setBoolean("underlineNewItems", this.displayOptions.isUnderlineNewItems());
		// The durations are static on DiagramCanvas, so these values apply to every canvas.
		o.setInt("durationToPanToItemOffScreen", DiagramCanvas.panDuration);
		o.setInt("durationToAnimateNodeBounds", DiagramCanvas.defaultDuration);
	}

	@Override
	public void loadFrom(Options options) {
		Options o = options.section("CodemapDiagramViewerWindowlet");

		// Missing keys default to index 0 and unselected.
		this.optionsPanel.autoGroupMenu.setIndex(o.getInt("partitionerI", 0));
		this.optionsPanel.autoGroupMenu.setSelected(o.getBoolean("partitionerOn", false));
		this.optionsPanel.compositionMenu.setIndex(o.getInt("compositionI", 0));
		this.optionsPanel.compositionMenu.setSelected(o.getBoolean("compositionOn", false));
		this.optionsPanel.dependencyMenu.setIndex(o.getInt("dependenciesI", 0));
		this.optionsPanel.dependencyMenu.setSelected(o.getBoolean("dependenciesOn", false));
		this.optionsPanel.dependencyToggleButton.setSelected(o.getBoolean("slicerB", false));

		//copy these to the display options

		displayOptions.setShowRedBorder(o.getBoolean("showCMRedBorder", false));
		// Violations default to shown; the other display flags default to off and the dependency
		// setting to 0.
		displayOptions.setShowViolations(o.getBoolean("showCMViolations", true));
		displayOptions.setShowDependenciesOnMouseOver(o.getBoolean("showCMDependenciesOnMouseOver", false));
		displayOptions.setShowLocalEdgesOnly(o.getBoolean("showCMLocalEdgesOnly", false));
		displayOptions.setMinimiseDiagramSpace(o.getBoolean("minimiseDiagramSpace", false));
		displayOptions.setMinimiseDiagramHeight(o.getBoolean("minimiseDiagramHeight", false));
		displayOptions.setShowDependencies(o.getInt("showCMDependencies", 0));
		displayOptions.setUnderlineNewItems(o.getBoolean("underlineNewItems", false));

		// A missing duration keeps the current static value.
		DiagramCanvas.panDuration = o.getInt("durationToPanToItemOffScreen", DiagramCanvas.panDuration);
		DiagramCanvas.defaultDuration = o.getInt("durationToAnimateNodeBounds", DiagramCanvas.defaultDuration);

		//match the options now the settings are known
		optionsPanel.updateFromSettings(displayOptions);

		// Both toggles default to visible.
		overviewToggle.setVisible(o.getBoolean("showCMShowOverview", true));
		exclamationToggle.setVisible(o.getBoolean("showCMShowExclamation", true));
	}

	public void scrollToItem(DiagramItem item) {

		// Does nothing while suppressUpdates is set.
		if (this.suppressUpdates) {
			return;
		}

		//get the selected cell
		LSRCell cell = (LSRCell) this.diagram.getSelectedItems().get(0);
		DiagramItem rn = diagram.diagramController.getItemFor(cell);

		//use the items rectangle to prepare the dialog
		PAffineTransform b = diagram.getCamera().getViewTransform();
		Rectangle r = new Rectangle(rn.getBounds().getBounds());
		// The bounds are offset by the camera's view translation and truncated to int; bounds at
		// (100, 40) with translation (-20, 10) become (80, 50) before conversion to screen
		// coordinates.
		r.translate((int) b.getTranslateX(), (int) b.getTranslateY());

		Point loc = new Point(r.x, r.y);
		SwingUtilities.convertPointToScreen(loc, this.diagram.getCanvas());

		// The cell editor gets the screen location for placement and the canvas rectangle, and is
		// handed to the layering model.
		diagram.getDiagramModel().getLayeringModel().updateModel(new CellEditor(dialog, diagram.getDiagramModel(), cell, loc, r, this.diagram.getDiagramFactory().getGrid(), diagram));

	}

	/**
	 * The registry callbacks below only refresh the title, except onModelRefreshed, which reloads
	 * the widget first.
	 */
	@Override
	public void onModelOpened(ModelRegistry modelRegistry) {
		refreshTitle();

	}

	@Override
	public void onModelClosed(ModelRegistry modelRegistry) {
		refreshTitle();

	}


	@Override
	public void onModelChanged(ModelRegistry modelRegistry, Snapshot snapshot) {
		refreshTitle();

	}

	@Override
	public void onModelSaved(ModelRegistry modelRegistry) {
		refreshTitle();

	}

	@Override
	public void onModelRenamed(ModelRegistry modelRegistry) {
		refreshTitle();

	}

	@Override
	public void onModelUpdated(ModelRegistry modelRegistry) {
		refreshTitle();

	}

	@Override
	public void onModelRefreshed(ModelRegistry modelRegistry) {
		// The reload happens before the title is refreshed.
		diagram.reload();
		refreshTitle();

	}

	@Override
	public void onSelectionChanged(PerspectiveFrame frame) {
		// A frame selection change re-syncs the controls from the widget's own selection.
		updateSelection(diagram.getSelectedItems());
	}

	@Override
	public void renameCell(Object item) {
		// Renaming opens the cell editor through scrollToItem, so it does nothing while
		// suppressUpdates is set.
		scrollToItem((DiagramItem) item);
	}

}
