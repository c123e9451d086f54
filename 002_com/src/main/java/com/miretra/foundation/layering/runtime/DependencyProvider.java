package com.miretra.foundation.layering.runtime;

import java.util.List;

/**
 * Protocol for accessing dependencies held in the layering object hierarchy.
 */
public interface DependencyProvider {

  /**
   * Implementations return a new or read-only list; callers do not own the backing storage.
   */
  public List getDependencies();

}
