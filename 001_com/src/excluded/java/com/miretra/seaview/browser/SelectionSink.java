/*
 * Receiver of selections, with one select overload for each kind of view or graph element and an
 * Object overload for anything else.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.EdgeNode;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.Relationship;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeNode;

public interface SelectionSink {

  public void select(HiViewNode node);

  public void select(ViewGroup node);

  public void select(Edge edge);

  public void select(EdgeNode edge);

  public void select(Relationship link);

  public void select(Graph graph);

  public void select(RuntimeNode node);

  public void select(RuntimeEdge link);

  /**
   * Java picks an overload by static type, so an element held in an Object variable lands here
   * even when a more specific overload exists.
   */
  public void select(Object other);

  /**
   * Whether the sink can select the specified node.
   * 
   * @param arg HiViewNode
   * @return boolean
   */
  public boolean isSelectable(HiViewNode arg);

}
