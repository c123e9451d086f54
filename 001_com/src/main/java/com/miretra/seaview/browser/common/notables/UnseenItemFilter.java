package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.metric.NodeFilter;
import com.miretra.util.pattern.RuleEntry;

/**
 * Accepts a node only if the query filter matches it and the project does not exclude it from XS
 * (the entries that "Exclude from XS" records).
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

            // the entry that "Exclude from XS" records for the node
            RuleEntry entry = new RuleEntry(
                    this.owner.controller.getSettings().getLanguagePack().getExcludesFormat(),
                    node.getLabel(true));

            // skip items that the project excludes from XS
            c = !this.owner.controller.getCurrentModel().getSettings().getExcludesFromXS().contains(
                    entry);

        } catch (Exception e) {
            // ignore
        }

        // The query filter is still applied even when the exclusion lookup fails.
        return this.owner.metricSeeker.scope.accepts(node) && c;
    }

}
