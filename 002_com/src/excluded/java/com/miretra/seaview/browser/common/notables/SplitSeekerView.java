/*
 * Wraps a NodeSeeker and shows its results as a notables view. The constructor installs a
 * SplitEntityFilter that points back to this view, so each accept check goes through this view's
 * seeker and controller. configure passes the XML element first to the base class and then to the
 * seeker, and seek simply delegates to the seeker. On dispose, the seeker's attribute is stripped
 * from the scope tree before the base cleanup runs.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeAttribute;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.NodeModel;
import com.miretra.foundation.seek.NodeSeeker;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.columns.ColumnSet;
import com.miretra.seaview.browser.common.columns.WeightColumn;

import java.text.NumberFormat;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Description: A seeker that identifies notable nodes according to <i>split node</i> semantics.
 * A split node is one that connects two or more disconnected groups of nodes.
 */

public class SplitSeekerView extends NotablesSeekerBase {

  public final NodeSeeker seeker;

  private final String label;


  public SplitSeekerView(NodeFilter accept, NodeAttribute scopeNode, String label) {
    this.seeker = new NodeSeeker(accept, scopeNode);
    // The filter reads view.seeker and view.controller when it is called, so it must not run
    // before this constructor and configure have completed.
    this.seeker.entityAccept = new SplitEntityFilter(this);
    this.label = label;

  }

  @Override
  public void configure(Element e, BrowserController bc) {
    super.configure(e, bc);
    seeker.configure(e);
  }

  @Override
  public String toString() {
    return seeker.toString();
  }

  @Override
  protected void buildColumns(ColumnSet columns) {
    // The weight column reads the seeker's attribute and showRoot flag; when no label is given,
    // the title is a single space.
    WeightColumn weightColumn = new WeightColumn(seeker.attribute, 1, seeker.showRoot);
    if (label != null)
      weightColumn.setTitle(label);
    else
      weightColumn.setTitle(" ");
    columns.addColumn(weightColumn);

    columns.setHighlighted(true, 1);
  }

  @Override
  public String getCountLabel() {
    // Applies only when a positive limit is set and the panel holds exactly that many rows. For
    // example, a limit of 50 with 50 rows gives "(top 50)", while 49 rows falls back to the base
    // label.
    if (seeker.limit > 0 && seeker.limit == getPanel().getRowCount()) {
      StringBuffer out = new StringBuffer();
      out.append("(top ");
      out.append(NumberFormat.getInstance().format(seeker.limit));
      out.append(')');
      return out.toString();
    }
    return super.getCountLabel();
  }


  @Override
  public void dispose() {
    // Cleanup needs both a scope and a scope root; without them, only the base dispose runs.
    if (scope != null && scope.root != null) {
      includeRecursive(scope.root);
    }
    super.dispose();
  }

  /**
   * Depth-first walk that removes the seeker's attribute from every node its filter accepts.
   */
  private void includeRecursive(HiNode root) {
    if (seeker.filter.accepts(root))
      root.removeAttribute(seeker.attribute);

    // Unless descendAll is set, the walk stops below uncounted nodes, although such a node's own
    // attribute has already been handled.
    if (!seeker.descendAll && !root.isCounted())
      return;

    for (NodeIterator ni = root.iterateChildren(); ni.hasNext();)
      includeRecursive(ni.next());
  }

  @Override
  protected List seek(NodeModel schema) {
    return seeker.seek(schema);
  }

}
