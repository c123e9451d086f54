/*
 * Base for layers. A layer is available exactly when it is ready, and by default it is visible,
 * allowed, editable and movable, not selected, and has no owner or location.
 */
package com.miretra.foundation.layering;

import java.awt.geom.Point2D;

public abstract class AbstractLayer {

  public abstract boolean isReady();
  
  /**
   * Starts false, and nothing here sets it to true.
   */
  protected boolean enabled = false;
  
  public boolean isEnabled() {
      return enabled;
  }
    
  public boolean isVisible() {
    return true;
  }
    
  public boolean isSelected() {
    return false;
  }
    
  public LayeringElement getOwner() {
    return null;
  }
  
  public boolean isAvailable() {
    return isReady();
  }
    
  public boolean isAllowed() {
    return true;
  }
  
  public abstract Grid getModel();
    
  public abstract void update();

  public boolean canEdit() {
      return true;
  }

  public boolean canMove() {
      return true;
  }

  public Point2D getLocation() {
      return null;
  }
}
