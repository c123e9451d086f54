package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValueHolder;
import com.miretra.util.FractionRange;

import java.util.Set;

public class CollabResult implements ValueHolder {

  /** hold a reference back to the CollabSlicer (needed for totalSize etc */
  private final CollabSlicer slicer;

  /** the hierarchy element that is being sliced */
  private final HierarchyNode element;

  private final FractionRange bounds;

  /** an array of CollabSet indexed by CollabSet.SUPPLIERS etc */
  private final CollabSet[] sets;

  /**
   * itemSets must hold at least six sets, in CollabSet type order.
   */
  CollabResult(CollabSlicer slicer, HierarchyNode element, Set[] itemSets) {

    this.slicer = slicer;
    this.element = element;

    this.sets = new CollabSet[6];
    for (int i = 0; i < sets.length; i++)
      sets[i] = new CollabSet(this, i, itemSets[i]);

    // compute our bounds
    bounds = SpanAllocator.getInstance().measure(element);

  }

  /** the slicer that produced these slices */
  public CollabSlicer getSlicer() {
    return slicer;
  }

  /** the element for which these slices were calculated */
  public HierarchyNode getElement() {
    return element;
  }

  public HierarchyNode asNode() {
    return getElement();
  }

  /**
   * @return the min and max fractional positions that the element occupies
   */
  public FractionRange getBounds() {
    return bounds;
  }

  /**
   * type must be one of CollabSet's six indexes, 0 to 5.
   */
  public CollabSet getSet(int type) {
    return sets[type];
  }

}
