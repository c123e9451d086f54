/*
 * Replaces the diagrams of a LayeringModel with those read from an XML element when getLabel runs,
 * and getLabel returns null. getRowSource returns null because the work applies to the whole model
 * rather than one Diagram.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;

import org.jdom.Element;

/**
 * Clears the models of a layering model and loads them again from XML
 * 
 */
public class ReloadDiagramOp extends LayeringNode {
  public final LayeringModel model;
  public final Element xml;

  public ReloadDiagramOp(LayeringModel model, Element xml) {
    this.model = model;
    this.xml = xml;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public Diagram getRowSource() {
    return null;
  }

  @Override
  public String getLabel() {
    // Clearing comes before loading, so existing diagrams are dropped before the XML is read in.
    model.clearDiagrams(false);
    model.loadDiagrams(xml);    
    return null;
  }
}
