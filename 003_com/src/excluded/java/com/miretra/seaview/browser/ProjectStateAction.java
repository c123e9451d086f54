package com.miretra.seaview.browser;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectModel;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.ui.Messages;

import javax.swing.Action;

/**
 * Abstract base class for actions in the ProjectBrowser that are enabled only 
 * under certain conditions relating to which project is loaded, if any.
 */
public abstract class ProjectStateAction extends BoundActionHandler {

  /**
   * Always enabled
   */
  protected static final int ALWAYS = 0;
  
  /**
   * Enabled only when a project of any kind is loaded
   */
  protected static final int HAS_PROJECT = 1;

  /**
   * Enabled only when an extended project is loaded
   */
  protected static final int HAS_EXTENDED_PROJECT = 2;

  /**
   * Enabled only when an extended project with a model is loaded
   */
  protected static final int HAS_FULL_PROJECT = 3;
  
  protected final ProjectBrowser host;
  protected final int enableMode;
  
  public ProjectStateAction(ProjectBrowser host, BoundAction action, int enableMode) {
    super(action);
    
    this.host = host;
    this.enableMode = enableMode;
    
    // Registering lets the settings call updateEnabledState when the project changes. The initial
    // state is set right away.
    host.getSettings().addStateAction(this);
    action.setEnabled(shouldBeEnabled());
    
  }
  
  /**
   * Called only when shouldBeEnabled holds at the time handle runs.
   */
  protected abstract void performAction();
  
  /**
   * Update enabled state
   */
  public final void updateEnabledState() {
    getAction().setEnabled(shouldBeEnabled());
  }
  
  /**
   * Is the action enabled?
   */
  protected boolean shouldBeEnabled() {
    
    ProjectModel pm = host.getProject();
    
    switch(this.enableMode) {
    case ALWAYS:
      return true;
    case HAS_PROJECT:
      return pm != null;
    case HAS_EXTENDED_PROJECT:
      return pm != null && pm instanceof LocalProject;
    case HAS_FULL_PROJECT:
      return pm != null 
        && pm instanceof LocalProject
        && pm.getModel() != null;
    // An unknown mode is never enabled.
    default:
      return false;
    }
  }
  
  @Override
  public final void handle(Action a) {
    
    // Checked again at invocation, so a stale enabled state does not run the action.
    if(shouldBeEnabled()) {
      performAction();
    }
    
  }
  
  /**
   * Returns a Messages instance whose text is set to the name of the supplied 
   * action, but with trailing '.' and ' ' characters stripped off.  
   */
  protected final Messages createTrimmedLabel() {
    
    String s = getAction().getName();
    // For example, "Save As... " becomes "Save As". An empty name stops at once, and a name of
    // only dots and spaces becomes "".
    while(s.endsWith(".") || s.endsWith(" "))
      s = s.substring(0, s.length()-1);
    
    return new Messages(s, host.getFrame().getComponent());
    
  }
}
