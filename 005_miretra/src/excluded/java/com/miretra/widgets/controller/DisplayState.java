/*
 * Keeps one display state per key object and passes its changes on to registered DisplayListener
 * objects. setGraph replaces the current HighlightedGraph, sending viewRemoved for the old one
 * before viewAdded for the new one. The graph then calls back into notifyChanged and
 * fireGraphChanged as its selection or model changes. Boolean options are held by index and can be
 * read or written by position or by the names in OPTION_NAMES, and listeners hear only of real
 * changes.
 */
package com.miretra.widgets.controller;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.SmartPartitioner2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores state information relating to the graph to be displayed including
 * the options and the highlighted view.  There is one instance for each
 * key passed to <code>forKey</code>.
 */

public class DisplayState {

	/**
	 * Indices into options and OPTION_NAMES; index 4, "auto-partition", has no constant here and
	 * is kept apart from the autoPartition field.
	 */
	public static final int EDGE_COUNTS = 0, FEEDBACK_EDGES = 1,
		REFS_SELECTED = 2, REFS_MOUSEOVER = 3;
	public static final String[] OPTION_NAMES = new String[] {
		"show-edge-counts", "highlight-feedback-edges",
		"highlight-refs-sel", "highlight-refs-mouseover",
    "auto-partition"};

	/**
	 * Registry behind forKey; keys are matched with equals and hashCode, and entries are never
	 * removed here.
	 */
	private static final Map instances = new HashMap();

	/**
	 * Creates and registers a state the first time a key is asked for, so later calls with an
	 * equal key return the same instance.
	 */
	public static DisplayState forKey(Object key) {
		DisplayState state = (DisplayState)instances.get(key);
		if (state == null) {
			state = new DisplayState();
			instances.put(key, state);
		}
		return state;
	}

    public static boolean hasInstance(Object key) {
        return instances.containsKey( key );
    }

	private final List listeners = new ArrayList();
	/**
	 * All five options start enabled, indexed the same way as OPTION_NAMES.
	 */
	private final boolean[] options = {true, true, true, true, true};
	private boolean autoPartition;



	private HighlightedGraph currentView;
	private Partitioner selectionModel = new SmartPartitioner2();

	public void addListener(DisplayListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DisplayListener listener) {
		listeners.remove(listener);
	}

	public void setGraph(Graph2 g) {
		setGraph(g, null, null);
	}

	/**
	 * The old view is dropped and announced before g is checked, so setGraph(null) just clears the
	 * current view.
	 */
	public void setGraph(Graph2 g, String name, Partitioner model) {
		if (currentView != null) {
			for (int i = 0; i < listeners.size(); i++)
				((DisplayListener)listeners.get(i)).viewRemoved(currentView);
			currentView = null;
		}
		if (g != null) {
			currentView = new HighlightedGraph(g, this, model);
			currentView.setName(name);
			for (int i = 0; i < listeners.size(); i++)
				((DisplayListener)listeners.get(i)).viewAdded(currentView);
		}
	}

    public HighlightedGraph getCurrentView() {
        return currentView;
    }

	/**
	 * The originating controller hears first, and the loop then skips it by identity, so a source
	 * that is also a registered listener is not told twice.
	 */
	void notifyChanged(SelectionEvent args) {

		// first call any original source
		if (args.getSource() != null)
			args.getSource().selectionChanged(args);

		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i) != args.getSource()) {
				((DisplayListener)listeners.get(i)).selectionChanged(args);
			}
		}
	}

	/** Notifies the listeners that the current view has changed. */
	void fireGraphChanged() {
		if (currentView != null) {
			for (int i = 0; i < listeners.size(); i++)
				((DisplayListener) listeners.get(i)).viewChanged(currentView);
		}
	}

	public boolean getOption(int optNum) {
		return options[optNum];
	}

	/**
	 * Listeners are told only when the value changes; an index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setOption(int optNum, boolean value) {
		if (options[optNum] != value) {
			options[optNum] = value;
			OptionEvent args = new OptionEvent(this, optNum);
			for (int i = 0; i < listeners.size(); i++)
				((DisplayListener)listeners.get(i)).optionChanged(args);
		}
	}

	/**
	 * Unknown names read as false rather than failing.
	 */
	public boolean getOptionNamed(String key) {
		for (int i = 0; i < OPTION_NAMES.length; i++) {
			if (OPTION_NAMES[i].equals(key))
				return getOption(i);
		}
		return false;
	}

    public void setOptionNamed(String key, boolean value) {
		for (int i = 0; i < OPTION_NAMES.length; i++) {
			if (OPTION_NAMES[i].equals(key))
				setOption(i, value);
		}
    }

	/** Not null. */
	public Partitioner getSelectionModel() {
		return selectionModel;
	}

	/** Does nothing if the model is null. */
	public void setSelectionModel(Partitioner model) {
		if (model != null)
			selectionModel = model;
	}

    public void setAutoPartition(boolean b) {
        autoPartition = b;
    }

    public boolean isAutoPartition() {
        return autoPartition;
    }

}
