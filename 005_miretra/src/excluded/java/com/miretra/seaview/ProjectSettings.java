package com.miretra.seaview;

import com.miretra.foundation.action.RestructureSetList;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.views.ViewContext;
import com.miretra.foundation.xb.XbBuilder;

import java.util.List;

import org.jdom.Element;

/**
 * Collated settings relevant to a project
 */
public interface ProjectSettings extends ViewContext {

	/**
	 * Interface members are implicitly public and abstract, so the explicit modifiers change
	 * nothing.
	 */
	public abstract Element asElement();
		
	 /**
	   * @return the options as an Element
	   */
	  public Element getOptionsElement();

	  public XbBuilder getXBConfig();

	  /**
	   * @return the list of excludes
	   */
	  public List getExcludes();

	  /**
	   * @param excludes the new list of excludes
	   */
	  public void setExcludes(List excludes);

	  public List getTransformations();

	  /**
	   * @param filters the new list of filters
	   */
	  public void setFilters(List filters);

	  public ProjectContext getProjectInfo();

	  public Context getLayering();

	  public RestructureSetList getModel();
	  
	  
	  /**
	   * Without a modifier this is still public, because it is an interface method.
	   */
	  ServerProxy getSnapshotProxy();

	  public void setSnapshotProxy(ServerProxy ssProxy);
	  public String[] getSettingNames();

	  public boolean isEnabled();

	  public int getVersion();

	  public Element getLayoutElement();
}
