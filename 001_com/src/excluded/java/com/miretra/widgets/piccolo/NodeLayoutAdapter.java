package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.ContainerNode;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.RelationSpecs;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.GraphLayout;
import com.miretra.foundation.graph.layout.LayoutTarget;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.thread.CancellableThread;
import com.miretra.util.thread.ThreadMonitor;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a view through the default graph layout, and at the same time
 * builds the UI nodes that the layout process needs.
 */
public class NodeLayoutAdapter extends CancellableThread implements LayoutTarget {

	/**
	 * Supplies the UI factory for widgets and is passed to it on every create call.
	 */
	final GraphWindowlet factory;
	final HGView model;
	final int depth;
	final boolean expanded;
	/**
	 * Static, so every adapter shares one layout instance.
	 */
	public final static GraphLayout defaultLayout =  new DefaultGraphLayout();

	public NodeLayoutAdapter(ThreadMonitor monitor, GraphWindowlet factory, HGView model, int depth, boolean restoreExpansion) {
		super(monitor);
		this.factory = factory;
		this.model = model;
		this.depth = depth;
		this.expanded = restoreExpansion;
	}

	public HGView getModel() {
		return model;
	}

	@Override
	protected void execute() {
		reportStatus("Laying out...");
		// The root is laid out recursively, with inner groups first.
		layoutGroup(model.getRoot());
	}

	/**
	 * Returns a bounding rect for the members of the group
	 * @param childGroup  the group
	 * @return  the bounds
	 */
	private PBounds layoutGroup(ContainerNode childGroup) {

		// collect the created widgets, so that the group bounds can be computed afterwards
		Graph childGraph = childGroup.getChildGraph();
		// Child groups are laid out before this group's layout runs, because getNodeSize reads
		// their widget bounds. For an empty graph the returned bounds stay empty.
		List<PNode> kids = new ArrayList<PNode>();

		// For all nodes, create a widget and the appropriate mapping
		for (NodeIterator it = childGraph.nodeIterator(); it.hasNext();) {

			// Every node in the child graph must be an InferredNode, or this cast throws.
			InferredNode kid = (InferredNode)it.next();

			// handle group vs node construction differently
			PNode widget;
			ContainerNode kidGroup = kid.getHGNode().getChildGroup();
			if (kidGroup != null) {

				// group: resolve own contents recursively, then reflect size of children
				PBounds g = layoutGroup(kidGroup);
				// now we create a group node, and set the bounds of the parent to the group
				// bounds
				PartitionNode n = factory.getFactory().createGroupNode(factory, kid);
				// The group widget takes the union of its laid-out children as its size.
				n.updateBounds(g);
				n.setBounds(g);
				widget = n;
			}
			else {
				widget = factory.getFactory().createNode(factory, kid);
			}
			if (widget == null)
				throw new IllegalStateException("UIFactory did not provide a UI for " + kid);

			// The mapping must exist before applyLayout, since the size and location callbacks
			// look widgets up through UiNodes.
			UiNodes.setNodeFor(kid, widget);
			kids.add(widget);
		}

		// do the same for edges
		for (EdgeCursor it = childGraph.edgeIterator(); it.hasNext();) {
			RelationSpecs edge = (RelationSpecs)it.next();

			RelationNode conn = factory.getFactory().createRelation(factory, edge);
			UiNodes.setNodeFor(edge, conn);

			// Store contained widget for easy placement
			PNode widget = conn.getNode();

			// now put both into the holder for later use
			kids.add(conn);
			// Both the relation and its contained node are added, so the group bounds cover both.
			kids.add(widget);

		}

		// perform layout on this group's contents
		defaultLayout.applyLayout(childGraph, this, depth, expanded);

		// now compute the enclosing bounds as we iterate over kids
		PBounds bounds = new PBounds();
		// Runs after applyLayout, so these are the final positions.
		for (PNode widget : kids) {
			bounds.add(widget.getBoundsReference());
		}

		// done
		return bounds;
	}

	/**
	 * Returns the size of the UI of the given node.
	 */
	@Override
	public Dimension2D getNodeSize(Node kid) {
		// java.awt.Dimension holds ints and setSize rounds up, so 40.2 x 18.0 becomes 41 x 18.
		// With no UI or empty bounds the size stays 0 x 0.
		Dimension2D size = new Dimension();
		PNode ui = UiNodes.getNodeFor((InferredNode)kid);
		if (ui != null) {
			PBounds add = ui.getBoundsReference();
			if (!add.isEmpty())
				size.setSize(add.width, add.height);
			else {
				HeadwayLogger.info("Unexpected layout state - empty bounds on " + kid);
			}
		}
		else {
			HeadwayLogger.info("Unexpected layout state - no ui for " + kid);
			HeadwayLogger.logStackTrace(new Exception());
		}
		return size;
	}

	/**
	 * Returns the size of the UI of the given edge.
	 */
	@Override
	public Dimension2D getEdgeSize(Edge e) {
		RelationNode ui = UiNodes.getNodeFor((RelationSpecs)e);
		// Assumes every edge got a RelationNode in layoutGroup. Empty bounds are only logged, and
		// the size comes out as 0 x 0.
		PBounds add = ui.getNode().getBoundsReference();
		if (add.isEmpty())
			HeadwayLogger.info("Unexpected layout state");
		Dimension2D size = new Dimension();
		size.setSize(add.width, add.height);
		return size;
	}

	/**
	 * Moves the UI of the given node to the location.
	 */
	@Override
	public void setLocation(Node node, Point2D location) {
		PNode ui = UiNodes.getNodeFor((InferredNode)node);
		ui.setX(location.getX());
		ui.setY(location.getY());
	}

	/**
	 * Moves the UI of the given edge to the location.
	 */
	@Override
	public void setLocation(Edge edge, Point2D location) {
		RelationNode ui = UiNodes.getNodeFor((RelationSpecs)edge);
		ui.getNode().setX(location.getX());
		ui.getNode().setY(location.getY());
	}

	/**
	 * Passes the laid out points of the given edge to its UI.
	 */
	@Override
	public void layoutEdgePoints(Edge edge, Point2D[] points) {
		UiNodes.getNodeFor((RelationSpecs)edge).layoutPath(points);
	}

}
