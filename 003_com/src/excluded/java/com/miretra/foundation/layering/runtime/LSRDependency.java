package com.miretra.foundation.layering.runtime;

import org.jdom.Element;

/**
 * Interface for a single, generic LSRuntime dependency.
 */
public interface LSRDependency {

  /**
   * Returns the source of this dependency
   */
  public Object getSource();

  /**
   * Returns the name of this source, as something we can navigate against
   */
  public String getNavigatableSourceName();

  /**
   * Returns the target of this dependency
   */
  public Object getTarget();

  /**
   * Returns the name of this target, as something we can navigate against.
   */
  public String getNavigatableTargetName();

  /**
   * Returns whether this dependency is new
   */
  public boolean isNew();

  /**
   * Called when a diagram finds that the dependency violates the given link
   */
  public void violates(DependencyLink link);

  /**
   * Returns an XML fragment representing the dependency
   */
  public Element toElement();

  /**
   * Returns the weight of the dependency
   */
  public int getWeight();
}
