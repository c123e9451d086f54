/*
 * Piccolo canvas that displays a diagram of nested graphs. The constructor swaps the default pan
 * and zoom handlers for a GraphInputHandler that receives both mouse and keyboard input, and
 * registers the canvas for tool tips. showDiagram walks the root group's graph recursively and
 * puts every node's and edge's PNode on the single layer; nodes inside a group get their
 * partition's transform. It then centres the camera. resetView empties the layer and the camera
 * before the next diagram.
 */
package com.miretra.widgets.piccolo;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.ToolTipManager;

public class GraphCanvas extends PCanvas
{
	
	private final InputHandler inputHandler;
	
	private final CellRendererPane  rendererPane = new CellRendererPane();
	public CellRendererPane getRendererPane()
	{
		return rendererPane;
	}
	
	public GraphCanvas(CanvasManager canvasManager)
	{
		removeInputEventListener(getPanEventHandler());
		removeInputEventListener(getZoomEventHandler());
		
		inputHandler = new GraphInputHandler(canvasManager);
		addInputEventListener(inputHandler);
		
		// Keyboard events go to the same handler that receives the mouse events.
		getRoot().getDefaultInputManager().setKeyboardFocus(inputHandler);
		
		addComponentListener(
							new CanvasListener(this));
		
		// Registration is what makes Swing call getToolTipText below.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public void setTrialMode(boolean trialMode)
	{
		if (trialMode)
		{
			// paint checks only whether the property is present, so turning trial mode off stores
			// null, which removes the key.
			putClientProperty("trialmode", trialMode);	
		}
		else
		{
			putClientProperty("trialmode", null);
		}
		
	}
	
	@Override
	public void paint(Graphics graphics)
	{
		super.paint(graphics);
		
		if (getClientProperty("trialmode") != null)
		{
			graphics.setColor(Color.gray);
			// Drawn after super.paint so it appears over the diagram, about 50 pixels left of the
			// horizontal centre and 20 pixels from the top.
			graphics.drawString("TRIAL LICENSE", getWidth() / 2 - 50, 20);
		}
		
		
	}
	
	public void resetView()
	{
		getCamera().removeAllChildren();
		getLayer().removeAllChildren();
		
		
		Rectangle2D r = new Rectangle2D.Double();
		
		// A 2×2 rectangle centred on the origin, so centring on it moves the view to the origin;
		// the scale is then reset to 1.
		r.setFrame(-1, -1, 2, 2);
		
		HeadwayLogger.debug("PGVCanvas2:getCamera().animateViewToCenterBounds(r, false, 0);");
		
		getCamera().animateViewToCenterBounds(r, false, 0);
		
		getCamera().setViewScale(1);
	}
	
	
	public void showDiagram(HGView diagram)
	{
		// Top-level nodes get a null transform; only nested groups are given one.
		addNodes(diagram.getRootGroup().getGraph(), null);
		
		// Invalidating first lets the layer's full bounds include the nodes just added before the
		// camera is centred on them.
		getCamera().invalidateFullBounds();
		getCamera().invalidateLayout();
		getCamera().invalidatePaint();
		
		//causes painting of the diagram
		HeadwayLogger.debug("PGVCanvas3:getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference()");
		getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference(), false, 0);
		// piccolo schedules its own repaint only on the event thread, and the graph is shown from a worker
		repaint();
	}
	
	private void addNodes(Graph graph, PAffineTransform localTransform)
	{
		NodeIterator nodes = graph.nodeIterator();

		while (nodes.hasNext())
		{
			// add node
			InferredNode mNode = (InferredNode) nodes.next();
			PNode pNode = UiNodes.getNodeFor(mNode);

			addNode(pNode, localTransform);

			//add children
			ViewGroup childGraph = mNode.getViewNode().getGroup();

			if (childGraph != null)
			{
				// A node that holds a child group is cast to PartitionNode. Its local transform,
				// concatenated with the parent's, places the group's nodes, so each level of
				// nesting adds one more transform.
				PAffineTransform transform = ((PartitionNode) pNode)
						.getLocalTransform();

				if (localTransform != null)
				{
					transform.concatenate(localTransform);
				}

				addNodes(childGraph.getGraph(), transform);
			}
		}

		EdgeCursor edgeIterator = graph.edgeIterator();

		while (edgeIterator.hasNext())
		{
			ViewEdge edge = ((ViewEdge) edgeIterator.next());
			
			// Edges are added after every node of this graph, including nested ones, so they paint
			// above those nodes.
			addNode(UiNodes.getNodeFor(edge), localTransform);
		}
	}


	
	private void addNode(PNode child, PAffineTransform localTransform)
	{
		child.setTransform(localTransform);
		
		getLayer().addChild(child);
	}

	@Override
	public String getToolTipText(MouseEvent event)
	{
		String result = null;
		
		// Only model nodes yield text; returning null leaves the component without a tool tip.
		PNode picked = getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
	
		if (picked instanceof PartitionNode)
		{
		}

		if (picked instanceof ModelNode)
		{
			result = ((ModelNode)picked).getDescription();
		}

		return result;
	}
}
