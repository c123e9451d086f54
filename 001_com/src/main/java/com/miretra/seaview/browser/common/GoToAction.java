/*
 * Carries out a chosen navigation item. performAction first translates the request's primary and
 * secondary nodes into the target view's hierarchy and rebuilds the request from them. It then
 * navigates at once when the target's controller is the active one; otherwise it leaves the
 * request pending on that controller and adds the target widget through the settings.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.CompositionView;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.widgets.actions.ActionAdapter;

import javax.swing.Action;

class GoToAction extends ActionAdapter {

    final CompositionView target;

    /**
     * Replaced by the resolved request on each successful run, so a later run starts from already
     * translated nodes.
     */
    private GraphRequest location;

    final CompositionLauncher owner;

    GoToAction(CompositionLauncher owner, CompositionView target,
            GraphRequest location) {

            this.owner = owner;
            this.target = target;
            this.location = location;
        }

        @Override
        public void performAction(Action action) {

            HiNode p = resolveNode(location
                    .getPrimary());
            HiNode s = resolveNode(location
                    .getSecondary());

            // If neither node resolves, nothing happens and the stored request is kept.
            if (p != null || s != null) {

                location = new GraphRequest(location
                        .getSource(), p, s, location
                        .getSupplemental(), location
                        .isCascading());

                if (owner.controller.getActiveRegionalController() != target
                        .getController()) {

                    target.getController().setPendingRequest(
                            new NavigationEventProxy(location));

                    owner.controller.getSettings().addWidget(
                            target);
                } else {
                    target.getController().getStrategy().navigate(location);  
                }

            }

        }

        /**
         * Returns the node unchanged when it is null, not fully attached, the target has no view,
         * or it already belongs to that view. Otherwise leaves are looked up by key, and other
         * nodes by full path name split with the view provider's separator.
         */
        private HiNode resolveNode(HiNode node) {
            if (node != null
                    && node.isFullyAttached()
                    && target.getController().getHiView() != null
                    && node.getView() != target.getController().getHiView()) {

                // Captured before node is reassigned, so a failed lookup can still be logged with
                // the original path.
                String path = node.getPathName(false);

                if (node.isLeaf()) {
                    node = target.getController()
                            .getHiView().getNodeFor(node.getKey(), false);
                } else {
                    node = target.getController().getHiView().findNodeByName(
                            node.getPathName(true), target.getController().getHiView().provider.separator());
                }

                if (node == null) {
                    HeadwayLogger.info("Attempt to go to a "
                            + "node in LSM with a non-LSM node failed for "
                            + path);
                }
            }
            return node;
        }

}
