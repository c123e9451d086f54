/*
 * Shows one layering diagram in a DiagramCanvas wrapped in an editor panel, which a card panel
 * swaps for a "no diagram" label, and builds the side-bar buttons and the viewing-options menu
 * from the canvas's LayeringContext actions. Navigation requests reach showDiagram, which moves
 * this windowlet's model listener to the new diagram and hands the diagram to the canvas. Model
 * edits come back through nodeChanged, and canvas selections come back through the diagramItem
 * callbacks. Both paths funnel the selection through toElementArray and applyElements to enable
 * actions, and selections are broadcast on the regional controller. Viewing options persist per
 * frame through save and restore, which also keep the menu items in step with the canvas's
 * LayeringOptions.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.CentreOnSelectionOp;
import com.miretra.foundation.layering.operations.ExpandTraversalOp;
import com.miretra.foundation.layering.operations.LoadXmlOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SessionState;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.pages.PageIconSource;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.util.Constants;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.ValueButtonGroup;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.actions.DiagramCanvas;
import com.miretra.widgets.layering.actions.CellNode;
import com.miretra.widgets.layering.actions.LayeringEditorPanel;
import com.miretra.widgets.layering.actions.DiagramResizeListener;
import com.miretra.widgets.layering.actions.LayeringContext;
import com.miretra.widgets.panels.CardPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

import org.jdom2.Element;

/**
 * Each listener interface is met by a group of methods below: nodeChanged for model edits, the
 * diagramItem methods for canvas events, the project callbacks (only onHiViewRefactored acts), and
 * save/restore for options.
 */
public class DiagramViewerWindowlet extends Windowlet implements LayeringListener, ProjectLifecycleListener, Optionable, SelectionListener, ILWModelListener {

	/**
	 * The card panel is the container for the diagram itself and the "no
	 * diagram selected" message
	 */
	private final CardPanel cardPanel;
	/**
	 * The canvas card of cardPanel; also owns the toolbar that the overview toggle shows and
	 * hides.
	 */
	private final LayeringEditorPanel diagramPane;
	
	/**
	 * Package-visible so the helper actions in this package can read the shown diagram and its
	 * selection.
	 */
	final DiagramCanvas diagram;
	
	/** the "no diagram selected" component */
	protected final JLabel noDiagramLabel;
	
	/**
	 * Source of the zoom, edit and view-option actions; the menu items built in the constructor
	 * wrap these actions.
	 */
	final LayeringContext actions;

	/**
	 * Enabled in applyElements only while the regional controller has a hierarchy view open.
	 */
	protected final ButtonAction selectInTreeAction, navigateAction, mapAction;
	
	private final JMenu viewMenu;
	/**
	 * Last object passed to diagramItemHighlighted; onHide clears it and getSelectionName returns
	 * its text.
	 */
	private Object selectedItem = null;	
	/**
	 * Menu items are kept as fields so restore can set their checked state from the loaded
	 * LayeringOptions.
	 */
	private final JCheckBoxMenuItem overridesMenuItem, rulesMenuItem;
	protected final JCheckBoxMenuItem violationsMenuItem, iconMenuItem;
	protected final JCheckBoxMenuItem weightMenuItem;
	private final JCheckBoxMenuItem mouseOverMenuItem, unassocMenuItem,
			compressHorizontalMenuItem, compressVerticalMenuItem;
	/**
	 * nameMenuItem and labelMenuItem are checked as opposites in restore; the three layout items
	 * stand for override modes 0, 1 and 2.
	 */
	private final JRadioButtonMenuItem nameMenuItem, labelMenuItem,
			nestedLayoutMenuItem, flatLayoutMenuItem, radialLayoutMenuItem;

	private final OverviewToggleAction overviewToggle;
	/**
	 * Diagram factory handed to the canvas; showDiagram installs it again on every call.
	 */
	final SeaviewDiagramUIFactory pageModel;
	private final QuietLayerController layerController;

