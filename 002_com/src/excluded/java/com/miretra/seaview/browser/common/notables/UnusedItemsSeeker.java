package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.links.LinkSet;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.grid.Column;
import com.miretra.seaview.browser.common.grid.GridPanel;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A seeker that reports items accepted by the configured scope that nothing links to
 * and that have no child named <code>driver-name</code>.
 */
public class UnusedItemsSeeker extends NotablesSeekerBase {

  /**
   * Filter for the items to report, from the "scope" attribute
   */
  private com.miretra.foundation.hinode.NodeFilter scope2;

  /**
   * defaults to no driver
   */
  private String driverName = "";

  public void configure(Element seekerElement, BrowserController controller_0) {
    super.configure(seekerElement, controller_0);

    String scopeS = seekerElement.getAttributeValue("scope");
    // Needs a "scope" attribute naming a known filter; seek relies on scope2.
    scope2 = controller_0.getProject().getSettings().getFilters().forName(scopeS);

    if (seekerElement.getAttributeValue("driver-name") != null)
      driverName = seekerElement.getAttributeValue("driver-name");
  }

  protected void buildColumns(GridPanel panel) {
    panel.addColumn(new Column());
    panel.setSort(true, 0); // sort on the first column.
  }

  protected List seek(Scope panelScope) {
    List systems = new ArrayList();

    // Starts at the scope's base node rather than its root.
    collectUnused(panelScope.baseNode, systems);

    return systems;
  }

  private void collectUnused(com.miretra.foundation.hinode.HiNode node, List systems) {
    // Nodes the filter rejects are not reported, but their children are still checked.
    if (!scope2.accepts(node)) {
      for (HiNode child : (List<HiNode>) node.getChildNodes())
        collectUnused(child, systems);
    } else {

      // a node is unused if:
      // nothing links to it and
      // none of its children carries the driver name
      if (new LinkSet(null, node, false).count() == 0) {
        for (com.miretra.foundation.hinode.HiNode child : (List<HiNode>) node.getChildNodes()) {
          // One child named after the driver is enough to keep the node out; with the default
          // empty name, only a child whose name is empty does.
          if (child.getName(false).equals(driverName))
            return;
        }
        systems.add(node);
      }
    }
  }

}
