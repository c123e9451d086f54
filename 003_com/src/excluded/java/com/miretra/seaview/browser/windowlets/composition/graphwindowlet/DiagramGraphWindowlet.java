/*
 * Diagram-based graph view that puts a labelled DiagramView into the base panel, with image
 * export, overview and a busy viewport. Depth limits are passed to the view's per-direction node
 * limits, and a refresh just redraws the view. Mouse presses are forwarded to the owner, and left
 * double clicks on a model node go to onGraphEvent.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.GroupStats;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.seaview.browser.common.BrowserMouseHandler;
import com.miretra.seaview.browser.common.ElementLabelRenderer;
import com.miretra.seaview.browser.common.collab.CollabBarChart;
import com.miretra.seaview.browser.windowlets.composition.GraphNodeFactory;
import com.miretra.widgets.controller.AbstractView;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.graphview.ContextMenuHandler;
import com.miretra.widgets.controller.graphview.DiagramView;
import com.miretra.widgets.graphview.ImageExporter;
import com.miretra.widgets.graphview.ModelNode;

import edu.umd.cs.piccolo.PNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class DiagramGraphWindowlet extends AbstractGraphWindowlet {

	private final DiagramView graph;

	public DiagramGraphWindowlet(GraphHost owner,
			RegionalController rc,
			GraphController graphController, 
			String messageIfTooLarge,
			CollabBarChart thermometer,
			int diagramNodeLimit,
			ElementLabelRenderer labelRenderer,
			BrowserMouseHandler clickListener) {
		super(owner, rc, graphController, messageIfTooLarge, thermometer);

		// The subclass only changes the too-large message, sending it to getTooBigMessage.
		graph = new LabelledGraphView(graphController, diagramNodeLimit);
		// Nodes are created from the browser model with the given label renderer.
		graph.setNodeFactory(new GraphNodeFactory(model, labelRenderer));

		// The handler links the click listener to the view; no reference is kept.
		new ContextMenuHandler(clickListener, graph);
		graph.getCanvas().addMouseListener(new GraphClickListener());

		// Must come after the view is built, since it needs the canvas, overview and viewport.
		setupView(graph, new ImageExporter(graph.getCanvas()), graph.getOverview(), graph.getViewport());
	}

	@Override
	protected AbstractView getGraphComponent() {
		return graph;
	}

	@Override
	public int getDepthLimit(boolean vertical) {
		// Depth limit here means the view's node limit for the given direction.
		return graph.getNodeLimit(vertical);
	}

	@Override
	public void applyDepthLimit(boolean vertical, int limit) {
		graph.setNodeLimit(vertical, limit);
	}

	@Override
	protected void refreshGraph(ViewFlags viewFlags) {
		graph.refreshView();
	}

	private class LabelledGraphView extends DiagramView {
		LabelledGraphView(GraphController graphController, int diagramNodeLimit) {
			super(graphController, diagramNodeLimit);
		}

		@Override
		protected String getTooLargeMessage(AsIsPartitioner prt, GroupStats stats) {
			// Lets the outer class choose the message from the graph's layout state.
			return getTooBigMessage(prt, stats);
		}
	}

	// selection/double click handling
	private class GraphClickListener extends MouseAdapter {
		
		@Override
		public void mousePressed(MouseEvent me) {
			// Every press is reported to the owner, whatever the button or click count.
			owner.onPress();
		}
		
		@Override
		public void mouseClicked(MouseEvent me) {
			// Only a left double click counts; the node under the mouse comes from the canvas
			// root's input manager, and only a ModelNode is forwarded.
			if (me.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(me)) {
				PNode pnode = graph.getCanvas().getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
				if (pnode instanceof ModelNode) {
					ModelNode node = (ModelNode)pnode;
					onGraphEvent(node.getModelNode());
				}
			}
		}

	}

}
