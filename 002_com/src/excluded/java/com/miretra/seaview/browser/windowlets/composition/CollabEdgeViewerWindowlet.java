/*
 * Sets up DependencyBreakoutWindowlet for collaboration edges, with a tree layout that is
 * flattened by default and a hint about the left and right trees. createBreakout returns null for
 * every request, so this windowlet builds no relation breakout of its own.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;

import org.jdom.Element;

public class CollabEdgeViewerWindowlet extends DependencyBreakoutWindowlet {

   public CollabEdgeViewerWindowlet(RegionalController rc, Element e) {
      super(rc, e);
   }

   protected String getHintText() {
      return "<html>Select an item in the left tree to find out what it uses, or an item in "
            + "the right tree to find out what it is used by. <br>Use CTRL+click to deselect";
   }

   protected boolean isTreeLayout() {
      return true;
   }

   protected boolean isFlattenedByDefault() {
      return true;
   }

   protected RelationBuilder createBreakout(GraphRequest request) {
      return null;
   }

}
