/*
 * Configures a flatten-style diagram action whose model is a ReparentNodesAction, built from the
 * session context, the current mapping and the diagram selection, instead of the base
 * ListedNodesAction. Availability checks and the confirmation flow come from FlattenAction. Only
 * the model, the preference key that gates the prompt, and a warning tiered by size are
 * overridden.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.transform.actions.ListedNodesAction;

/**
 * An action that optimizes models by recursively applying flatten, partition
 * and levelize.
 */
public class AutostructureAction extends FlattenAction {

  /**
   * Hides the inherited context field of the same name. Both fields hold the same instance, since
   * the constructor also passes it up.
   */
  final CodeMapActions2 context;
  
  /**
   * Standard constructor.
   * 
   * @param context the code map actions context
   */
  public AutostructureAction(CodeMapActions2 context) {
    this.context = context;
    super(context, context.actionFactory.createAction(
        com.miretra.foundation.restructuring.AutoLevelizeAction.LEVELIZE_NAME,
        "101_magic.png",
        "Flatten model and then recursively partition and levelize."));
  }

  /* (non-Javadoc)
   * @see com.miretra.seaview.browser.windowlets.codemap.actions.FlattenAction#createModel()
   */
  @Override
  protected ListedNodesAction createModel() {
    // The final true is passed to ReparentNodesAction as given; the node count that drives the
    // warning below comes from this model.
    return new com.miretra.foundation.transform.actions.ReparentNodesAction(
        context.controller.getSession().getContext(),
        context.controller.getSession().getMappingHolder().getMapping(),
        context.diagram.getSelection(), true);
  }
  /* (non-Javadoc)
   * @see com.miretra.seaview.browser.windowlets.codemap.actions.FlattenAction#getPromptKey()
   */
  @Override
  protected String getPromptKey() {
    // This key is looked up in the "prompts" options section, so answering the dialog here does
    // not affect the plain flatten prompt.
    return "prompt-before-autostructure";
  }

  /* (non-Javadoc)
   * @see com.miretra.seaview.browser.windowlets.codemap.actions.FlattenAction#getWarningMessage(int)
   */
  @Override
  protected String getWarningMessage(int size) {
    // Tiers by node count. Below 3000 returns null, so no dialog appears. For example, 4500 gets
    // the middle message and 7000 gets the last one.
    if(size < 3000)
      return null;
    if(size < 6000)
      return "Looks like your codebase is not too big but you're asking for some serious analysis.\n"
        + "Go grab a coffee and when you come back we should be done.\nSure you want to continue?";
    
    return "Looks like you have a pretty chunky codebase on your hands so we suggest you take a \n"
      + "leisurely lunch or kick us off before you head home for the evening.\nWe will show you the results when you get back.\nSure you want to continue?";
  }
  
}
