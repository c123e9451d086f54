/*
 * An edge-viewer windowlet that turns on both the uses and used-by views and never builds a
 * relationship from an event. Its help text tells the user to pick in the left tree for what an
 * item uses, or in the right tree for what uses it.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.RelationshipBuilder;

import org.jdom.Element;

public class CollabEdgeViewerWindowlet extends EdgeViewerWindowlet {

  public CollabEdgeViewerWindowlet(BrowserContext context, Element state) {
    super(context, state);
  }

  @Override
  protected String getHelpText() {
    return "<html>Select an item in the left tree to find out what it uses, " +
        "or an item in the right tree to find out what it is used by. " +
        "<br>Use CTRL+click to deselect";
  }

  @Override
  protected RelationshipBuilder getEdgeNode(BrowserEvent ev) {
    return null;
  }

  @Override
  protected boolean isUsesView() {
    return true;
  }

  @Override
  protected boolean isUsedByView() {
    return true;
  }

}
