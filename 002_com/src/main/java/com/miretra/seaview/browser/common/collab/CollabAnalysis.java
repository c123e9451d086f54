package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.BrowserController;

import java.util.HashSet;
import java.util.Set;

/**
 * The analysis performed to obtain the data for the collaboration view.
 * Takes a model and allows analyses centered on a
 * particular node in the model.
 *
 */
public class CollabAnalysis {

  /**
   * Creates one analysis per model and stores it as a model property keyed by this class; later
   * calls reuse it even if the graph type setting changes.
   */
  public static CollabAnalysis getOrCreate(BrowserController controller, HierarchyModel model) {
    CollabAnalysis analysis = (CollabAnalysis) model.getTransient(CollabAnalysis.class);
    if (analysis == null) {
      analysis = new CollabAnalysis(model, controller.getSettings().getLanguagePack().getEdgeSource());
      model.putTransient(CollabAnalysis.class, analysis);
    }
    return analysis;
  }

  final Graph graph;

  private int size = -1;

  private CollabAnalysis(HierarchyModel model, Aggregator graphType) {
    super();
    this.graph = model.getRollup(graphType, true);
  }

  /**
   * Counts the graph's nodes once and caches the count; -1 marks it as not yet computed.
   */
  public int getSize() {
    if (size == -1)
      size = graph.getNodes().size();
    return size;
  }

  /**
   * Computes the suppliers and consumers for the given node.
   */
  public CollabResult analyze(HiNode node) {
    CollabSetBuilder analysis = new CollabSetBuilder(this, node);

    // Slot order is fixed and relied on by CollabSet and CollabView: 0 direct suppliers, 1
    // supplier closure, 2 direct consumers, 3 consumer closure, 4 and 5 the matching
    // intersections.
    Set[] sets = new Set[6];

    sets[0] = analysis.sets[0];
    sets[1] = analysis.closures[0];
    sets[2] = analysis.sets[1];
    sets[3] = analysis.closures[1];
    sets[4] = intersect(analysis.sets);
    sets[5] = intersect(analysis.closures);

    return new CollabResult(this, node, sets);
  }

  /**
   * Computes the intersection of the 2 sets in the array. Each set should implement equals.
   */
  private Set intersect(Set[] sets) {
    // Copies the first set so retainAll leaves the builder's sets unchanged.
    Set set = new HashSet(sets[0]);
    set.retainAll(sets[1]);
    return set;
  }

}
