/*
 * Keeps a set of 'Goto' actions enabled only when another tool can navigate to the current
 * selection. The group registers with the browser's map view. On each selection update it builds
 * one NavigationEvent per target and asks each target's navigation policy whether it accepts that
 * event. Targets are looked up lazily from the browser context and cached. Handling an action
 * activates its target tool and performs the event captured at the last update, so actions,
 * targets and events share one index.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.BrowserActions;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationPolicy;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalControllerWidget;
import com.miretra.seaview.browser.SelectionProvider;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewRequester;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.BoundAction;

import javax.swing.Action;

/**
 * Group of 'Goto' actions that can be used to navigate to other tools
 * from a selected node in the hierarchy.
 */
public class GotoActionGroup extends ActionHandler implements SourceViewRequester {

    public GotoActionGroup(ProjectBrowser browser, BrowserActions actions) {

        this.browser = browser;

        // Each action routes back to handle through this handler and starts disabled until a
        // selection update.
        this.gotoActions = new BoundAction[] {};
        for (int i = 0; i < this.gotoActions.length; i++) {
            this.gotoActions[i].setHandler(this);
            this.gotoActions[i].setEnabled(false);
        }

        this.targets = new RegionalControllerWidget[this.gotoActions.length];
        // Fixed at three events, where index i pairs with action i and target i.
        this.gotoSelections = new NavigationEvent[3];

        // From here on, selection changes reach requestSource and updateSource.
        browser.getMapView().addRequester(this);

    }

    /** SourceViewRequester interface */
    public void requestSource(SelectionProvider mv) {
        this.updateSource(mv);
    }

    /** SourceViewRequester interface */
    public void updateSource(SelectionProvider provider) {
        // A missing selection is passed on as null, which still rebuilds the events and re-checks
        // every action.
        SourceSelection sourceInfo = provider.getHiSelection();
        this.updateEnablement(
            sourceInfo == null ? null : sourceInfo.getSelection());
    }

    public void clearSource(SelectionProvider mv) {
    }

    public void requestSourceAt(SelectionProvider prov, HierarchyNode node,
        int vpos) {
    }

    private final BoundAction[] gotoActions;
    final private NavigationEvent[] gotoSelections;
    final private RegionalControllerWidget[] targets;
    private final ProjectBrowser browser;

    /**
     * Updates the enabled state of the goto actions for the given selection.
     * @param src can be null
     */

    private void updateEnablement(HierarchyNode src) {

        // first capture current node selection for each target tool
        this.gotoSelections[0] = new NavigationEvent(this, src);
        // Each target receives the node in a different argument position of NavigationEvent.
        this.gotoSelections[1] = new NavigationEvent(this, src, null, null);
        this.gotoSelections[2] = new NavigationEvent(this, null, src, null);

        for (int i = 0; i < this.gotoActions.length; i++) {
            NavigationPolicy controller = this.getTarget(i);
            // An unreachable target disables its action rather than failing.
            boolean enable = controller == null ? false : controller.canPerformExternal(this.gotoSelections[i]);
            this.gotoActions[i].setEnabled(enable);
        }

    }

    private NavigationPolicy getTarget(int i) {

        // The lookup is retried on each call while the slot is null. Index 0 uses the composition
        // tool and every other index uses the collaboration tool.
        if (this.targets[i] == null) {
            String htype = i == 0 ? "composition" : "collaboration";
            try {
                // Any failure, including a failed cast, is swallowed and leaves the slot null.
                this.targets[i] = (RegionalControllerWidget)this.browser.getContext().lookup(htype);
            } catch (Exception e) {
                // no-op => leave null
            }
        }

        return this.targets[i] == null ? null : this.targets[i].getController().getNavigationPolicy();

    }

    @Override
    public void handle(Action a) {

        int n = this.indexOfAction(a);

        NavigationPolicy controller = this.getTarget(n);
        if (controller != null) {
            // The target is activated before it receives the event stored by the last
            // updateEnablement, not one built from the current selection.
            this.browser.getContext().activate(this.targets[n]);
            controller.performExternal(this.gotoSelections[n]);
        }

    }

    private int indexOfAction(Action a) {

        for (int i = 0; i < this.gotoActions.length; i++) {
            if (this.gotoActions[i] == a) {
                return i;
            }
        }

        // Actions not created by this group are rejected.
        throw new IllegalStateException("Action " + a + " is not a recognized Goto action");

    }

}
