/*
 * A levelize action labelled "Deep levelize" that keeps all of LevelizeAction's behaviour but
 * returns true from isDeep, and that flag goes to the ExpandRecursivelyOp it builds.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

class DeepLevelizeAction
  extends LevelizeAction
{
  final DiagramViewerWindowlet viewer;
  
  DeepLevelizeAction(DiagramViewerWindowlet paramDiagramViewerWindowlet)
  {
    super(paramDiagramViewerWindowlet, paramDiagramViewerWindowlet.browser.getApplication().getActionFactory().createAction("Deep levelize", null));
    this.viewer = paramDiagramViewerWindowlet;
  }
  
  @Override
  protected boolean isDeep()
  {
    return true;
  }
}
