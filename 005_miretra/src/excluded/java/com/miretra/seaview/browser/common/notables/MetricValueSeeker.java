/*
 * Lists the topmost items whose given metric equals exactly 1, descending from the root only
 * through items that do not match; buildView adds no columns of its own.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.common.columns.ItemRowModel;

import java.util.ArrayList;
import java.util.List;

public class MetricValueSeeker extends BaseSeeker {

  private final int metric;

  public MetricValueSeeker(int metric, String name, String desc) {

    this.metric = metric;
    this.name = name;
    this.description = desc;

  }

  @Override
  protected void buildView(ItemRowModel m) {

  }

  @Override
  protected List findMatches(ItemTree itemTree) {

    List list = new ArrayList();
    collectMatching(itemTree.root, list);
    return list;

  }

  private void collectMatching(Item item, List list) {

    // A match ends the search in that branch: if A has value 1 and its child B also has 1, only A
    // is listed.
    if(item.getMetricValue(metric) == 1) {
      list.add(item);
    } else {
      ItemIterator it = item.childIterator();
      while(it.hasNext()) {
        collectMatching(it.next(), list);
      }
    }

  }

}
