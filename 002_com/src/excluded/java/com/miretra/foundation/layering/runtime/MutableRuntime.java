package com.miretra.foundation.layering.runtime;

import java.util.HashMap;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hierarchy.GraphProvider;
import com.miretra.foundation.hierarchy.HiModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;

/**
 * The <code>MutableRuntime</code> attempts to keep the violations cache for
 * the layered model synchronized with changes made to the structure 
 * model.
 * <p>
 * This class keeps local copies of the current graph and rules, which are invalidated
 * when the structure model changes.</p>
 */
public class MutableRuntime extends LSRuntime {

  /**
   *  Input model.
   */
  protected HiModel model;

  /**
   * Provides the graph for the model and the nodes for the graph's nodes.
   */
  protected GraphProvider graphProvider;

  /**
   * Current graph of the model, or <code>null</code> if it must be fetched again.
   */
  protected Graph graph = null;

  /**
   * Dependencies built from the current graph.
   */
  protected LSRDependency[] dependencies = null;


  public MutableRuntime(char ss) {

    // Calls super(ss, false).
    super(ss, false);

  }


  /**
   * Sets the model and graph provider, discards the cached graph and
   * recalculates everything.
   * 
   * @param input Model from which runtime statistics are to be gathered
   */
  public void setModel(HiModel input, GraphProvider graphProvider) {

    this.model = input;
    this.graphProvider = graphProvider;
    this.graph = null;
    this.dependencies = null;

    refreshAll();

  }


  /**
   * Reevaluates the graph and caches the new graph. After that, all the violations
   * are calculated.
   */
  public final void refreshAll() {

    updateGraph((LayeringNode) null);
    refreshViolations();

  }


  /**
   * Refresh current model graph and dependencies.
   */
  protected void updateGraph(LayeringNode node)

  {

    // Refetches only when no graph is cached, or when the node being applied is dirty. A null node
    // refetches only if the graph is null.
    if((graph == null) || ((node != null) && node.isDirty())) {

      Graph newGraph = null;

      if(graphProvider != null) {

        // The old rollup is removed first so getRollup builds a new graph instead of returning the
        // cached one.
        graphProvider.removeRollup(model);

        // fetch new graph
        newGraph = graphProvider.getRollup(model, true);

      }

      // prepare dependencies

      this.graph = newGraph;

      // Without a graph provider, the graph and dependencies become null. refreshRuntime then only
      // notifies the parent.
      this.dependencies = newGraph == null ? null : LSRDependencyImpl.fromGraph(newGraph);

    }

  }


  /**
   * Reevaluates all the violations.
   */
  public final void refreshViolations() {

    refreshRuntime((Diagram) null);

  }


  /**
   * Update runtime violations for the given diagram.  If <code>diagram</code> is
   * <code>null</code> then the runtime for all diagrams will be updated.  If a diagram
   * has been supplied, it must be a {@link RuntimeLayering}, or there'll
   * be a classcast problem somewhere!
   */
  public void refreshRuntime(Diagram diagram) {

    if(graph != null) {

      // Cleared first because applying rules adds dependencies to entries, so a second run would
      // otherwise count them twice.
      clearViolations(diagram);

      // fill node cache

      HashMap cache = new HashMap();

      for(int en = 0; en < getCount(); en++) {

        RuntimeLayering entry = getEntry(en);

        if((diagram == null) || (entry == diagram)) {

          NodeIterator goIt = graph.iterator();

          while(goIt.hasNext()) {

            Node sourcePo = goIt.next();

            // fill cache if required
            HiNode amNode = (HiNode) cache.get(sourcePo);
            if(amNode == null) {
              amNode = graphProvider.getNodeFor(sourcePo);
            }

            if(amNode != null) cache.put(sourcePo, amNode);

            // refresh
            if((graphProvider == null) || ((amNode != null) && amNode.isLeaf() && amNode.canHaveChildren()))
              entry.findNode(sourcePo);

          }

        }

      }

      // apply rules to model

      for(int go = 0; go < dependencies.length; go++) {

        // Safe cast: dependencies are built by LSRDependencyImpl.fromGraph.
        LSRDependencyImpl rule = (LSRDependencyImpl) dependencies[go];

        try {

          if(graphProvider != null) {

            HiNode from = (HiNode) cache.get(rule.edge.source);
            HiNode to = (HiNode) cache.get(rule.edge.target);

            // Rules whose source or target has no HiNode are skipped. If the lookup throws, the
            // exception is logged and the rule is still applied.
            if((from == null) || (to == null))
              continue;

          }

        } catch(Exception e) {

          HeadwayLogger.warning("refreshRuntime threw an exception: " + e);

        }

        // A null diagram applies the rule to every entry.
        super.hasViolations(rule, diagram);

      }

    }

    // Pass the new violations on to the parent.
    if(getParent() != null) {

      getParent().refresh(this, diagram);

    }

  }


  /**
   *  Clears the diagrams. If <code>destroy</code> is <code>true</code>,
   *  the cached graph, dependencies, graph provider and model are
   *  released as well.
   */
  @Override
  public final void clearDiagrams(boolean destroy) {

    super.clearDiagrams(destroy);

    if(destroy) {

      // clear the structures

      this.graph = null;
      this.dependencies = null;
      this.graphProvider = null;
      this.model = null;

    }

  }


  /**
   * Applies the update and, where required, recalculates the violations
   * of the affected diagram.
   */
  @Override
  public String applyUpdate(Job status, LayeringNode node) {

    String errors = null;

    // The affected diagram's violations are cleared before the update. They are recalculated in
    // the finally block even if the update throws.
    if(node.affectsLayering()) {

      if(node.isPresent())
        clearViolations(node.getRowSource());

      try {

        errors = super.describeInternal(status, node);

      } finally {

        // Recalculation is skipped only for a flagged node that is no longer present.
        if(!node.isFlagged() || node.isPresent()) {

          ProgressTask recalculating = new ProgressTask(status, getProgressMessage());

          status.startTask(recalculating);

          clearViolations(node.getRowSource());
          updateGraph(node);

          refreshRuntime(node.getRowSource());

          status.endTask(recalculating);

        }

      }

    } else {

      errors = super.describeInternal(status, node);

    }

    return errors;

  }


  protected String getProgressMessage() {

    return "Recalculating violations";

  }

}
