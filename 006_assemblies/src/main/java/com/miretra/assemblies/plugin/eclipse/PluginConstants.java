package com.miretra.assemblies.plugin.eclipse;

import com.miretra.brands.Branding;

import org.eclipse.jface.resource.ImageRegistry;

/**
 * The constants being held in this class are used to identify stuff in
 * the Eclipse preferences or the plugin preference store.
 */
public class PluginConstants {
  
  /** The name of our Plugin. */
  public static final String PLUGIN_ID = "com."+Branding.getBrand().getINIFilePrefix()+".connector.eclipse.plugin";
  
  /** The name identifier of our current project setting. */
  public static final String preferenceSettingsLocation = "Structure101SettingsXMLLocation";   
   
  /** The name identifier of our editor linked option. */
  public static final String preferencesEditorLinkSetting = "Structure101EditorLinked";
  
  /** The name identifier of our current working set. */
  public static final String preferencesWorkingSet = "Structure101WorkingSet";
  
  /** The name identifier of our Auto Refresh option. */
  public static final String preferencesAutoRefreshSetting = "Structure101AutoRefresh";
  
  /** Debug flag. */
  public static final boolean debugOn = true;
  
  /** Fork flag. */
  public static final boolean forkS101 = true;
  
  /** The plugin's image registry. */
  public static ImageRegistry imageRegistry;
  
  /** Message shown when no architecture diagrams are defined for the project. */
  public static final String ERROR_MSG1 = "<html>There are no architecture diagrams defined for this project. To configure, ensure project is open, right-click the project item, choose <b>Properties</b> and select <b>"+Branding.getBrand().getAppName()+"</b>.";
  
}
