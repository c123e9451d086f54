package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.metric.NodeFilter;
import com.miretra.util.data.LocationLineThing;

/**
 * Accepts a node only if the query filter matches it and its location is not among the project's
 * seen locations.
 */
class UnseenItemFilter implements NodeFilter {

    final TopItemsNotables owner;

    UnseenItemFilter(TopItemsNotables notables) {
        this.owner = notables;
    }

    @Override
    public boolean matches(HiNode node) {

        // Starts as true so that a failed lookup counts the item as unseen rather than hiding it.
        boolean c = true;

        try {

            LocationLineThing llt = new LocationLineThing(
                    this.owner.controller.getWorkspace().getProject().getBaseDir(),
                    node.getPathName(true));

            // skip items whose location has already been seen
            c = !this.owner.controller.getCurrentModel().getSettings().getSeenLocations().contains(
                    llt);

        } catch (Exception e) {
            // ignore
        }

        // The query filter is still applied even when the location lookup fails.
        return this.owner.model2.scope.accepts(node) && c;
    }

}
