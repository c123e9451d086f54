/*
 * Contract for one dependency in a runtime layering: its source and target objects with names for
 * navigation, the graph edge behind it, its weight, an XML form, and a hook taking the source and
 * target objects of a violation.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;

import org.jdom.Element;

public interface LSRDependency {

  public Object getSource();

  public String getNavigatableSourceName();

  public Object getTarget();

  public String getNavigatableTargetName();

  public abstract Edge getEdge();

  public boolean isNew();

  public void violates(Object sourceObject, Object targetObject);

  public Element toElement();

  /**
   * @return The weighting of the underlying edge object.
   */
  public int getWeight();
}
