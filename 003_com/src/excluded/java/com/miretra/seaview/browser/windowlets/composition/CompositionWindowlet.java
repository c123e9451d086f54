/*
 * Hierarchy windowlet that hands its regional controller and JDOM element straight to
 * HierarchyWindowlet and returns null from getHierarchy, so it supplies no hierarchy itself.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hiView.Hierarchy;
import com.miretra.seaview.browser.RegionalController;

import org.jdom2.Element;

/**
 * A windowlet that displays a composition hierarchy.
 */
public class CompositionWindowlet extends HierarchyWindowlet {

  public CompositionWindowlet(RegionalController regionalController, Element element) {
    super(regionalController, element);
  }

  @Override
  protected Hierarchy getHierarchy() {
    return null;
  }

}
