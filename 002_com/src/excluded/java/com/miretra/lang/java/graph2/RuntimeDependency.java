/*
 * Adapts a LinkEdge between two graph nodes to the LSRDependency view. Source and target come from
 * getSource3 and getTarget2, and their labels serve as navigable names. A violation flag is set by
 * violates, read by isViolated and reset by clearViolation.
 */
package com.miretra.lang.java.graph2;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.foundation.graph.vol.LinkEdge;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.util.properties.PropertyMap;

import org.jdom.Element;

/**
 * Implements an LSR-aware edge between two graph nodes that records
 * whether it has been reported as a violation.
 *
 * 
 */
public class RuntimeDependency extends LinkEdge implements LSRDependency {

  /**
   * Constructor
   */
  public RuntimeDependency(GraphNode source, GraphNode targetClass) {
    super(source, targetClass);
  }


  /**
   * Constructor. 
   */
  public RuntimeDependency(GraphNode source, GraphNode targetClass, PropertyMap map)  {
    super(source, targetClass, map);
  }

  @Override
  public Edge getEdge() {
    return null;
  }

  @Override
  public Object getSource() {
    return getSource3();
  }

  @Override
  public String getNavigatableSourceName() {
    return getSource3().getLabel();
  }

  @Override
  public Object getTarget() {
    return getTarget2();
  }

  @Override
  public String getNavigatableTargetName() {
    return getTarget2().getLabel();
  }

  @Override
  public int getWeight() {
    // Each dependency contributes a fixed weight of 1.
    return 1;
  }

  public boolean isViolated() {
    return violated;
  }

  public void clearViolation() {
    violated = false;
  }

  @Override
  public void violates(Object str1, Object str2) {
    // Both arguments are ignored. Any report sets the flag, and it stays set until clearViolation
    // is called.
    violated = true;
  }

  @Override
  public Element toElement() {
    // This edge cannot be turned into an XML element, so every call throws.
    throw new RuntimeException("toElement() in TCGEdge not supported ...");
  }

  private boolean violated = false;

 }
