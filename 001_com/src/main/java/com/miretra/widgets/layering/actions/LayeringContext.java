/*
 * Builds and holds the full set of toolbar and side-bar actions for one layering diagram editor.
 * Each action is created once in the constructor, with this context as its owner, and kept in a
 * final field. The actions read the canvas and toolbar through this object, so the superclass
 * constructor, which receives them, runs first. allowEdit is assigned before any action is built,
 * so action constructors see its final value. Because this object is handed out while still under
 * construction, an action built early sees the action fields assigned after it as null.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.widgets.actions.ActionFactory;

public class LayeringContext extends ListenerDispatcher {
		
	//common actions
	public final ViewAction deleteCells;
	public final ViewAction deleteOverrides;
	public final ViewAction deleteSelected;
	public final ViewAction deleteContents;
	public final ViewAction addEmptyWrapper;
	public final ViewAction toggleLabels;
	public final ViewAction excludeFromDiagram;
	public final ViewAction mergeToParent;
	public final ViewAction deriveOverride;
	public final ViewAction showHide;
	public final ViewAction addRank;
	public final ViewAction removeRank;
	public final ViewAction setRank;
	public final ViewAction alignRanks;
	public final ViewAction sortCells;
	public final ViewAction grayOutEmpty;
	public final ViewAction exportCells;
	public final ViewAction cellTypeSelector;
	public final ViewAction reset;
	public final ViewAction rankFilter;
	public final ViewAction clearAll;
	public final ViewAction undoAction;
	public final ViewAction copyCells;
	public final ViewAction pasteCells;
	public final ViewAction cutCells;
	public final ViewAction selectAll;
	public final ViewAction undoRank;
	public final ViewAction groupFilter;
	public final ViewAction redoAction;
	public final ViewAction collapseAll;
	public final ViewAction expandAll;
	public final ViewAction showPreview;
	public final ViewAction refresh;
	public final ViewAction autoColor;
	public final ViewAction printAction;
	public final ViewAction showFixed;
	public final ViewAction hideFixed;
	public final ViewAction sortRanks;
	public final ViewAction autoColorChildren;
	public final ViewAction toggleRank;
	public final ViewAction addNamed;
	public final ViewAction addToSpec;
	public final ViewAction zoomInAction;
	public final ViewAction zoomOutAction;
	public final ViewAction zoomToFitAction;
	public final ViewAction addCellAction;
	public final ViewAction addLayerAction;
	public final ViewAction expandAllAction;
	
		
	/**
	 * Edit permission flag, set before the actions are created and fixed afterwards.
	 */
	public final boolean allowEdit;

	/**
	 * cellTypes, predefined and predefinedRoots are not stored here; each array is handed to
	 * exactly one action's constructor.
	 */
	public LayeringContext(DiagramCanvas canvas, LayeringEditorPanel toolbar, ActionFactory actions, 
			String[] cellTypes, String[] predefined, String[] predefinedRoots, boolean allowEdit) 
	{
		super(canvas, toolbar, actions);
		this.allowEdit = allowEdit;
		
		//common actions
		this.deleteCells = new DeleteCellsAction(this);
		// Each field's behavior comes from the class constructed into it; toggleRank, for example,
		// holds a RenameCellAction. To change a feature, look up the class rather than relying on
		// the field name.
		this.toggleRank = new RenameCellAction(this);
		this.deleteOverrides = new DeleteOverridesAction(this);
		this.deleteSelected = new DeleteSelectedAction(this);
		this.deleteContents = new DeleteContentsAction(this);
		this.addEmptyWrapper = new AddEmptyWrapperAction(this);
		this.addToSpec = new AddToSpecAction(this);
		// These two actions and the hash action below are the only ones that receive the
		// constructor's string arrays.
		this.addNamed = new AddNamedAction(this, predefined);
		this.groupFilter = new AddDefaultNamedAction(this, predefinedRoots);
		this.toggleLabels = new ToggleLabelsAction(this);
		this.excludeFromDiagram = new ExcludeFromDiagramAction(this);
		this.mergeToParent = new MergeToParentAction(this);		
		this.deriveOverride = new DeriveOverrideAction(this);
		this.showHide = new UndoAction(this);
		this.addRank = new RedoAction(this);
		this.removeRank = new WrapAction(this);
		this.setRank = new UnwrapAction(this);
		this.alignRanks = new ShowOverridesAction(this);
		this.sortCells = new ShowViolationsAction(this);
		this.grayOutEmpty = new GrayOutEmptyAction(this);
		this.clearAll = new ShowNamesAction(this);
		this.undoAction = new ShowPatternsAction(this);
		this.exportCells = new ShowModelIconsAction(this);
		this.cellTypeSelector = new ShowHashAction(this, cellTypes);
		this.copyCells = new ShowAllDependenciesAction(this);
		this.pasteCells = new HideAllDependenciesAction(this);
		this.cutCells = new ShowSelectedDependenciesAction(this);
		this.selectAll = new ShowMouseoverDependenciesAction(this);
		
		this.undoRank = new MergeToPatternAction(this);
		this.redoAction = new ExpandAction(this);
		this.collapseAll = new CollapseAction(this);
		this.expandAll = new CollapseAllAction(this);
		this.showPreview = new ShowExpandCollapseAction(this);		
		this.refresh = new SetSelectedColorAction(this);
		this.sortRanks = new SetChildColorAction(this);		
		this.autoColor = new ColorAction(this);
		this.autoColorChildren = new AutoColorChildrenAction(this);
		this.printAction = new SetAllColorAction(this);		
		this.reset = new CompressHorizontalAction(this);
		this.rankFilter = new CompressVerticalAction(this);
		// The same ResetOrDeleteSpecAction class is built twice, and the two instances differ only
		// in the boolean flag.
		this.showFixed = new ResetOrDeleteSpecAction(this, true);
		this.hideFixed = new ResetOrDeleteSpecAction(this, false);

		// view and edit actions of the diagram's side bar
		this.zoomInAction = new ZoomAction(this, "Zoom in", 1.25);
		this.zoomOutAction = new ZoomAction(this, "Zoom out", 0.8);
		this.zoomToFitAction = new ZoomToFitAction(this);
		this.addCellAction = new AddCellAction(this);
		this.addLayerAction = new AddLayerAction(this);
		this.expandAllAction = new ExpandAllAction(this);
		
		
	}
	
}
