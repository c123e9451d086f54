package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.paths.PathFinder;
import com.miretra.foundation.graph.paths.Paths;
import com.miretra.foundation.views.Item;
import com.miretra.util.Interval;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Computes approximate 'sizes' of items: the interval each item takes up
 * within its parent, proportional to its {@link Item#getTotalWeight}. The
 * children of a parent are laid out in the order given by the paths of the
 * parent's graph.
 */
public class SizeCalculator {

	/**
	 * The single instance is also the key under which each item's interval is stored as user data.
	 */
	private static final SizeCalculator instance = new SizeCalculator();

	private SizeCalculator() {
		super();
	}

	public static final SizeCalculator getInstance() {
		return instance;
	}

	public Interval measure(Item item) {

		if (item.isRoot() || item.isViewDefault() ){ 
			// roots and view defaults share the fixed interval
			return new Interval(0.0, 1.0);
		}

		// Intervals are stored for all children of a parent at once. A miss lays out the parent's
		// children, which measures the parent first, recursing up to a root.
		Interval layout = (Interval) item.getUserData(this);
		if (layout == null) {
			// map has not been filled - so propagate down from the parent
			accumulate(item.getParent2());
			layout = (Interval) item.getUserData(this);
			if (layout == null) {
				// The item was not among the nodes on its parent's paths, so it never got an
				// interval.
				throw new IllegalStateException();
			}
		}
		return layout;
	}

	private void accumulate(Item parent) {
		Interval layout = measure(parent);
		double height = layout.length();
		// A parent of zero weight gives all its children zero length. Example: a parent at [0.2,
		// 0.6] with weight 40 and children of weight 10 and 30 gives [0.2, 0.3] and [0.3, 0.6].
		double scale = parent.getTotalWeight() == 0 ? 0 : height
				/ parent.getTotalWeight();
		double y = layout.start;
		for (Iterator it = collectDependencies(parent).iterator(); it
				.hasNext();) {
			Item child = (Item) it.next();
			double h = child.getTotalWeight() * scale;
			Interval space = new Interval(y, y + h);
			child.putUserData(this, space);
			y = y + h;
		}
	}

	/**
	 * Children come in the order of the parent graph's paths, with one entry per path element.
	 */
	private List collectDependencies(Item parent) {
		List items = new ArrayList();
		Graph2 parentGraph = parent.getGraph();
		Paths paths = new Paths(parentGraph, PathFinder.getDefault());
		for (int i = 0; i < paths.getPathCount(); i++) {
			for (int j = 0; j < paths.getPath(i).length(); j++) {
				Paths.Element edge = paths.getPath(i).get(j);
				Item item = parent.getView().findNodeFor(edge.getNode(),true);
				items.add(item);
			}
		}
		return items;
	}
}
