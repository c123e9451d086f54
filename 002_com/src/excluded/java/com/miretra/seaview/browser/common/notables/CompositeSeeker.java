package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.NodeAttribute;
import com.miretra.foundation.hinode.NodeModel;
import com.miretra.foundation.seek.NodeSeeker;
import com.miretra.seaview.browser.common.columns.ColumnSet;
import com.miretra.seaview.browser.common.columns.WeightColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: An block entity seeker that composites the results of other seekers.</p>
 *
 */

public class CompositeSeeker extends NotablesSeekerBase {

  /**
   * Source seekers are queried in the order they were added, and their results are joined in that
   * order.
   */
  private final List<NodeSeeker> sources = new ArrayList<NodeSeeker>();
  private final NodeAttribute root;
  private boolean showRoot = false;
  private String label = null;

  public CompositeSeeker(NodeAttribute root) {
    this.root = root;
  }

  /**
   * Add a seeker as a source of composition.
   *
   * @param seeker the seeker to be added; entities identified by
   * this seeker will be added to the results of composition.
   */
  public void addSource(NodeSeeker seeker) {
    sources.add(seeker);
  }

  @Override
  protected void buildColumns(ColumnSet columns) {
    // A null label gives a single-space title, so the header is never empty.
    WeightColumn weightColumn = new WeightColumn(root, 1, showRoot);
    if (label != null)
      weightColumn.setTitle(label);
    else
      weightColumn.setTitle(" ");
    columns.addColumn(weightColumn);

    columns.setHighlighted(true, 1);
  }

  @Override
  protected List seek(NodeModel schema) {

    // Stays null until a source returns a non-null list; null results are skipped.
    List list = null;

    // get entities from all source seekers, collate into this list
    for (int i = 0; i < sources.size(); i++) {
      NodeSeeker seeker = (NodeSeeker) sources.get(i);
      List moreList = seeker.seek(schema);
      if (list == null && moreList != null) {
        // The first non-null result list is reused, and later results are appended to it in place.
        list = moreList;
      } else if (moreList != null) {
        list.addAll(moreList);
      }
    }

    // finish
    return list != null ? list : new ArrayList();
  }

}
