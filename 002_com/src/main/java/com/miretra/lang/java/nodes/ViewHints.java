package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.ModelSettings;

/**
 * 
 * Hints for customizing the build process
 *
 */

public interface ViewHints extends ModelSettings{

  /**
   * True selects flat package mode for the built view.
   */
  public boolean isPackageMode();

}
