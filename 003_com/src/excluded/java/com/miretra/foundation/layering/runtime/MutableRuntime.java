package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.filter.Collaboration;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;
import com.miretra.util.progress.ProgressContext;
import com.miretra.util.progress.ProgressTask;

import org.jdom.Element;

/**
 * LSRuntime for which the code structure can be altered in bulk. Like LSR,
 * dependencies must be defined up-front, so it can't be used as a generic
 * process() invoker.
 */
public class MutableRuntime extends LSRuntime {

  /**
   * The data we use to rebuild our graph on mutate, if one is provided
   */
  protected SliceSource collaborationSource;

  /**
   * The data we use to rebuild our graph on mutate, if one is provided
   */
  protected Collaboration collaboration;

  protected com.miretra.foundation.graph.Graph graph = null;
  protected LSRDependency[] dependencies = null;

  public MutableRuntime(char separator) {
    super(separator, false);
  }

  public MutableRuntime(Element spec) {
    super(spec, false, true);
  }

  /**
   * Always throws; dependencies come only from setCollaborationData() or setRuntimeData().
   */
  public void beforeProcess(Object source) {
    throw new UnsupportedOperationException(
        "MutableRuntime assumes a predefined set of dependencies rather than ad hoc calls to beforeProcess() and process()");
  }

  public boolean process(LSRDependency dependency) {
    throw new UnsupportedOperationException(
        "MutableRuntime assumes a predefined set of dependencies rather than ad hoc calls to beforeProcess() and process()");
  }

  /**
   * Sets the data from which edges for the default process() method are
   * obtained, and rebuilds/reprocesses to reflect the new data.
   */
  public void setCollaborationData(SliceSource collaborationSource, Collaboration collaboration) {
    this.collaborationSource = collaborationSource;
    this.collaboration = collaboration;
    // Clearing graph and dependencies forces prepareAndRefreshRuntime() to rebuild from the new
    // collaboration.
    graph = null;
    dependencies = null;
    prepareAndRefreshRuntime();
  }

  /**
   * Sets the data from which edges for the default process() method are
   * obtained, and rebuilds/reprocesses to reflect the new data.
   */
  public void setRuntimeData(com.miretra.foundation.graph.Graph graph) {
    // With no collaboration, refreshRuntime() adds every graph node, and the graph set here is
    // kept until a selected op rebuilds it.
    collaborationSource = null;
    collaboration = null;
    this.graph = graph;
    this.dependencies = EdgeDependency.fromGraph(graph);
    prepareAndRefreshRuntime();
  }

  /////////////////////////////////////////////////////////////////////////
  //  GRAPH REBUILD + RUNTIME REFRESH
  /////////////////////////////////////////////////////////////////////////

  /**
   * Rebuilds the graph if needed and refreshes the runtime.
   */
  public final void prepareAndRefreshRuntime() {
    // Called with no op, so a rebuild happens only when no graph is held yet.
    rebuildGraph(null);
    refreshRuntime();
  }

  /**
   * Rebuilds our graph from <tt>collaborationSource</tt> and
   * <tt>collaboration</tt> when there is none yet or <tt>op</tt> requires it.
   */
  protected void rebuildGraph(AbstractLayer op) {

    //initial build? or full update?
    if (graph == null || op != null && op.isSelected()) {
      // Rebuilds when there is no graph or the op is selected. Without a collaboration, both graph
      // and dependencies become null.
      com.miretra.foundation.graph.Graph col = null;
      if (collaboration != null) {
        collaboration.invalidate(collaborationSource);
        col = collaboration.getOrBuild(collaborationSource, true);
      }
      graph = col;
      // graph and dependencies are always set together, so dependencies is non-null whenever graph
      // is.
      dependencies = (col == null) ? null : EdgeDependency.fromGraph(col);
    }
  }

  /**
   * Resets everything then re-adds mutated nodes.
   */
  public final void refreshRuntime() {
    refreshRuntime(null);
  }

  /**
   * Refreshes edges and adds all nodes currently in the graph, optionally
   * only for a given diagram.
   */
  public void refreshRuntime(Grid g) {

    int i;

    if (graph != null) {

      // Matching diagrams are reset before nodes and edges are added again. A null g means all
      // diagrams.
      refreshFor(g);

      //add new nodes
      for (i = 0; i < getCount(); i++) {
        ModelDiagram d = getNode(i);
        if (g == null || d == g) {
          NodeIterator it = graph.nodeIterator();
          while (it.hasNext()) {
            Node n = it.next();
            // Without a collaboration every node is added; with one, only the nodes it can find.
            if (!(collaboration != null && collaboration.findNode(n) == null))
              d.addNode(n);
          }
        }
      }

      //add new edges
      for (i = 0; i < dependencies.length; i++) {
        // The cast holds because dependencies only ever come from EdgeDependency.fromGraph().
        super.checkDependency((EdgeDependency) dependencies[i], g);
      }
    }

    //update listeners
    if (getListener() != null) {
      // The listener is called even when there is no graph.
      getListener().visitEngineLayer(this, g);
    }
  }

  public final void clearModels(boolean completely) {
    super.clearModels(completely);

    if (completely) {
      // A complete clear also drops the source data, so setCollaborationData() or setRuntimeData()
      // must run again before nodes can be rebuilt.
      graph = null;
      dependencies = null;

      collaboration = null;
      collaborationSource = null;
    }
  }

  /////////////////////////////////////////////////////////////////////////
  //  MUTATION 
  /////////////////////////////////////////////////////////////////////////

  /**
   * Does the mutation, then rebuilds the graph and refreshes the runtime
   * where needed.
   */
  public void process(ProgressContext context, final com.miretra.foundation.layering.AbstractLayer op) {

    // Ops that are not ready go straight to base processing with no refresh.
    if (op.isReady()) {

      //prepare for editing
      if (op.isAllowed())
        refreshFor(op.getModel());

      //do the op
      try {
        // Allowed ops have their diagrams reset just before this. The refresh in finally runs even
        // when processing throws.
        super.processBase(context, op);
      } finally {
        //update runtime
        if (!op.isEnabled() || op.isAllowed()) {
          // Runs for disabled or allowed ops and covers only the op's model. The graph is rebuilt
          // only for a selected op.
          ProgressTask subContext = new ProgressTask(context, getRecalculationMessage());
          context.begin(subContext);
          refreshFor(op.getModel());
          rebuildGraph(op);
          refreshRuntime(op.getModel());
          context.end(subContext);
        }
      }

    } else
      super.processBase(context, op);

  }

  protected String getRecalculationMessage() {
    return "Recalculating violations";
  }

}
