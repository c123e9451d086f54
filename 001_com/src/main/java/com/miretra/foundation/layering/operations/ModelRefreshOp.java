/*
 * Wraps a diagram and, when getLabel runs, removes that diagram from the model that owns it. The
 * force flag is only exposed through isForceUpdate, and the single-argument constructor leaves it
 * false.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;

public class ModelRefreshOp extends EditContext {
  
  final Diagram model;
  
  boolean forceUpdate = false;
  
  LayeringRuntime2 handle = null;
  
  public ModelRefreshOp(Diagram model){
    this(model,false);
  }
  
  public ModelRefreshOp(Diagram model,boolean force){
    this.model = model;
    this.forceUpdate= force;
  }
  
  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public Diagram getEvaluation() {
    return model;
  }
  
  public boolean isForceUpdate() {
    return forceUpdate;
  }
  
  @Override
  public String getLabel() {
    
    // The diagram must already belong to a model, because getModel is dereferenced directly.
    model.getModel().removeDiagram(model);
    
    return null;
    
  }

}
