package com.miretra.widgets.feedback;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.hinode.NodeIterator;

import java.awt.Component;

/**
 *  Abstract base class for feedback viewers.
 */
public abstract class FeedbackView implements FeedbackObserver {

    /** Controller for this view */
    protected FeedbackController controller;

    private FeedbackState state;

    private HGView currentNode;

    private boolean labelsEnabled;


    /**
     *  Constructor for the FeedbackView object
     *
     *@param  controller  controller for this view
     */
    public FeedbackView(FeedbackController controller) {
        // Runs before subclass field initializers, so an overriding onControllerChanged sees them
        // unset. A null controller neither triggers that call nor registers this view, and
        // getController then throws.
        setController(controller);
        if (controller != null) {
            controller.addListener(this);
        }
    }


    /**
     *  Get the component that renders the view
     *
     *@return    The component value
     */
    public abstract Component getComponent();


    /**
     *  Event that indicates that a new view is to be rendered
     *
     *@param  newNode  new view to show
     */
    protected abstract void attach(HGView newNode);


    /**
     *  Event that indicates that the current view is to be hidden
     *
     *@param  oldNode  old view to hide
     */
    protected abstract void detach(HGView oldNode);


    /**
     *  Get the feedback state that is being rendered by this view
     *
     *@return    The viewState value
     */
    public final FeedbackState getState() {
        return state;
    }


    /**
     *  Get the current node that is being displayed
     *
     *@return    The currentNode value
     */
    public final HGView getCurrentNode() {
        return currentNode;
    }


    /**
     *  Sets whether or not the viewer enables labels (for a partition)
     *
     *@param  b  true of labels are enabled
     */
    public final void setLabelsEnabled(boolean b) {
        // Takes effect at the next attachState. The current view is not rebuilt.
        this.labelsEnabled = b;
    }


    @Override
    public final void attachState(FeedbackState stateArg) {
        this.state = stateArg;
        // The state is stored before attach runs, so subclasses can use getState inside attach.
        // Labels are applied only when enabled.
        this.currentNode = stateArg.viewFor(labelStrategyFor(stateArg));
        attach(currentNode);
    }


    @Override
    public final void detachState(FeedbackState oldState) {
        // Both fields are cleared before detach runs. The subclass receives the old view, while
        // getState and getCurrentNode already return null.
        HGView node = currentNode;
        this.currentNode = null;
        state = null;
        detach(node);
    }


    @Override
    public final void feedbackChanged(FeedbackChange chg) {
        onFeedbackChanged(chg);
    }


    /**
     *  Re-render the current state
     *
     *@param  oldState  not used; the state currently attached is re-attached
     */
    @Override
    public void refreshState(FeedbackState oldState) {
    	// Copied because detachState nulls the field before it is re-attached.
    	FeedbackState s = state;
    	if (s == null) return;
    	
    	detachState(s);
    	attachState(s);
    }




    /**
     *  Get the partitioning strategy to apply for this state, based on whether or
     *  not labels are to be shown for partitioned nodes.
     *
     *@param  stateArg  the state
     *@return           the strategy, or null
     */
    protected Partitioner labelStrategyFor(FeedbackState stateArg) {
        if (labelsEnabled) {
            return stateArg.getLabelStrategy();
        } else {
            return null;
        }
    }


    /**
     *  Called in response to a feedback option change. Subclasses can override
     *  this if they are interested in options change; the default does nothing.
     *
     *@param  chg  describes the change
     */
    protected void onFeedbackChanged(FeedbackChange chg) {
    }


    /**
     *  Convenience method to get the widget that is selected
     *
     *@return    The widget or null
     */
    public ViewEdge findWidget() {
        return findWidgetFor(getCurrentNode());
    }


    /**
     * Convenience method to get a selection from a given HGView
     */
    protected final ViewEdge findWidgetFor(HGView view) {
        // Only views built from the attached state are searched. Any other view, or null, yields
        // null.
        if (view == null || view.getGraph() != getState()) {
            return null;
        }
        return findWidgetIn(view.getRootGroup(), getState().getSelectedEdges());
    }


    /**
     * Depth first: the edge of the group, or of a group nested in it, that stands for exactly the
     * selected items; the first match found is returned.
     */
    private final ViewEdge findWidgetIn(ViewGroup context, TidySet selection) {
        EdgeIterator e = context.getGraph().edgeIterator();
        while (e.hasNext()) {
            ViewEdge edge = (ViewEdge) e.next();
            TidySet edgeSelection = new TidySet();
            edgeSelection.addItem(edge);
            if (selection.equals(edgeSelection)) {
                return edge;
            }
        }

        NodeIterator children = context.iterateChildren();
        while (children.hasNext()) {
            ViewNode child = (ViewNode) children.next();
            if (child.getGroup() != null) {
                ViewEdge result = findWidgetIn(child.getGroup(), selection);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }


    /**
     *  Gets the controller for this view (always non-null)
     *
     *@return The controller value
     */
    public final FeedbackController getController() {
        // Throws IllegalStateException rather than returning null.
        if (controller == null) {
            throw new IllegalStateException("Controller not set!");
        }
        return controller;
    }


    /**
     *  Sets the controller for this view. Has no effect if this controller was
     *  already set.
     *
     *@param  controller  controller to set
     */
    public final void setController(FeedbackController controller) {
        // Identity comparison. onControllerChanged runs only on an actual change.
        if (this.controller != controller) {
            this.controller = controller;
            onControllerChanged();
        }
    }


    /**
     *  Called by {@link #setController}; default implementation does nothing.
     */
    protected void onControllerChanged() {
    }
}