	/**
	 * These initializers run right after super(...) and before the constructor body, so the three
	 * actions exist before applyElements first runs at the end of the constructor.
	 */
	final PhysicalExpandAction physicalExpandAction = new PhysicalExpandAction(this);
	final PropertiesAction propertiesAction = new PropertiesAction(this);
	final ReferenceAction referenceAction = new ReferenceAction(this);

	/**
	 * Subclasses can override this to change the panning behaviour.
	 */
	public boolean isPanAllowed() {
		// Read once in the constructor while the canvas is built; an override runs before the
		// subclass's own fields are set, so it must not depend on them.
		return false;
	}

	/**
	 * Called from this class's constructor, so an override sees a subclass that is not yet fully
	 * constructed.
	 */
	protected QuietLayerController createController() {
		return new QuietLayerController(this);
	}
  
	public DiagramViewerWindowlet(RegionalController c, Element config) {

		// The superclass supplies the browser, sideBar, providers and regionalController fields
		// used below, so nothing may run before this call.
		super(c, config, true);
		c.getBrowserController().addLifecycleListener(this);

		LanguagePack lp = browser.getSettings().getLanguagePack();
	    pageModel = createPageModel(lp);

	    // Only language packs that also implement PageIconSource supply page icons; other packs
	    // leave the page model's default.
	    if (lp instanceof PageIconSource) {
	      pageModel.setIconSource((PageIconSource)lp);
	    }

		layerController = createController();

		// The page model and controller must already exist because the canvas takes them here; the
		// canvas must in turn exist before the panel, the actions and the menus.
		diagram = new DiagramCanvas(null, layerController, providers, pageModel, true, this, lp.getTypeNames(), isPanAllowed());
    
		// Registers this windowlet for the canvas callbacks diagramItemHighlighted,
		// diagramItemSelected and diagramItemDoubleClicked.
		diagram.addModelListener(this);
		
		diagram.installListeners();

		// Without this registration the shared tooltip manager would show no tooltips for the
		// canvas.
		ToolTipManager.sharedInstance().registerComponent(diagram);
		diagramPane = new LayeringEditorPanel(diagram, null, null);		
		noDiagramLabel = createNoDiagramLabel();
		cardPanel = new CardPanel();
    
		diagramPane.setBorder(BorderFactory.createEmptyBorder());
		
		diagramPane.addComponentListener(new DiagramResizeListener(diagram));
    
		// The canvas card shows first; the calls at the end of this constructor then put the view
		// into its empty state.
		cardPanel.showCard(diagramPane);
    
		actions = new LayeringContext(diagram, diagramPane, browser.getApplication().getActionFactory(), lp.getTypeNames(), lp.getTagNames(), lp.getKeywords(), pageModel.isArchitectureMode());
		sideBar.add(actions.zoomInAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
      sideBar.add(actions.zoomOutAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
		sideBar.add(actions.zoomToFitAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
		// Architecture mode adds the add-cell button, and also add-layer unless the application
		// mode is "rules-physical".
		if (pageModel.isArchitectureMode()) {
			sideBar.addSeparator();
		  sideBar.add(actions.addCellAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
			if (!"rules-physical".equals(Constants.getMode())) {
        sideBar.add(actions.addLayerAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
      }
		}
		sideBar.addSeparator();
		sideBar.add(actions.expandAllAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
		sideBar.add(actions.expandAll.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
		sideBar.addSeparator();

		navigateAction = new NavigateAction(this);
		sideBar.add(browser.getApplication().getMenuFactory().createToolButton(navigateAction.getAction()));
		
		sideBar.addSeparator();
		
		// Built after the canvas because its constructor registers a snapshot exporter for it.
		selectInTreeAction = new SelectInTreeAction(this, browser);					
		
		sideBar.add(browser.getApplication().getMenuFactory().createToolButton(selectInTreeAction.getAction()));
		
		sideBar.addSeparator();

		mapAction = new MapToComponentsAction(this);

		// The map action is always built and enabled through applyElements, but its button is
		// placed on the side bar only for one vendor brand.
		if (Branding.getBrand().getVendor() == "coverity") { 
			sideBar.add(browser.getApplication().getMenuFactory().createToolButton(mapAction.getAction()));
			sideBar.addSeparator();
		}
		
		// view menus

		viewMenu = createMenu("Viewing options");

		// The placeholder label is replaced by the pane's toolbar on the next line, so the toggle
		// shows or hides that toolbar.
		overviewToggle = new OverviewToggleAction(this, new JLabel("Birds Eye View goes here"), "Show overview for large diagrams");
		overviewToggle.component = diagramPane.getToolbar();
		viewMenu.add(overviewToggle.menuItem);

		// Created in every mode so restore can set it, but shown only in architecture mode outside
		// spec-editor mode.
		weightMenuItem = new JCheckBoxMenuItem(actions.cellTypeSelector.getAction());
		if (pageModel.isArchitectureMode() && !Constants.inSpecEditorMode()) {
			viewMenu.add(weightMenuItem);
		}
		
		iconMenuItem = new JCheckBoxMenuItem(actions.exportCells.getAction());
		// The icon option appears only outside architecture mode.
		if (!pageModel.isArchitectureMode()) {
			viewMenu.add(iconMenuItem);
		}

		compressHorizontalMenuItem = new JCheckBoxMenuItem(actions.reset.getAction());
		viewMenu.add(compressHorizontalMenuItem);
		compressVerticalMenuItem = new JCheckBoxMenuItem(actions.rankFilter.getAction());
		viewMenu.add(compressVerticalMenuItem);

		viewMenu.addSeparator();
		ValueButtonGroup nameGroup = new ValueButtonGroup(this);

		nameMenuItem = new JRadioButtonMenuItem(actions.clearAll.getAction());
		nameGroup.addButton(nameMenuItem, actions.clearAll);

		labelMenuItem = new JRadioButtonMenuItem(actions.undoAction.getAction());
		nameGroup.addButton(labelMenuItem, actions.undoAction);

		// The name/label radio pair appears in the menu only outside architecture mode.
		if (!pageModel.isArchitectureMode()) { 

			viewMenu.add(nameMenuItem);
			viewMenu.add(labelMenuItem);
			viewMenu.addSeparator();

		}
		
		overridesMenuItem = new JCheckBoxMenuItem(actions.alignRanks.getAction());
		viewMenu.add(overridesMenuItem);

		violationsMenuItem = new JCheckBoxMenuItem(actions.sortCells.getAction());
		viewMenu.add(violationsMenuItem);

		unassocMenuItem = new JCheckBoxMenuItem(actions.grayOutEmpty.getAction());
		viewMenu.add(unassocMenuItem);

		viewMenu.addSeparator();
		ValueButtonGroup shapeGroup = new ValueButtonGroup(this);

		flatLayoutMenuItem = new JRadioButtonMenuItem(actions.pasteCells.getAction());
		viewMenu.add(flatLayoutMenuItem);
		shapeGroup.addButton(flatLayoutMenuItem, actions.pasteCells);
		nestedLayoutMenuItem = new JRadioButtonMenuItem(actions.copyCells.getAction());
		viewMenu.add(nestedLayoutMenuItem);
		shapeGroup.addButton(nestedLayoutMenuItem, actions.copyCells);
		radialLayoutMenuItem = new JRadioButtonMenuItem(actions.cutCells.getAction());
		viewMenu.add(radialLayoutMenuItem);
		shapeGroup.addButton(radialLayoutMenuItem, actions.cutCells);

		viewMenu.addSeparator();

		mouseOverMenuItem = new JCheckBoxMenuItem(actions.selectAll.getAction());
		viewMenu.add(mouseOverMenuItem);

		rulesMenuItem = new JCheckBoxMenuItem(actions.showPreview.getAction());

    // The context handler is always installed; selection actions and show-source entries are added
    // only outside architecture mode.
    providers.clear();
    providers.addContributor(new DiagramContextHandler(this, browser));
		if (!pageModel.isArchitectureMode()) {
   		providers.addContributor(new com.miretra.seaview.browser.common.menus.SelectionActions(browser, this));
		}
    if (!pageModel.isArchitectureMode()) {
      providers.addContributor(new com.miretra.seaview.browser.common.ShowSourceMenuContributor(c, this));
    }

		// empty at the moment
		onHide((HierarchyModel)null);
		applyElements((LayeringItem[])null);

	}

	protected SeaviewDiagramUIFactory createPageModel(LanguagePack lp) {
	  return new SeaviewDiagramUIFactory(lp, browser.getApplication().getIconFactory(), true);
  }
	
	@Override
	public String getTitle() {
		return "Diagram";
	}

	@Override
	public Component getComponent() {
		// The empty border is reapplied on every call before the card panel is returned.
		cardPanel.setBorder(BorderFactory.createEmptyBorder());
		return cardPanel;
	}

	@Override
	public String getSelectionName() {
		if (selectedItem != null)
			return selectedItem.toString();
		else
			return null;
	}

	@Override
	public void itemSelected(Object o) {
	}

	@Override
  protected void onSelect(HierarchyModel tree) {

		viewMenu.setEnabled(true);
    try {
      // The canvas is told which hierarchy view is current before the rules count is checked.
      diagram.hiViewSelection = tree;

      // The diagrams take the pattern separator of the current language pack before they are
      // counted.
      getSessionState().getRulesModel().setSeparator(browser.getSettings().getLanguagePack().getModel().getSeparator());
      
      // With zero rules a selection with a fresh Object source and no diagram is shown; the source
      // can never be the canvas, so a loaded diagram is detached and the empty card appears.
      if (getSessionState().getRulesModel().getCount() == 0) {
        // don't show diagram if there aren't any rules set up
        showDiagram(new DiagramSelection(new Object(), null), true);
      } else {
        diagramPane.refresh();
      }
    }
    catch (Exception ex) {}
  }

	@Override
  protected void onChange(HierarchyModel tree) {
		// Any change of the hierarchy view resets the viewer to its empty state rather than
		// reloading the diagram.
		onHide(tree);
	}

	@Override
  protected void onHide(HierarchyModel tree) {
		diagram.hiViewSelection = null;
		selectedItem = null;
		viewMenu.setEnabled(false);
		showDiagram(null, false);
	}

	@Override
  protected void repaintItem(HierarchyModel tree, NavigationFlags sel) {
		// Reloads the diagram, reloads again keeping the current selection, then refreshes the
		// panel.
		diagram.reloadDiagram(true);
		diagram.reloadKeepingSelection(true, true);		
		diagramPane.refresh();		
	}

	@Override
	public void onNavigate(GraphRequest sel) {
		
		// A DiagramSelection shows a diagram; a LayerNodeItem expands or collapses cells.
		if (sel instanceof DiagramSelection) {

			showDiagram((DiagramSelection) sel, true);

		} else if (sel instanceof LayerNodeItem) {

			// expand/collapse everything event

			final LayeringRuntime2 lw = (LayeringRuntime2) diagram
					.getDiagram();
			// A LayerNodeItem with a cell targets that cell's subgrid cells; a LayerNodeItem
			// without one targets the collapsed top-level cells that have subgrids.
			final RuntimeNode rn = (RuntimeNode) ((LayerNodeItem) sel).cell;
			List rnList = null;

			if (rn != null) {
				rnList = rn.getSubGrid().getCells();
			} else if (rn == null) {
				// if we are doing the collapse all, gather all of the
				// collapsed cells at the top level
				for (final LayeringCell cell : lw.collectCells(true, false)) {
					if (cell.hasSubGrid() && !cell.isExpanded()
							&& cell.getParentCell() == null) {
						if (rnList == null) {
							rnList = new ArrayList();
						}
						rnList.add(cell);
					}
				}
			}

			// If no target list was built, every cell from collectCells(true, false) is used. For
			// example, three top-level cells with two collapsed ones having subgrids give those
			// two; with none collapsed, all cells are used.
			List levelCells = lw.collectCells(true, false);
			if (rnList != null) {
				levelCells = rnList;
			}
			final com.miretra.foundation.layering.actions.OpExpandCells doLevel = new com.miretra.foundation.layering.actions.OpExpandCells(
					levelCells);

			// The operation is applied through the diagram model's update rather than directly on
			// the canvas.
			diagram.getDiagram().getModel().update(doLevel);
		}

	}

  @Override
  public void nodeChanged(LayeringNode op) {
    
    // Load and centre operations are returned early; any other operation refreshes the canvas, the
    // title, the action states and the panel.
    if (
      (op instanceof LoadXmlOp) ||
      (op instanceof CentreOnSelectionOp)
    ) {
      // loading and centring operations are not applied here
      return;
    }
    
    diagram.handleDiagramEvent(op);
    updateTitle();
    toElementArray(diagram.getSelectedItems());
    diagramPane.refresh();    
  }
	
	/**
	 * For example, a diagram named "Core" gives the title "Diagram: Core"; with no diagram the
	 * title is just "Diagram".
	 */
	public void updateTitle() {
		if (diagram.getDiagram() != null)
			updateTitle(getTitle() + ": "
					+ diagram.getDiagram().getName());
		else
			updateTitle(getTitle());
	}

	@Override
	public com.miretra.seaview.browser.ViewRecordList getViewModel() {
		com.miretra.seaview.browser.ChildCollection sel = null;
		// Returns null when the canvas reports no selection list, otherwise the selected items
		// wrapped in a ChildCollection.
		List items = diagram.getSelectedItems();
		if (items != null) {
			sel = new com.miretra.seaview.browser.ChildCollection(items);
		}
		return sel;
	}

	/**
	 * Passing null detaches the current diagram; useEmptyCard decides whether a selection without
	 * a diagram shows the "no diagram" label or the empty canvas.
	 */
	private void showDiagram(DiagramSelection se, boolean useEmptyCard) {

		// alter diagram into selected state
		// ----------------------------------------------------------------
		
		diagram.setDiagramFactory(pageModel);

		if (useEmptyCard && (se == null || se.getDiagram() == null)) {			
			// nothing selected - let em know about this
			cardPanel.showCard(noDiagramLabel);
		} else {
			cardPanel.showCard(diagramPane);
		}

		if (se != null) {
			// The listener is added to the new model's editor before setModel so no edit is
			// missed. The old model's listener is removed first on this path.
			if (se.getSource() != diagram && se.getDiagram() != diagram.getDiagram()) {
				diagramPane.hideOverlays();
				if (diagram.getDiagram() != null)
					diagram.getDiagram().getModel().removeListener(this);
				if (se.getDiagram() != null)
					se.getDiagram().getModel().addListener(this);
				diagram.setDiagram(se.getDiagram(), false);
        // Members of the selection become the new action selection; a null member array becomes an
        // empty selection.
        toElementArray(se.getMembers() != null ? Arrays.asList(se.getMembers()) : null);
			}
		} else {
			diagramPane.hideOverlays();
			if (diagram.getDiagram() != null)
				diagram.getDiagram().getModel().removeListener(this);
			diagram.setDiagram(null, false);
			// With no diagram, every selection-dependent action is disabled.
			applyElements((LayeringItem[]) null);
		}
		
		updateTitle();

		diagramPane.refresh();
	}

	/**
	 * Null or empty input becomes a zero-length array, so callers here never pass null on. For
	 * example, a list of two cells gives a two-element array. The array is applied to the actions
	 * and also returned.
	 */
	private LayeringItem[] toElementArray(List sel) {
		final LayeringItem[] items;
		if (sel != null && !sel.isEmpty()) {
			items = new LayeringItem[sel.size()];
			sel.toArray(items);
		} else {
			items = new LayeringItem[0];
		}
		applyElements(items);
		return items;
	}

	/**
	 * Accepts null, as the constructor and showDiagram pass it.
	 */
	private void applyElements(LayeringItem[] items) {
		actions.notifyListeners(items);
		physicalExpandAction.updateEnabled(items);
		propertiesAction.updateEnabled(items);
		referenceAction.updateEnabled(items);
		// These three depend only on whether a hierarchy view is open, not on the selected items.
		selectInTreeAction.setActionEnabled(regionalController.getHiView() != null);
		navigateAction.setActionEnabled(regionalController.getHiView() != null);
		mapAction.setActionEnabled(regionalController.getHiView() != null);
	}

	// ILWModelListener events

	@Override
	public void diagramItemHighlighted(Object o) {
		// Highlighting the same object again does nothing; a new object is stored and the
		// windowlet unregisters, while a real selection registers it again in diagramItemSelected.
		boolean updateProperties = selectedItem != o;
		if (updateProperties) {
			selectedItem = o;
			unregisterWindowlet();
		}
	}

	@Override
	public void diagramItemSelected(JComponent msg, List sel) {

		// The selection is applied to the local actions before it is broadcast together with the
		// diagram currently shown.
		LayeringItem[] items = toElementArray(sel);

		regionalController.broadcast(new DiagramSelection(msg,
				diagram.getDiagram(), items));
		diagramPane.revealSelection();
		super.registerWindowlet();
	}
	
	@Override
	public void diagramItemDoubleClicked(JComponent msg,
      final List sel, final Object o, final boolean drillDown) {

		toElementArray(sel);
		
		// Only a CellNode that has a layer is passed to the controller, and the diagram is
		// reloaded only when handleCommand reports true.
		if (o instanceof CellNode) {
			final CellNode node = (CellNode) o;
			if (node != null) {
        if (layerController != null && node.getLayer() != null) {
          if (layerController.handleCommand(node, drillDown)) {
            diagram.reloadDiagram(true);
          }
        }
			}			
		}
	}

	@Override
	public void save(Options store) {
		// Options are stored under this frame's id; the two animation durations are static, so
		// they are shared by every canvas.
		Options config = store.getOptions(getFrameId());
		LayeringOptions lp = diagram.getDiagramFactory();
		config.setBoolean("showOverrides", lp.isShowOverrides());
		config.setBoolean("showViolations", lp.showsViolations());
		config.setBoolean("disableUnassocCells", lp.isShowDisabled());
		config.setBoolean("showNameOnCell", lp.isShowNames());
		config.setBoolean("showIconOnCell", lp.isShowIcons());
		config.setBoolean("showWeightOnCell", lp.isShowOccurrences());
		config.setInt("showDependencies", lp.getOverrideMode());
		config.setBoolean("showDependenciesOnMouseOver", lp.isShowMouseoverDependencies());
		config.setBoolean("showExpandCollapseButtons", lp.isSignVisible());
		config.setBoolean("compressHorizontal", lp.isTruncate());
		config.setBoolean("compressVertical", lp.isCompressVertical());

    config.setInt("durationToPanToItemOffScreen", DiagramCanvas.animationDuration);
    config.setInt("durationToAnimateNodeBounds", DiagramCanvas.defaultDuration);

	}
	
	@Override
	public void restore(Options store) {
		Options config = store.getOptions(getFrameId());
		LayeringOptions lp = diagram.getDiagramFactory();
		lp.setTruncate(config.getBoolean("compressHorizontal", false));
		compressHorizontalMenuItem.setSelected(lp.isTruncate());
		lp.setCompressVertical(config.getBoolean("compressVertical", false));
		compressVerticalMenuItem.setSelected(lp.isCompressVertical());
		lp.setShowOverrides(config.getBoolean("showOverrides", true));
		overridesMenuItem.setSelected(lp.isShowOverrides());
		lp.setShowViolations(config.getBoolean("showViolations", true));
		violationsMenuItem.setSelected(lp.showsViolations());
		rulesMenuItem.setSelected(true);
		lp.setShowMouseoverDependencies(config.getBoolean("showDependenciesOnMouseOver", false));
		mouseOverMenuItem.setSelected(lp.isShowMouseoverDependencies());
		// Default mode 2 checks the radial item; a stored 1 checks only nested, and a value
		// outside 0 to 2 checks none.
		lp.setOverrideMode(config.getInt("showDependencies", 2));
		flatLayoutMenuItem.setSelected(lp.getOverrideMode() == 0);
		nestedLayoutMenuItem.setSelected(lp.getOverrideMode() == 1);
		radialLayoutMenuItem.setSelected(lp.getOverrideMode() == 2);
		lp.setShowDisabled(config.getBoolean("disableUnassocCells", true));
		unassocMenuItem.setSelected(lp.isShowDisabled());
		lp.setShowNames(config.getBoolean("showNameOnCell", true));
		nameMenuItem.setSelected(lp.isShowNames());
		labelMenuItem.setSelected(!lp.isShowNames());
		lp.setShowIcons(config.getBoolean("showIconOnCell", false));
		iconMenuItem.setSelected(lp.isShowIcons());
		lp.setShowOccurrences(config.getBoolean("showWeightOnCell", true));
		weightMenuItem.setSelected(lp.isShowOccurrences());


    // When a key is missing, the current static value is kept as the default.
    DiagramCanvas.animationDuration = config.getInt("durationToPanToItemOffScreen",
                                                           DiagramCanvas.animationDuration);
    DiagramCanvas.defaultDuration = config.getInt("durationToAnimateNodeBounds",
                                                           DiagramCanvas.defaultDuration);


    // The overview is switched on at every restore; save does not store it.
    overviewToggle.setSelected(true);
	}

	/**
	 * QuietLayerController reads this while this class's constructor is still running.
	 */
	protected boolean isOverviewAllowed() { return true; }

	ExpandTraversalOp createExpandOperation(LayeringCell cell) {
	  // Builds a graph of the open hierarchy view from the language pack; the cast needs the shown
	  // diagram to be a LayeringRuntime2.
	  Graph g = browser.getSettings().getLanguagePack().buildView(regionalController.getHiView(),
                                                             true);
    LayeringRuntime2 lw = (LayeringRuntime2)diagram.getDiagram();
    return new ExpandTraversalOp(lw, cell, g, browser.getSettings().getLanguagePack());
	}

	/**
	 * Does nothing here; renameCell routes rename requests to it so a subclass can add renaming.
	 */
	public void startRename(com.miretra.widgets.layering.actions.DiagramItem cell) {
	}

	@Override
	public void onProjectLoaded(ModelHolder node) {}
	@Override
	public void onProjectUnloaded(ModelHolder node) {}
	@Override
	public void onProjectUpdated(ModelHolder node, DepotEntry entry) {}
	@Override
	public void onProjectSaved(ModelHolder node) {}
	@Override
	public void onHiViewOpened(ModelHolder node) {}
	@Override
	public void onHiViewClosed(ModelHolder node) {}
	@Override
	public void onHiViewRefactored(ModelHolder node) {
		diagram.refreshItems();
	}

	@Override
  public void onBroadcast(com.miretra.widgets.frames.PerspectiveFrame evt) {
		// The current selection is reapplied to the actions before the reload; a failed reload is
		// only logged.
		toElementArray(diagram.getSelectedItems());
		
		try {
			if (diagram != null) {
				diagram.reloadDiagram(true);
			}
		} catch (Exception ex) {
			HeadwayLogger.info("Diagram reload unsuccessful.");
		}
		
	}
  
  JEditorPane createHtmlPane(String msg, String contentType) {
    JEditorPane msgPane = new JEditorPane();
    msgPane.setEditable(false);
    msgPane.setContentType(contentType);
    msgPane.setText(msg);
    
    // ensure that the content is scrolled to the beginning
    msgPane.moveCaretPosition(0);
    msgPane.select(0, 0);
    
    return msgPane;
  }

  protected SessionState getSessionState() {
    return regionalController.getBrowserController().getSessionState();
  }

  /**
   * This creates the small component which can be seen when no diagram is selected.
   * It can be overridden to change the message.
   */
  protected JLabel createNoDiagramLabel() {    
    // Called from the constructor, so an override runs before subclass fields are set.
    return new NoDiagramLabel(this);
  }
  
  @Override
  public void renameCell(Object cell) {
    // Any cell that is not a DiagramItem makes this cast throw.
    startRename((com.miretra.widgets.layering.actions.DiagramItem)cell);    
  }

}
