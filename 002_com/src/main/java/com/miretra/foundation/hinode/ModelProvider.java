package com.miretra.foundation.hinode;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.job.Job;

import java.util.List;

/** 
 * Defines methods for plugging in with a specific model type
 */
public interface ModelProvider {
  
  /**
   * Provider name
   */
	public String getName();
  
  /**
   * Node path separator character
   */
	public char separator();
   
  /**
   * filter for elements and edges
   */
  public NodeFilter2 getFilter();

  /**
   * Create a hierarchy model
   * 
   * @param project the model
   * @param context the context
   * @param model the settings
   */
  public HierarchyModel createModel(XBaseModel project, Job context, ModelSettings model);
  
  /**
   * Get settings (reference, not copy)
   */
  public ModelSettings getSettings();
  
  /**
   * Set settings (reference, not copy) 
   */
  public void setSettings(ModelSettings settings);
  
  /**
   * All available options/values
   */
  public List<Object> getOptions();
  
  /**
   * Called when a model has been created
   */
  public void onModelCreated(HierarchyModel model);
  
  /**
   * Called when a model has changed
   */
  public void onModelChanged(HierarchyModel model);
  
  /**
   * Called when a model is disposed
   */
  public void onModelDisposed(HierarchyModel model);
  
  /**
   * Called before a batch of reads or changes on a model; providers may override.
   */
  public default void beginUpdate(HierarchyModel model) {
  }

  /**
   * Called after a batch begun with beginUpdate, also when it failed; providers may override.
   */
  public default void endUpdate(HierarchyModel model) {
  }

}
