package com.miretra.widgets.controller;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.partition.ChangeSet;
import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.PartitionTarget;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.views.ItemIterator;

import java.awt.Component;

/**
 * Abstract base for views that listen to a <l>DisplayState</l> controller.
 */
public abstract class ControllerBase implements StateListener {

	/**
	 * The controller associated with this view. This could be <l>null</l>.
	 */
	protected DisplayState controller;
	private HighlightedGraph context;
	private HierarchyView model;

	private boolean attached;
	/**
	 * Constructs a view with no controller.
	 */
	public ControllerBase() {
		// With no controller, setController(null) finds nothing to change, so
		// onControllerChanged() is not called and no listener is registered.
		this(null);
	}
	/**
	 * Constructs a view linked to a parent controller.
	 * 
	 * @param controller
	 */
	public ControllerBase(DisplayState controller) {
		// This runs inside the constructor, so onControllerChanged() fires before any subclass
		// field is assigned. Overrides must not depend on subclass state. setController() also
		// registers the view as a listener.
		setController(controller);
	}
	/**
	 * @return the component that is used to display this view.
	 */
	public abstract Component getComponent();
	/**
	 * Called after a new model has been attached.
	 */
	protected abstract void attachModel(HierarchyView model);
	/**
	 * Called after the model has been detached, with the model that was
	 * attached before.
	 */
	protected abstract void detachModel(HierarchyView model);
	/**
	 * Returns the current context.
	 * 
	 * @return the most current context viewed by this view.
	 * @see #getModel
	 */
	public final HighlightedGraph getContext() {
		return context;
	}
	/**
	 * @return the most current model viewed by this view. Returns <l>null</l>
	 *         if no model is attached.
	 */
	public final HierarchyView getModel() {
		return model;
	}
	/**
	 * Whether the selection model of the context is used when attaching.
	 */
	public final boolean isAttached() {
		return attached;
	}
	
	/**
	 * This only affects the next attach() or reattach(), because selectionOf() reads the flag when
	 * the model is built.
	 */
	public final void setAttached(boolean attached) {
		this.attached = attached;
	}
	/**
	 * Attaches to the given context and builds its model.
	 */
	public final void attach(HighlightedGraph sm) {
		this.context = sm;
		// The model is built before attachModel() runs, so getModel() already returns it inside
		// the hook.
		this.model = sm.getHierarchy(selectionOf(sm));
		attachModel(model);
	}
	/**
	 * Clears the current context and model, then passes the old model to
	 * detachModel().
	 */
	public final void detach(HighlightedGraph sm) {
		// Context and model are cleared before detachModel() runs, so getModel() and getContext()
		// return null inside the hook. The old model arrives only as the argument.
		HierarchyView oldSM = model;
		model = null;
		context = null;
		detachModel(oldSM);
	}
	
	/**
	 * Forwards a display event to onEvent().
	 */
	public final void handleEvent(DisplayEvent info) {
	    onEvent(info);
	}
	/**
	 * Detaches and re-attaches the current context, if there is one.
	 */
	public void reattach(HighlightedGraph sm) {
		// The argument is ignored; the current context is used instead. When nothing is attached
		// this does nothing.
		HighlightedGraph oldsel = context;
		if (oldsel != null) {
			detach(oldsel);
			attach(oldsel);
		}
	}
	/**
	 * Returns the context's selection model when attached, otherwise
	 * <tt>null</tt>.
	 */
	protected Partitioner selectionOf(HighlightedGraph context) {
		// When not attached, the hierarchy is requested with a null selection model.
		return attached ? context.getSelectionModel() : null;
	}
	/**
	 * Chance for the view to handle the display signal itself. By default does 
	 * nothing.
	 * 
	 * @param e
	 */
	protected void onEvent(DisplayEvent e) {
	}
	/**
	 * @return the aggregate dependency matching the current selection in the
	 *         current model.
	 */
	public Dependency2 getSelectedComponent() {
		return findComponentFor(getModel());
	}
	/**
	 * Returns the dependency representing the selection of the current
	 * context within the given model. Returns <l>null</l> if the selection
	 * cannot be found.
	 * 
	 * @param sm
	 *            the hierarchy from which the search starts
	 * @return a Dependency2 object
	 */
	protected final Dependency2 findComponentFor(HierarchyView sm) {
		// This compares by identity. A model built from any graph other than the current context
		// gives null, as does a null model.
		if (sm != null && sm.getGraph() == getContext()) {
			return searchComponent(sm.getRoot(), getContext().getSelection());
		}
		return null;
	}
	/**
	 * Searches the group tree for an aggregate dependency equal to the given
	 * change set; the first aggregate dependency of a group ends the search.
	 */
	private final Dependency2 searchComponent(PartitionGroup group, ChangeSet change) {
		// Only an edge whose flags value is 1 counts. The first such edge decides this group: a
		// match is returned; otherwise null is returned and the child groups are not searched.
		EdgeIterator itor = group.getChildGraph().edgeIterator();
		while (itor.hasNext()) {
			Dependency2 d = (Dependency2) itor.next();
			if(d.getFlags().getValue() == 1) {
				// The selection matches only if it equals a ChangeSet built from this single edge
				// through acceptsEdge().
				ChangeSet singleChange = new ChangeSet();
				singleChange.acceptsEdge(d);
				if(change.equals(singleChange)) {
					return d;
				}
				else {
					return null;
				}
			}
		}
		ItemIterator itorish = group.getChildIterator();
		// A null from a child only ends that child's search. The loop goes on to the next sibling
		// group.
		while (itorish.hasNext()) {
			PartitionTarget target = (PartitionTarget) itorish.next();
			if(target.asGroup()!=null) {
				Dependency2 d = searchComponent(target.asGroup(), change);
				if(d!=null) {
					return d;
				}
			}
		}
		return null;
	}
	/**
	 * @return <l>true</l> if this view is associated with a controller,
	 *         <l>false</l> if not.
	 */
	public final boolean hasController() {
		return this.controller != null;
	}
	/**
	 * @return the current <l>DisplayState</l> owner - throws an exception if
	 *         one is not currently set.
	 */
	public final DisplayState getController() {
		// This fails instead of returning null; call hasController() first when a controller may
		// be absent.
		if (this.controller == null)
			throw new IllegalStateException("Controller not set!");
		return this.controller;
	}
	/**
	 * Sets/changes the current controller, and calls onControllerChanged(), if
	 * necessary.
	 */
	public final void setController(DisplayState controller) {
		// The identity check means that passing the current controller again does not fire
		// onControllerChanged().
		if (this.controller != controller) {
			if (this.controller != null) {
				this.controller.removeListener(this);
			}
			this.controller = controller;
			if (controller != null) {
				controller.addListener(this);
			}
			onControllerChanged();
		}
	}
	/** Hook method called when the controller has changed. Does nothing. */
	protected void onControllerChanged() {}
}
