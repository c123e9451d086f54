/*
 * Holds one diagram's entry in the violation report: a diagram element named after it, or Unnamed,
 * plus counters that ArchiveWriter increments and copies into attributes.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.foundation.layering.Diagram;

import org.jdom2.Element;

public class DiagramRecord {

  Element element = new Element("diagram");
  int weightedViolations = 0;
  int violationCount = 0;

  public DiagramRecord(Diagram diagram) {

    if (diagram.getName() != null)
      this.element.setAttribute("name", diagram.getName());
    else
      this.element.setAttribute("name", "Unnamed");
    if (diagram.getDescription() != null)
      this.element.setAttribute("description", diagram.getDescription());

  }

}
