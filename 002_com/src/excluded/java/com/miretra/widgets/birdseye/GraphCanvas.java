/*
 * Piccolo canvas that shows a model graph. The default pan and zoom handlers are replaced by a
 * graph input handler that also takes keyboard focus, resizes recenter the view, and tooltips come
 * from the ModelNode under the mouse. showGraph walks the root graph and its nested submodels,
 * adds the UI nodes that UiNodes stored on each model element to one layer, then centers on the
 * result. fitToContent instead clears the layer and camera.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.model.ModelEdge;
import com.miretra.foundation.model.ModelVertex;
import com.miretra.foundation.model.ModelView;
import com.miretra.foundation.model.SubModel;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PInputManager;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.ToolTipManager;

public class GraphCanvas extends PCanvas {

	private final GraphInputHandler inputHandler;
	private final CellRendererPane cellRenderer = new CellRendererPane();

	public GraphCanvas(GraphView graphView) {
		removeInputEventListener(getPanEventHandler());
		removeInputEventListener(getZoomEventHandler());
		inputHandler = new DefaultGraphInputHandler(graphView);
		addInputEventListener(inputHandler);
		getRoot().getDefaultInputManager().setKeyboardFocus(inputHandler);
		addComponentListener(new CanvasResizeAdapter(this));
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * Stored as a client property so paint can check it without a field.
	 */
	public void setTrialMode(boolean b) {
		if (b)
			this.putClientProperty("trialmode", b);
		else
			this.putClientProperty("trialmode", null);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		if (this.getClientProperty("trialmode") != null) {
			g.setColor(Color.gray);
			// Drawn after super.paint so the text lies on top of the graph.
			g.drawString("TRIAL LICENSE", this.getWidth() / 2 - 50, 20);
		}
	}

	public CellRendererPane getCellRenderer() {
		return cellRenderer;
	}

	public void fitToContent() {
		getCamera().removeAllChildren();
		getLayer().removeAllChildren();

		Rectangle2D r = new Rectangle2D.Double();
		// The camera is centered on a 2x2 box around the origin and the zoom is reset to 1,
		// leaving an empty view at a known position.
		r.setFrame(-1, -1, 2, 2);
		HeadwayLogger.debug("PGVCanvas2:getCamera().animateViewToCenterBounds(r, false, 0);");
		getCamera().animateViewToCenterBounds(r, false, 0);
		getCamera().setViewScale(1);
	}

	public void showGraph(ModelView km) {
		attachNodes(km.getRoot().getGraph(), null);

		// Bounds are invalidated first so the centering below accounts for the freshly added
		// nodes.
		getCamera().invalidateFullBounds();
		getCamera().invalidateLayout();
		getCamera().invalidatePaint();
		HeadwayLogger.debug("PGVCanvas3:getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference()");
		getCamera().animateViewToCenterBounds(getLayer().getFullBoundsReference(), false, 0L);
	}

	private void attachNodes(Graph javaGraph, PAffineTransform parentTransform) {
		NodeIterator nodeIter = javaGraph.nodes();
		ModelVertex jigx;
		PNode node;

		while (nodeIter.hasNext()) {
			jigx = (ModelVertex) nodeIter.next();

			node = UiNodes.getNode(jigx);
			addNode(node, parentTransform);

			SubModel sub = jigx.getStructure().getSubModel();

			if (sub != null) {
				// A vertex with a submodel must have a PartitionNode as its UI node. Its child
				// transform, concatenated with the parent's, places the nested graph; for example,
				// a submodel two levels deep gets its partition's transform combined with the one
				// built for the level above.
				PAffineTransform transform = ((PartitionNode) node).getChildTransform();

				if (parentTransform != null)
					transform.concatenate(parentTransform);

				attachNodes(sub.getGraph(), transform);
			}
		}

		// A graph's edges are added after all of its vertices and their nested content.
		EdgeIterator edgeIter = javaGraph.edges();

		while (edgeIter.hasNext()) {
			addNode(UiNodes.getEdgeNode((ModelEdge) edgeIter.next()), parentTransform);
		}
	}

	private void addNode(PNode pNode, PAffineTransform t) {
		// Top-level nodes receive the null transform that showGraph passes in.
		pNode.setTransform(t);

		getLayer().addChild(pNode);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		PInputManager handler = getRoot().getDefaultInputManager();
		// Uses the node Piccolo last picked under the mouse rather than the event's coordinates.
		PNode picked = handler.getMouseOver().getPickedNode();

		boolean isPartition = picked instanceof PartitionNode;

		if (picked instanceof ModelNode) {
			ModelNode node = (ModelNode) picked;
			return node.getDescription();
		}

		// Null means no tooltip over other nodes or empty space.
		return null;
	}
}
