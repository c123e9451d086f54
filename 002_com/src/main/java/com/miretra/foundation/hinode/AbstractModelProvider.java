/*
 * Base for model providers: createModel is final and hands its arguments to the subclass's
 * buildModel, while settings live in a field that stays null until setSettings is called.
 */
package com.miretra.foundation.hinode;

import com.miretra.foundation.xb.XBaseElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.job.Job;

import java.util.List;

/** 
 * Base implementation of ModelProvider
 */
abstract public class AbstractModelProvider implements ModelProvider {
  
  protected ModelSettings settings;
  
  public AbstractModelProvider() {
		super();
		this.settings = null;
	}
  
	@Override
	public final HierarchyModel createModel(XBaseModel project, Job context, ModelSettings settings) {
		// The settings argument goes only to buildModel; the settings field is not updated here.
		return buildModel(project, context, settings);
	}
  
	protected abstract HierarchyModel buildModel(XBaseModel project, Job context, ModelSettings settings);
	
	@Override
	public List<Object> getOptions() { return null; }
	
	@Override
	public void setSettings(ModelSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public ModelSettings getSettings() {
		return settings;
	}
  
  public boolean accepts(XBaseElement node) {
    // Only elements reporting isLocked are accepted; a null node throws.
    return node.isLocked();
  }
  
  @Override
  public void onModelDisposed(HierarchyModel model) {
  }  
  
  @Override
  public void onModelChanged(HierarchyModel model) {
  }
  
  @Override
  public void onModelCreated(HierarchyModel model) {
  }
  
  @Override
  public char separator() {
    return '?';
  }
  
}
