/*
 * Describes a project's settings: its XML, options, ignored and hidden item lists, display
 * context, layering, analysis options, current snapshot view and plugin names.
 * Snapshot.getSettings obtains one through the project factory from settings.hsx merged with the
 * depot's diagrams.
 */
package com.miretra.seaview;

import java.util.List;

import org.jdom.Element;

import com.miretra.foundation.analysis.AnalysisOptions;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.xbase.XBaseOptions;

public interface ProjectSettings {
  
  public abstract Element getXml();

  public Element getRootElement();
  
  public abstract XBaseOptions getOptions();
  
  public abstract List getIgnoredItems();
  
  public abstract void setIgnoredItems(List list);
  
  public abstract List getHiddenItems();
  
  public abstract void setHiddenItems(List list);
  
  public abstract ProjectContext getDisplaySettings();
  
  public abstract LayeringModel getLayering();
  
  public abstract AnalysisOptions getAnalysisOptions();

  public abstract SnapshotProxy getView();
  
  public void setView(SnapshotProxy proxy);
  
  public abstract String[] getPluginNames();
  
}
