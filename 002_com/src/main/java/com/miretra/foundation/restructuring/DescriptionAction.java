/*
 * Holds only a description text and is marked active and applied when built, so it is persisted
 * and shown but never run. Calling apply or undo throws.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HierarchyModel;

import org.jdom.Element;

public class DescriptionAction extends RestructureAction {

  private static String DESCRIPTION_NAME = "description";

  /** 
   * lazy state loading constructor
   */
  DescriptionAction(Element el) {
    super(el);
  }

  /**
   * Normal constructor
   */
  DescriptionAction(String description) {
    super(description);
    // Being marked applied already means the action is treated as done and never executed.
    active = true;
    applied = true;
  }

  @Override
  String apply(HierarchyModel root, int logMode) {
    throw new RuntimeException("RSActDescription cannot bne applied");
  }

  @Override
  String undo(int logMode, boolean complete) {
    throw new RuntimeException("RSActDescription cannot be undone");
  }

  @Override
  protected Element writeParams(Element el) {
    // The text is stored as the "description" attribute of a new "entry" element.
    Element nel = new Element("entry");
    el.getChildren().add(nel);
    nel.setAttribute("description", description);
    return nel;
  }

  @Override
  public String getType() {
    return DESCRIPTION_NAME;
  }

  @Override
  public String getDescriptionText() {
    // description text can be empty
    // check only for null
    if (description == null)
      return "Description cannot be null";
    return null;
  }

  @Override
  void loadFromElement() {
  }
}
