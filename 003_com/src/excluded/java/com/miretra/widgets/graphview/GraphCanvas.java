/*
 * Piccolo canvas that shows a partitioned graph. The constructor replaces the default pan and zoom
 * handlers with one input handler bound to the view, and that handler also takes keyboard focus.
 * updateFromGraph walks the partitioner's root graph depth first and adds a Piccolo node for each
 * graph node and edge to the single layer. Nested partition graphs are placed with accumulated
 * offset transforms, and the camera is then recentred. resetView empties the layer. The shared
 * CellRendererPane lets node views paint Swing labels, and tooltips come from the ModelNode under
 * the mouse.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionEdge;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.widgets.action.ActionHandler;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolox.event.PNotification;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Action;
import javax.swing.CellRendererPane;
import javax.swing.ToolTipManager;

public class GraphCanvas extends PCanvas {

	private final SelectionHandler inputHandler;
	
	/**
	 * Node views use this through getRendererPane to stamp Swing components such as labels onto
	 * the canvas without adding them to the component tree.
	 */
	private final CellRendererPane rendererPane = new CellRendererPane();
	
	public GraphCanvas(final GraphView view) {
		
		// Removing these handlers stops Piccolo's built-in drag panning and zooming from competing
		// with the graph input handler.
		removeInputEventListener(getPanEventHandler());
		removeInputEventListener(getZoomEventHandler());
		
		inputHandler = new GraphInputHandler(view);
		addInputEventListener(inputHandler);
   		 
      	// Keystrokes go to the same handler as the mouse events
   		getRoot().getDefaultInputManager().setKeyboardFocus(inputHandler);
   		
   		addComponentListener(new ComponentAdapter() {
   			@Override
   			public void componentResized(ComponentEvent e) {
   				// Keeps the whole layer centred on every resize. false means no scale-to-fit, so
   				// the zoom level is kept, and a duration of 0 applies the change at once.
   				getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference(), false, 0);
   			}  
   		});
   		
   		ToolTipManager.sharedInstance().registerComponent(this);
	}
	
	public CellRendererPane getRendererPane() {
		return rendererPane;
	}
	
	public void resetView() {
		getLayer().removeAllChildren();
		
		// A 2x2 box around the origin, so the emptied view is centred on (0,0). The scale is then
		// reset to 1.
		Rectangle2D bounds = new Rectangle2D.Double();
		bounds.setFrame(-1, -1, 2, 2);
		
		getCamera().animateViewToCenterBounds(bounds, false, 0);
		getCamera().setViewScale(1);
	}
	
	public void updateFromGraph(AsIsPartitioner aPartitioner) {
		// A null offset means top-level nodes keep the coordinates that createNode gave them.
		addGraphNodes(aPartitioner.getRootNode().getGraph(), null);
		
		getCamera().invalidateFullBounds();
		getCamera().invalidateLayout();
		getCamera().invalidatePaint();
		
		getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference(), false, 0);
	}
	
	/**
	 * Every node is added before its nested partition graph, and that nested graph is added before
	 * the next sibling. The edges of this graph are added after all of its nodes and nested
	 * graphs, so they come later in the layer's child list and paint on top of them.
	 */
	private void addGraphNodes(Graph aGraph, PAffineTransform aOffsetTransform) {
		
		PartitionNode p;
		
		for (NodeIterator nit = aGraph.nodes(); nit.hasNext();) {
			InferredNode node = (InferredNode)nit.next();
			
			PNode pNode = GraphUtil.createNode(node);

			addNodeWithTransform(pNode, aOffsetTransform);

			p = node.getHGNode().getPartitionNode();
			
			// Nested groups are laid out relative to the centre of their parent node
			if (p != null) {
				// The offsets combine. For example, a centre transform of (10,5) under a parent
				// offset of (100,0) places the nested graph at (110,5).
				PAffineTransform currentTransform = ((GraphNode)pNode).getCenterTransform();
				
				if (aOffsetTransform != null) currentTransform.concatenate(aOffsetTransform);
				
				addGraphNodes(p.getGraph(), currentTransform);
			}
		}
		
		for (EdgeIterator eit = aGraph.edges(); eit.hasNext();) {
			Object edge = eit.next();
			addNodeWithTransform(GraphUtil.createEdgeNode((PartitionEdge)edge), aOffsetTransform);
		}
	}
	
	private void addNodeWithTransform(PNode aNode, PAffineTransform aTransform) {		
		aNode.setTransform(aTransform);
		getLayer().addChild(aNode);
	}

	public void onSelectionChanged(PNotification aNotification) {
		System.out.println("selection changed");
	}
	
	@Override
	public String getToolTipText(MouseEvent aEvent) {
		// Uses the node last picked under the mouse rather than the event position. It returns
		// null, meaning no tooltip, unless that node is a ModelNode.
		PNode node = getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
		
		if (node instanceof GraphNode) {
		}
		
		if (node instanceof ModelNode) {
			return ((ModelNode)node).getTooltipText();
		}
		
		return null;
	}
	
	/**
	 * Pans without scaling so that the whole layer, in global coordinates, comes into view over
	 * durationMillis.
	 */
	public class PanAction extends ActionHandler {
		private final long durationMillis;
		private final boolean animate;
		
		PanAction(long durationMillis, boolean animate) {
			this.durationMillis = durationMillis;
			this.animate = animate;
		}
		
		@Override
		public void actionPerformed(Action neededForSignature) {
			getCamera().animateViewToPanToBounds(getLayer().getGlobalFullBounds(), durationMillis);
		}
	}
}
