/*
 * Creates one instance of each diagram action against a single shared context. Each action is
 * given this object and reaches the canvas, the editor host, the action factory and the settings
 * through the view, host, repository and settings fields it reads. Menus or other callers then
 * pick actions from the public final fields. The enable logic and operation of each action stay
 * inside its own class.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.widgets.action.ActionFactory;

public class LayeringActions extends LayeringContext {
   /**
    * Field initializers such as this one and renameCellAction run after the LayeringContext
    * constructor returns but before the constructor body below. So these two actions are built
    * first, with the context arguments already passed to super.
    */
   public final LayeringAction deleteCellsAction = new DeleteCellsAction(this);
   public final LayeringAction deleteOverridesAction;
   public final LayeringAction deleteAction;
   public final LayeringAction deleteContentsAction;
   public final LayeringAction appendCellAction;
   public final LayeringAction createOverrideAction;
   public final LayeringAction excludeFromDiagramAction;
   public final LayeringAction mergeToParentPatternAction;
   public final LayeringAction deriveOverrideAction;
   public final LayeringAction undoAction;
   public final LayeringAction redoAction;
   public final LayeringAction wrapAction;
   public final LayeringAction unwrapAction;
   public final LayeringAction showOverridesAction;
   public final LayeringAction showViolationsAction;
   public final LayeringAction grayOutUnassociatedAction;
   public final LayeringAction showIconsAction;
   public final LayeringAction compressHorizontalAction;
   public final LayeringAction compressVerticalAction;
   public final LayeringAction showNamesAction;
   public final LayeringAction showPatternsAction;
   public final LayeringAction showAllDependenciesAction;
   public final LayeringAction hideDependenciesAction;
   public final LayeringAction showDependenciesAction;
   public final LayeringAction showMouseoverDependenciesAction;
   public final LayeringAction mergeContentsToPatternAction;
   public final LayeringAction expandAction;
   public final LayeringAction collapseAction;
   public final LayeringAction collapseAllAction;
   public final LayeringAction showExpandCollapseAction;
   public final LayeringAction resetCellColorsAction;
   public final LayeringAction renameCellAction = new RenameCellAction(this);

   /**
    * Each action receives this half-built object. Its constructor may use the context fields, but
    * it must not read sibling action fields, because any field assigned later in this body is
    * still null at that point.
    */
   public LayeringActions(DiagramCanvas view, DiagramEditor host, ActionFactory repository) {
      // Java runs this call before any field initializer. Every action constructor below calls
      // a.repository.createAction, using the factory handed in here.
      super(view, host, repository);
      this.deleteOverridesAction = new DeleteOverridesAction(this);
      this.deleteAction = new DeleteAction(this);
      this.deleteContentsAction = new DeleteContentsAction(this);
      this.appendCellAction = new AppendCellAction(this);
      this.createOverrideAction = new CreateOverrideAction(this);
      this.excludeFromDiagramAction = new ExcludeFromDiagramAction(this);
      this.mergeToParentPatternAction = new MergeToParentPatternAction(this);
      this.deriveOverrideAction = new DeriveOverrideAction(this);
      this.undoAction = new UndoAction(this);
      this.redoAction = new RedoAction(this);
      this.wrapAction = new WrapAction(this);
      this.unwrapAction = new UnwrapAction(this);
      this.showOverridesAction = new ShowOverridesAction(this);
      this.showViolationsAction = new ShowViolationsAction(this);
      this.grayOutUnassociatedAction = new GrayOutUnassociatedAction(this);
      this.showNamesAction = new ShowNamesAction(this);
      this.showPatternsAction = new ShowPatternsAction(this);
      this.showIconsAction = new ShowIconsAction(this);
      this.showAllDependenciesAction = new ShowAllDependenciesAction(this);
      this.hideDependenciesAction = new HideDependenciesAction(this);
      this.showDependenciesAction = new ShowDependenciesAction(this);
      this.showMouseoverDependenciesAction = new ShowMouseoverDependenciesAction(this);
      this.mergeContentsToPatternAction = new MergeContentsToPatternAction(this);
      this.expandAction = new ExpandAction(this);
      this.collapseAction = new CollapseAction(this);
      this.collapseAllAction = new CollapseAllAction(this);
      this.showExpandCollapseAction = new ShowExpandCollapseAction(this);
      this.resetCellColorsAction = new ResetCellColorsAction(this);
      // Construction order differs from declaration order and the compress actions come last. This
      // matters if an action constructor ever looks up another action through this object.
      this.compressHorizontalAction = new CompressHorizontalAction(this);
      this.compressVerticalAction = new CompressVerticalAction(this);
   }
}
