/*
 * Allows markRun once; any later call throws IllegalStateException.
 */
package com.miretra.util;

public class RunOnce {
  
  private boolean ran = false;
  
  public void markRun() {
    if( ran == false ) {
      ran = true;
    } else {
      throw new IllegalStateException("This class is run once!");
    }
  }
}
