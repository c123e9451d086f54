/*
 * Levelize action labelled Deep levelize; its isDeep override makes createLevelizer build its
 * ApplyLayeringAction with the deep flag set.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

class DeepLevelizeAction extends LevelizeAction {
    final DiagramViewerWindowlet owningWindowlet;

    DeepLevelizeAction(DiagramViewerWindowlet windowlet) {
        super(windowlet, windowlet.controller.getApplication().getActionFactory()
                .createAction("Deep levelize", null));
        this.owningWindowlet = windowlet;
    }

    @Override
    protected boolean isDeep() {
        return true;
    }
}
