package com.miretra.seaview.browser;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime;

/**
 * The layering state a diagram windowlet shows: the browser's layering manager for its layering
 * system (the architecture or the specification).
 */
public interface SessionState {

  /**
   * The runtime of the layering system; null while no project is loaded.
   */
  public LayeringRuntime getRuntime();

  /**
   * The diagrams (the layering rules) of the session, as a layering model: the runtime itself.
   */
  public LayeringModel getRulesModel();

}
