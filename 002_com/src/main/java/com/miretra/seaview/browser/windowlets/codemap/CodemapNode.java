/*
 * CodemapSelection subtype that adds nothing of its own, passing the query, focus node, diagram
 * and layering elements straight to its parent's constructor.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;

public class CodemapNode extends CodemapSelection
{
  public CodemapNode(Object query, HiNode focus, Diagram diagram, LayeringItem[] elements)
  {
    super(query, focus, diagram, elements);
  }
}
