package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;

import org.jdom.Element;

/**
 * A mutable runtime model. Permits the calculation of the runtime model based on a
 * collaboration graph or a provided runtime graph.
 */
public class MutableRuntime extends RuntimeModel {

  protected ViewFilter collaborationData;
  protected ItemTree collaboration; //can be null

  protected Graph runtimeModel = null;
  protected LSRDependency[] dependencies = null;

  public MutableRuntime(char cachedModel) {
    // Instances built this way pass false for the superclass flag.
    super(cachedModel, false);
  }
  
  public MutableRuntime(Element element) {
    super(element, false, true);
  }

  /**
   * Dependencies come from the collaboration or runtime graph, so processing them one call at a
   * time is not supported.
   */
  public void beforeProcess(Object context) {
    throw new UnsupportedOperationException("MutableRuntime assumes a predefined set of dependencies " +
                                            "rather than ad hoc calls to beforeProcess() and process()");
  }

  public boolean process(LSRDependency dep) {
    throw new UnsupportedOperationException("MutableRuntime assumes a predefined set of dependencies " +
                                            "rather than ad hoc calls to beforeProcess() and process()");
  }


  /**
   * Set a collaboration graph as a feeder to the run-time model.
   * @param data the filter used to build the graph
   * @param collab the collaboration
   */
  public void setCollaborationData(ViewFilter data, ItemTree collab) {
    collaborationData = data;
    collaboration = collab;

    // Clearing the cached graph forces rebuildModels to build it again from the new collaboration.
    runtimeModel = null;
    this.dependencies = null;
    prepareAndRefreshRuntime();
  }

  /**
   * Set a run-time model graph as the feeder to the run-time model.
   * <br>This will be used as is, bypassing the collaboration graph.
   */
  public void setRuntimeData(Graph runtimeModel) {
    collaborationData = null;
    collaboration = null;

    this.runtimeModel = runtimeModel;
    // Since runtimeModel is now non-null, rebuildModels keeps this graph instead of rebuilding it,
    // except for a locked op.
    this.dependencies = Dependency2.getDependencies(runtimeModel);

    prepareAndRefreshRuntime();
  }

  /**
   * Refresh the models and the runtime.
   */
  public final void prepareAndRefreshRuntime() {
    rebuildModels(null);
    refreshRuntime();
  }

  /**
   * Rebuild the models that we own.
   */
  protected void rebuildModels(LayerAction op) {
    //refresh our models
    if(runtimeModel == null || (op != null && op.isLocked())) {
      //rebuild it
      Graph r = null;
      if(collaboration != null) {
        collaboration.prepare(collaborationData);
        r = collaboration.buildGraph(collaborationData, true);
      }
      runtimeModel = r;
      this.dependencies = r == null ? null : Dependency2.getDependencies(r);
    }
  }

  public final void refreshRuntime() {
    refreshRuntime(null);
  }

  public void refreshRuntime(Container2 context) {
    // Resolvers and dependencies are refreshed only when a graph exists, but observers are
    // notified either way.
    if(runtimeModel != null) {

      //clear out old dependencies
      refreshModel(context);
      
      //refresh the resolvers
      for(int j=0; j<getResolverCount(); j++){
        LayerResolver r = getResolverAt(j);
        
        // When a context is given, only the resolver that is that context gets refreshed.
        if(context != null && r != context)
          continue;
        
        for(NodeIterator i = runtimeModel.nodeIterator(); i.hasNext(); ) {
          GraphNode n = i.next();
          
          if(collaboration != null){
            Item item = collaboration.itemOf(n);
            
            // Nodes with no item in the collaboration are left without a layer node.
            if(item == null)
              continue;
          }
          
          //create the layer node
          r.findNode(n);
        }
      }

      //refresh the dependencies  
      for(int i = 0; i < dependencies.length; i++) {
        Dependency2 dep = (Dependency2) dependencies[i];
        if(collaboration != null) {
          Item item1 = collaboration.itemOf(dep.graphDependency.source);
          Item item2 = collaboration.itemOf(dep.graphDependency.target);
          // Both ends must map to items, and an excluded end keeps the dependency out of the
          // diagram.
          if(item1 == null || item2 == null)
            continue;
          
          //excluded items do not participate in the diagrams
          if(item1!=null && item1.isExcluded())
            continue;
          if(item2!=null && item2.isExcluded())
            continue;
        }
        
        super.applyDependency(dep, context);
      }
    }
    if (getObserver()!=null)
      getObserver().notifyRefreshed(this, context); 
  }

  protected String getRecalculatingMessage(){
    return "Recalculating violations";
  };

  public void process(Job job, LayerAction op){
    //only do our custom process if it's applicable
    if (op.isApplicable()) {
      //for an allowed op, refresh the model before doing the processing
      if (op.isAllowed())
        refreshModel(op.getModel());
      try {
        super.doProcess(job, op);
      }
      finally {
        //recalculate unless the op is valid but not allowed
        if (!op.isValid() || op.isAllowed()) {
          Task task = new Task(job, getRecalculatingMessage());
          job.onTaskStart(task);
          refreshModel(op.getModel());
          // The steps run in this order: clear the model, rebuild the graph if needed, and then
          // apply the dependencies again.
          rebuildModels(op);
          refreshRuntime(op.getModel());
          job.onTaskEnd(task);
        }
      }
    } else 
      super.doProcess(job, op);
  }      
  
  public final void clearModels(boolean all) {
    
    super.clearModels(all);
    
    if(all) {
      runtimeModel = null;
      dependencies = null;
      collaboration = null;
      collaborationData = null;
    }
  }
}
