/*
 * Lists the topmost items accepted by the configured scope that have no relationships, skipping
 * any that has a direct child named like the driver name. configure must run before findMatches,
 * since it builds the scope predicate the walk depends on.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.columns.DepthColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.widgets.relations.BinaryRelationship;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class UnusedItemsSeeker extends BaseSeeker {

  private NodePredicate scope;

  private String driverName = "";

  @Override
  public void configure(Element config, ProjectBrowser browser) {
    super.configure(config, browser);

    String scopeAttr = config.getAttributeValue("scope");
    this.scope = browser.getContext().getFactories().getScopeFactory().create(scopeAttr);

    if (config.getAttributeValue("driver-name") != null) {
      // The driver name keeps its default unless the attribute is present.
      driverName = config.getAttributeValue("driver-name");
    }

  }

  @Override
  protected void buildView(ItemRowModel m) {

    DepthColumn col1 = new DepthColumn();

    m.addColumn(col1);
    m.setSorting(true, 0);

  }

  @Override
  protected List findMatches(ItemTree itemTree) {

    List matches = new ArrayList();
    collectUnused(itemTree.root, matches);
    return matches;

  }

  private void collectUnused(Item item, List matches) {

    // Once the scope accepts an item the walk stops there, whether or not the item is listed; only
    // items outside the scope are descended into.
    if(scope.accept(item)) {

      //The current item has no relationships
      if(new BinaryRelationship(null, item, false).count() == 0) {

        //Skip items that have a child named like the driver
        for(Item child : (List<Item>) item.getChildren()) {
          // Names are compared with getName(false) and exact equality, and one matching child is
          // enough to drop the item.
          if(child.getName(false).equals(driverName)) {
            return;
          }
        }

        matches.add(item);
      }
    } else {
      //Look deeper
      for(Item child : (List<Item>) item.getChildren()) {
        collectUnused(child, matches);
      }
    }

  }
}
