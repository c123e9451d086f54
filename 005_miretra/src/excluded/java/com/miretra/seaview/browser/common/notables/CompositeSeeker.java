/*
 * Combines several seekers under one metric column. findMatches concatenates each added seeker's
 * matches in the order the seekers were added, and buildView titles the metric column with the
 * label, or with a single space when no label is set.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.columns.MetricColumn;

import java.util.ArrayList;
import java.util.List;

public class CompositeSeeker extends BaseSeeker {

  private final List seekers = new ArrayList();

  private final MetricSpec metric;

  private boolean sorted = false;

  private String label = null;

  public CompositeSeeker(MetricSpec metric) {
    this.metric = metric;
  }

  public void addSeeker(BaseSeeker seeker) {
    seekers.add(seeker);
  }

  @Override
  protected void buildView(ItemRowModel m) {

    MetricColumn col = new MetricColumn(metric, 1, sorted);
    if(label != null) {
      col.setTitle(label);
    } else
      col.setTitle(" ");

    m.addColumn(col);
    m.setSorting(true, 1);

  }

  @Override
  protected List findMatches(ItemTree itemTree) {

    List matches = null;
    for(int i = 0; i < seekers.size(); i++) {
      BaseSeeker seeker = (BaseSeeker) seekers.get(i);
      // The first non-null list becomes the accumulator and later lists are appended to it in
      // place, so the first contributing seeker's own list grows. Null results are skipped, and
      // with no results an empty list is returned.
      List list = seeker.findMatches(itemTree);
      if(matches == null && list != null)
        matches = list;
      else if(list != null)
        matches.addAll(list);
    }

    return matches != null ? matches : new ArrayList();
  }
}
