/*
 * Holds the outcome of one analysis: the six raw sets from CollabAnalysis.analyze, wrapped as
 * CollabSet objects indexed 0 to 5, together with the analyzed node and its vertical range. The
 * view uses these to place its fill and bars.
 */
package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeHolder;
import com.miretra.util.Range;

import java.util.Set;

/**
 * The result of a collaboration analysis centered on a
 * particular node in the model.
 *
 */
public class CollabResult implements HiNodeHolder {

  private final CollabAnalysis analysis;

  private final HiNode model;

  private final Range range;

  private final CollabSet[] sets;

  /**
   * The array must hold at least six sets. The range lookup may lay out the parent's children when
   * it is first needed.
   */
  CollabResult(CollabAnalysis analysis, HiNode model, Set[] sets) {
    this.analysis = analysis;
    this.model = model;
    this.sets = new CollabSet[6];
    for (int i = 0; i < this.sets.length; i++)
      this.sets[i] = new CollabSet(this, i, sets[i]);

    this.range = CollabRanges.getInstance().getRange(model);
  }

  public CollabAnalysis getAnalysis() {
    return analysis;
  }

  public HiNode getModel() {
    return model;
  }

  @Override
  public HiNode getNode() {
    return model;
  }

  public Range getRange() {
    return range;
  }

  public CollabSet getSet(int index) {
    return this.sets[index];
  }
}
