/*
 * Shows the breakout of a single dependency chosen in the graph or matrix, as a flat, non-tree
 * layout. createBreakout builds a RelationBuilder from the request's supplemental object: either a
 * ViewEdge, or an AggregatedDependency found first in a LayeringItem array. Any other supplemental
 * gives no breakout.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;

import org.jdom.Element;

public class GraphEdgeViewerWindowlet extends DependencyBreakoutWindowlet {

   public GraphEdgeViewerWindowlet(RegionalController rc, Element e) {
      super(rc, e);
   }

   protected String getHintText() {
      return "<html>Select a dependency in the graph (or a cell in the matrix) to view its breakout";
   }

   protected boolean isTreeLayout() {
      return false;
   }

   protected boolean isFlattenedByDefault() {
      return false;
   }

   protected RelationBuilder createBreakout(GraphRequest request) {
      // A ViewEdge supplemental, such as an edge picked in the graph, is used directly.
      if(request.getSupplemental() instanceof ViewEdge) {
         return new RelationBuilder((ViewEdge) request.getSupplemental());
      }
      else if(request.getSupplemental()==null
            || !(request.getSupplemental() instanceof LayeringItem[])
            || ((LayeringItem[]) request.getSupplemental()).length<=0
            || !(((LayeringItem[])request.getSupplemental())[0] instanceof AggregatedDependency)) {
         return null;
      }
      else
         return new RelationBuilder((AggregatedDependency) (((LayeringItem[]) request.getSupplemental())[0]), true);
   }

}
