package com.miretra.widgets.feedback;

import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.Tidier;
import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Centralised controller for feedback state. There is one instance of this
 *  class for each owner object, stored in a static hash map.
 */
public class FeedbackController {
    /**
     *  Option names.
     */
    public final static String[] optionNames = new String[]{"show-edge-counts", "highlight-feedback-edges", "highlight-refs-sel", "highlight-refs-mouseover", "auto-partition"};

    /**
     *  Get the FeedbackController instance for a given host object
     *
     *@param  owner  an object used as the key in a static hash map
     *@return        The instance value
     */
    public static FeedbackController getInstance(Object owner) {
        // Lookup uses the owner's equals and hashCode. The first request for an owner creates its
        // controller, and later requests return that same instance.
        FeedbackController ctr = (FeedbackController) instances.get(owner);
        if (ctr == null) {
            ctr = new FeedbackController();
            instances.put(owner, ctr);
        }
        return ctr;
    }

    /**
     * Entries are only ever added, so each owner keeps its controller while this class is loaded.
     */
    private final static Map instances = new HashMap();

    private final List listeners = new ArrayList();

    /**
     * One flag per entry of optionNames, in the same order, and all start on. The array index is
     * the option id passed to getOption and setOption. For example, 2 is highlight-refs-sel and 3
     * is highlight-refs-mouseover.
     */
    private final boolean[] optionFlags = new boolean[]{true, true, true, true, true};

    private boolean partitioning;

    private boolean nodeSelected;

    private FeedbackState currentSelection;
    
    private Partitioner labelStrategy = new Tidier();


    /**
     *  Add a listener for feedback events
     *
     *@param  listener  The new listener value
     */
    public void addListener(FeedbackObserver listener) {
        listeners.add(listener);
    }


    /**
     *  Set the current graph
     *
     *@param  graph  The new graph value
     */
    public void setGraph(Graph graph) {
        setGraph(graph, null, null);
    }


    /**
     * The old state is detached from every listener before the new one is built, so observers
     * never hold two states at once. A null graph leaves no current selection. The label and
     * strategy may be null, and this strategy, not the controller's own field, goes to the new
     * state.
     */
    public void setGraph(Graph graph, String label, Partitioner labelStrategy) {
        if (currentSelection != null) {
            for (int i = 0; i < listeners.size(); i++) {
                ((FeedbackObserver) listeners.get(i)).detachState(currentSelection);
            }
            currentSelection = null;
        }

        if (graph != null) {
            currentSelection = new FeedbackState(graph, this, labelStrategy);
            currentSelection.setLabel(label);
            
            for (int i = 0; i < listeners.size(); i++) {
                ((FeedbackObserver) listeners.get(i)).attachState(currentSelection);
            }
        }
    }


    /**
     *  Get the current graph
     *
     *@return    The graph value or null
     */
    public FeedbackState getCurrentSelection() {
        return currentSelection;
    }


    /**
     *  Notify listeners about an event, starting with its source
     *
     *@param  event  the event
     */
    void notifyListeners(FeedbackEvent event) {
        // The source is told first, even if it is not a registered listener. The identity check
        // below stops a registered source from receiving the event twice.
        if (event.getSource() != null) {
            event.getSource().onFeedbackEvent(event);
        }
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) == event.getSource()) {
                continue;
            }
            FeedbackObserver lis = (FeedbackObserver) listeners.get(i);
            lis.onFeedbackEvent(event);
        }
    }


    /**
     *  re-fire the current state to all observers
     */
    void refresh() {
        // With no current state there is nothing to re-fire.
        if (currentSelection != null) {
            for (int i = 0; i < listeners.size(); i++) {
                ((FeedbackObserver) listeners.get(i)).refreshState(currentSelection);
            }
        }
    }


    /**
     *  Get an option flag value
     *
     *@param  which  option flag id
     *@return        true if option is on
     */
    public boolean getOption(int which) {
        // The id must be 0 to 4, or the array access throws.
        return optionFlags[which];
    }


    /**
     *  Set an option flag value
     *
     *@param  which     option id
     *@param  selected  set to true to turn on
     */
    public void setOption(int which, boolean selected) {
        // Only a real change notifies listeners, so setting the current value again is silent.
        if (optionFlags[which] != selected) {
            optionFlags[which] = selected;
            FeedbackChange chg = new FeedbackChange(this, which);
            for (int i = 0; i < listeners.size(); i++) {
                ((FeedbackObserver) listeners.get(i)).feedbackChanged(chg);
            }
        }
    }


    /**
     *  Get the strategy used to fill node labels.
     *
     * @return the label strategy
     */
    public Partitioner getLabelStrategy() {
    	return labelStrategy;
    }


    public void setPartitioning(boolean b) {
        this.partitioning = b;
    }


    public boolean getPartitioning() {
        return partitioning;
    }


    /**
     *  Record whether the owner currently has a selected node
     *
     *@param  b  true while a node is selected
     */
    public void setNodeSelected(boolean b) {
        this.nodeSelected = b;
    }


    /**
     *@return    true while there is no current state
     */
    public boolean isEmpty() {
        return currentSelection == null;
    }

}
