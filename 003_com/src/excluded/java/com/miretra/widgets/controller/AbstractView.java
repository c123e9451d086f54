package com.miretra.widgets.controller;

import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.HGNode;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.NodeSet;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.Partitioner;

import java.awt.Component;

/**
 * Base class for GraphController views. The main features provided by this class
 * are the handling of graph context and partitioning, including the
 * re-partitioning of the entire context when requested by the controller.
 * <p>
 * Subclass implementations should implement the abstract methods
 * {@link #onNodeAttached(AsIsPartitioner)}, {@link #onNodeDetached(AsIsPartitioner)}, {@link #getComponent()}
 * and override {@link #onEvent(com.miretra.widgets.controller.LayoutChangeEvent)} as appropriate.
 */
public abstract class AbstractView implements GraphListener {

	/**
	 * The current controller (may be null if not required)
	 */
	protected GraphController controller;

	/**
	 * The current graph context (will be null if no graph is loaded into the
	 * controller)
	 */
	private GraphChangeEvent context;

	/**
	 * A lazy-partitioned node for the current context. This is the node the
	 * subclass implementation will have to deal with. Think of it as the
	 * "view graph".
	 */
	private AsIsPartitioner node;

	/** True if attached to the controller */
	private boolean attached;

	/**
	 * Constructor, registers with a null controller (must be set subsequently)
	 */
	public AbstractView() {
		// Nothing is registered here. setController() only stores the controller, so a view built
		// this way is not registered with it.
		this(null);
	}

	/**
	 * Constructor, registers with the specified controller.
	 */
	public AbstractView(GraphController controller) {

		// The controller field is set before registering, so getController() already returns it
		// while register() runs.
		setController(controller);
		if (controller != null) {
			controller.register(this);
		}

	}

	/**
	 * Get the actual GUI component for this view (used by subclasses)
	 */
	public abstract Component getComponent();

	/**
	 * Callback for when a new graph context is attached. Implementations should
	 * refresh their display to reflect the new context accordingly.
	 */
	protected abstract void onNodeAttached(AsIsPartitioner t);

	/**
	 * Callback for when the current context is detached. Implementations should
	 * reset the display accordingly.
	 */
	protected abstract void onNodeDetached(AsIsPartitioner t);

	/**
	 * Get the current graph context (may be null)
	 */
	public final GraphChangeEvent getContext() {

		return context;

	}

	/**
	 * Get the attached node.
	 */
	public final AsIsPartitioner getNode() {
		return node;
	}

	public final boolean isAttached() {
		return attached;
	}

	/**
	 * graphOf() reads this flag only at the next attach. Changing it leaves the current node as it
	 * is until refreshContext() re-partitions.
	 */
	public final void setAttached(boolean b) {
		attached = b;
	}

	/**
	 * The controller calls this when a GraphContext is attached
	 */
	public final void attachContext(GraphChangeEvent context) {

		// context and node are both set before onNodeAttached(), so the callback can rely on
		// getContext() and getNode() being non-null.
		this.context = context;
		node = context.partitionBy(graphOf(context));
		onNodeAttached(node);

	}

	/**
	 * The controller calls this when the current GraphContext is detached
	 */
	public final void detachContext(GraphChangeEvent i1) {

		// The fields are cleared before the callback, so inside onNodeDetached() getNode() and
		// getContext() already return null. The old node is passed only as the argument.
		AsIsPartitioner p = node;
		node = null;
		context = null;
		onNodeDetached(p);

	}

	/**
	 * The controller calls this when a {@link com.miretra.widgets.controller.LayoutChangeEvent} occurs
	 */
	public final void handleEvent(LayoutChangeEvent g) {

		onEvent(g);

	}

	/**
	 * Signals that some aspect of the current graph context has changed. If a
	 * context is attached, it is detached via {@link #detachContext(GraphChangeEvent)}
	 * and then attached again via {@link #attachContext(GraphChangeEvent)}.
	 */
	public void refreshContext(GraphChangeEvent i1) {

		// The context is held in a local because detachContext() nulls the field. The argument is
		// ignored: only the current context is re-attached, and nothing happens when none is
		// attached.
		GraphChangeEvent current = this.context;

		if (current != null) {
			detachContext(current);
			attachContext(current);
		}

	}

	/**
	 * Get the graph to use for partitioning the specified context. The default
	 * implementation returns 'null' if this view is detached, or returns
	 * <code>i1.getPartitioner()</code> otherwise.
	 * 
	 * @param i1
	 *            the graph context being loaded
	 */
	protected Partitioner graphOf(GraphChangeEvent i1) {

		// A view not marked attached hands null to partitionBy() instead of the context's
		// partitioner.
		return attached ? i1.getPartitioner() : null;

	}

	/**
	 * Override to handle a graph layout change accordingly. The default
	 * implementation does nothing.
	 */
	protected void onEvent(LayoutChangeEvent g) {

	}

	/**
	 * Get the cell that is currently selected. The default implementation
	 * returns the single selected edge that exactly matches the selection, if
	 * any.
	 */
	public InferredEdge getSelectedCell() {

		return findCellFor(getNode());

	}

	/**
	 * Find a selected cell for a given graph.
	 */
	protected final InferredEdge findCellFor(AsIsPartitioner t) {

		// The search runs only for a node built on the current context object. Any other node, or
		// a null one, yields null.
		if (t != null && t.getGraph() == getContext())
			return findCell(t.getRootNode(), getContext().getSelection());

		return null;

	}

	/**
	 * Examines m1's own graph edges first. It then recurses into each child node that has a group,
	 * and the first non-null result wins.
	 */
	private final InferredEdge findCell(PartitionNode m1, NodeSet k1) {

		EdgeIterator i = m1.getGraph().edgeIterator();

		while (i.hasNext()) {

			InferredEdge c1 = (InferredEdge) i.next();

			if (c1.getElementalSet().getSingle() == 1) {

				NodeSet k2 = new NodeSet();
				k2.addInferred(c1);

				if (k1.equals(k2)) {
					return c1;
				}

			}

		}

		NodeIterator j = m1.childIterator();

		while (j.hasNext()) {

			HGNode j1 = (HGNode) j.next();

			if (j1.getGroup() != null) {

				InferredEdge c1 = findCell(j1.getGroup(), k1);

				if (c1 != null)
					return c1;

			}

		}

		return null;

	}

	public final boolean hasController() {

		return controller != null;

	}

	/**
	 * Get the controller (throws an exception if not set)
	 */
	public final GraphController getController() {

		// Call hasController() first where an unset controller is expected.
		if (controller == null)
			throw new IllegalStateException("Controller not set!");

		return controller;

	}

	public final void setController(GraphController controller) {

		// Setting the same controller again does nothing. onControllerChanged() fires only on a
		// real change, including a change to null.
		if (this.controller != controller) {

			if (this.controller != null) {
			}

			this.controller = controller;
			onControllerChanged();

		}

	}

	/**
	 * Callback for when the controller is replaced
	 */
	protected void onControllerChanged() {

	}

}
