/*
 * Node acceptor for the split seeker. A node is accepted only when the seeker's own filter accepts
 * it and the node is not among the project's excluded items.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.seek.NodeAcceptor;
import com.miretra.util.pattern.RuleEntry;

class SplitEntityFilter implements NodeAcceptor {

  final SplitSeekerView view;

  SplitEntityFilter(SplitSeekerView view) {
    this.view = view;
  }

  @Override
  public boolean accepts(HiNode node) {
    // check whether or not this node has been excluded from project
    boolean accept = true;

    try {
      // Builds a rule entry from the current mapping kind and the node's full label, then tests
      // membership in the project's excluded items.
      RuleEntry item = new RuleEntry(view.controller.getContext().getSettings().getMappingKind(), node.getLabel(true));
      accept = !view.controller.getProject().getConfiguration().getExcludedItems().contains(item);
    } catch (Exception e) {
    }

    // If the exclusion lookup threw, accept keeps its initial true, so the seeker's filter alone
    // decides.
    return view.seeker.filter.accepts(node) &&
        accept;
  }

}
