/*
 * Prints debugging output on each left mouse press: the camera's view bounds, the union of its
 * layers' bounds and whether the view wholly contains them. When the picked node is a GraphNode,
 * it also prints that node's model, its bounds and the click positions.
 */
package com.miretra.widgets.graphview;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

public class ClickLogHandler extends PBasicInputEventHandler {

    public void mousePressed(PInputEvent e) {
        if(e.isLeftMouseButton()) {
        	PBounds viewBounds = e.getCamera().getViewBounds();
    		PBounds worldBounds = e.getCamera().getUnionOfLayerFullBounds();
    		
    		GraphUtil.debug("View ", viewBounds);
    		GraphUtil.debug("World", worldBounds);
    		
    		boolean contains = viewBounds.contains(worldBounds);
    		
    		System.out.println("All is visible = " + contains);
    		
    		if (e.getPickedNode() instanceof GraphNode) {
    			GraphNode node = (GraphNode)e.getPickedNode();
    		
    			System.out.println("Click on " + node.getModelNode());
    			GraphUtil.debug("CG ui", node.getBoundsReference());
    			
    			// This is a difference of absolute values. For example, a node x of -40 and a
    			// click x of 25 give 40 - 25 = 15, which is truncated to an int when printed.
    			double deltaX = Math.abs(node.getBoundsReference().getX()) - Math.abs(e.getPosition().getX());
    			
    			GraphUtil.debug("Rel pos", e.getPositionRelativeTo(node));
    			GraphUtil.debug("Act pos", e.getPosition());
    			
    			System.out.println("Rel x: " + (int)deltaX); 
    		}
        }
    }
}
