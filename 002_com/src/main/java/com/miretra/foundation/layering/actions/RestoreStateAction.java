/*
 * Replaces every diagram of a layering model with the diagrams loaded from a JDOM element when
 * getLabel runs; it reports no row source.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringNode;

import org.jdom.Element;

public class RestoreStateAction extends LayeringNode {
  public final LayeringModel layering;
  public final Element element;

  public RestoreStateAction(LayeringModel layering, Element element) {
    this.layering = layering;
    this.element = element;
  }

  @Override
  public Diagram getRowSource() {
    return null;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public String getLabel() {
    // Clearing first makes the loaded diagrams replace the existing ones rather than add to them.
    layering.clearDiagrams(false);
    layering.loadDiagrams(element);
    return null;
  }
}
