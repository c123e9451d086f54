package com.miretra.lang.cli.xml;

import com.miretra.lang.cli.classpath.Location;

/**
 * Implemented by items that
 * can report the {@link Location} they came from.
 *
 */
public interface LocationAware {
  /**
   * The source location of this item. It may be null when none has been set.
   */
  public Location getLocation();
}
