/*
 * Adapts a UserSettings instance to the IUserSettings interface by forwarding most getters and
 * setters straight to it. The wrapped settings come from the plugin given to the constructor, or
 * are fresh defaults when it is null, so changes made here are shared with that plugin. Save and
 * restore failures become false results instead of exceptions. A separate list of ProjectData, one
 * per repository depot, is built at construction and rebuilt by each refresh call.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.settings.CheckSchedule;
import com.miretra.assemblies.plugin.settings.IUserSettings;
import com.miretra.assemblies.plugin.settings.ProjectData;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.seaview.Depot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserSettingsBasedOnJbuilderSettings implements IUserSettings {

  private UserSettings userSettings;
  
  /**
   * The list handed out by getProjectsData; refresh clears and refills this same object, so
   * callers keep a live view.
   */
  private List projectsData = new ArrayList();

  public UserSettingsBasedOnJbuilderSettings(JbuilderPlugin plugin) {
    if( plugin != null ) {
      this.userSettings = plugin.userSettings;
    }
    else {
      this.userSettings = new UserSettings();
    }
    // Filled here so getProjectsData has depots without an explicit refresh; if the repository
    // cannot be reached, the list stays empty.
    refresh();
  }
  
  public void setProjectName(String projectName) {
    userSettings.setProject(projectName);
  }

  public String getProjectName() {
    return userSettings.getProject();
  }

  public void setRepositoryLocation(String repositoryLocation) {
    // setRepository also adds the location to the set returned by getRecentRepositories.
    userSettings.setRepository(repositoryLocation);
  }

  public String getRepositoryLocation() {
    try {
      return userSettings.getRepositoryString();
    } catch (Exception ex) {
      return "No repository defined or selected";
    }
  }

  public CheckSchedule getCheckSchedule() {
    return null;
  }

  public void setCheckSchedule(CheckSchedule schedule) {
  }

  public boolean restore(String settingsPath) {
    try {
      userSettings.restore(settingsPath);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  public boolean save(String settingsPath) {
    try{
      // UserSettings.save returns the written File on success and a warning String otherwise, so
      // the type test decides the result.
      if( userSettings.save(settingsPath) instanceof File ) 
        return true;
      else
        return false; 
    } catch(Exception e) {
      return false;
    }
  }

  public String getNewViolationsSeverity() {
    return userSettings.getNewViolationsSeverity();
  }

  public void setViolationsSeverity(String severity) {
    userSettings.setViolationsSeverity(severity);
  }

  public String getViolationsSeverity() {
    return userSettings.getViolationsSeverity();
  }
  
  public void setNewViolationsSeverity( String severity ) {
    userSettings.setNewViolationsSeverity( severity );
  }

  public String getExcludePaths() {
    return userSettings.getExcludePaths();
  }

  public void setExcludePaths(String excludes) {
    userSettings.setExcludePaths( excludes );
  }

  public boolean isExcludesEnabled() {
    return userSettings.isExcludesEnabled();
  }

  public void setExcludesEnabled(boolean enabled) {
    userSettings.setExcludesEnabled(enabled);
  }

  /**
   * True when either enabled or on-demand is set, so this can be true even after
   * setEnabled(false).
   */
  public boolean isEnabled() {
    return userSettings.isEnabled();
  }

  public void setEnabled(boolean enabled) {
    userSettings.setEnabled(enabled);
  }
  
  public boolean isOnDemand() {
    return userSettings.isOnDemand();
  }

  public void setOnDemand(boolean onDemand) {
    userSettings.setOnDemand(onDemand);
  }
  
  public String getSnapshot() {
    return userSettings.getSnapshot();
  }

  public void setSnapshot( String snapshot ) {
    userSettings.setSnapshot(snapshot);
  }
  
  public List getProjectsData() {
    return projectsData;
  }

  public boolean refresh() {
    try {
      int count = userSettings.getRepository().getDepotCount();
      // Clearing after getDepotCount keeps the old list if the connection fails, but a failure
      // inside the loop leaves it partly rebuilt.
      projectsData.clear();
      for( int i = 0; i < count; i++ ) {
        Depot depot = userSettings.getRepository().getDepot( i );
        projectsData.add( new ProjectData( depot ) );
      }
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  public Set getRecentRepositories() {
    return userSettings.getRecentRepositories();
  }

  public boolean isDifferent(IUserSettings other) {
    // Settings of any other IUserSettings type are never reported as different.
    if( other instanceof UserSettingsBasedOnJbuilderSettings ) {
      return userSettings.isDifferent( ((UserSettingsBasedOnJbuilderSettings) other).userSettings );
    } else return false;
  }

}
