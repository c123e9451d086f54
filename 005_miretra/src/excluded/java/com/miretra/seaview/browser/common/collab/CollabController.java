/*
 * Keeps the collaboration chart in step with the browser's navigation. Each change of primary item
 * starts a SliceLoader thread, which gets or builds the CollabSlicer for the item's view and
 * computes a slice. It then passes the result to SwingThreads.runOnEdt for setting on the chart.
 * The currentLoader field is shared between the navigation callback and these threads, so only the
 * latest loader's result reaches the chart. Opening or closing a model clears the chart and
 * cancels that claim.
 */
package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.Comparison;
import com.miretra.seaview.browser.ModelEventListener;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.SwingThreads;

/**
 * A {@link ModelEventListener} for models being browser, that triggers
 * chart changes on each selection update.
 */
public class CollabController implements ModelEventListener, NavigationListener {

	private final CollabChart chart;
	private final RegionalController browser;
	
	/**
	 * The last item we generated a slice for
	 */
	private Item lastNavigated = null;

	/**
	 * The loader whose result may still be shown; results of any other loader are dropped
	 */
	private volatile SliceLoader currentLoader = null;
	
	/**
	 * The controller registers itself as both a model listener and a navigation listener on the
	 * browser it is given.
	 */
	public CollabController(RegionalController browser, CollabChart chart) {
		super();
		this.browser = browser;
		this.chart = chart;
		browser.addListener((ModelEventListener) this);
		browser.addNavigationListener(this);
	}

	public void onModelSelected(com.miretra.foundation.views.ItemTree structure) {
		lastNavigated = null;
	}

	/**
	 * Clearing lastNavigated makes the next navigation reload even the same item. Nulling
	 * currentLoader makes any loader still running drop its result, because no loader equals null.
	 */
	public void onModelOpened(ItemTree structure) {
		this.lastNavigated = null;
		this.currentLoader = null;
		this.chart.setSlice(null);
	}

	public void onModelCompared(ItemTree structure, Comparison compared) {
		;
	}

	public void onModelDecorated(ItemTree structure, Comparison alignment) {
		;
	}

	public void onModelUpdated(ItemTree structure) {
	}

	private class SliceLoader extends Thread {
		private final Item item;

		SliceLoader(Item item) {
			this.item = item;
			setPriority(Thread.NORM_PRIORITY);
		}

		@Override
		public void run() {
			CollabSlicer slicer = CollabSlicer.getOrCreate(
					browser.getHost(), item.getView());
			if (slicer != null) {
				// The slice is computed on this loader thread, not on the thread that called
				// navigated.
				final CollabSlice slice = slicer.computeSlice(item);

				SwingThreads.runOnEdt(new CancellableThread() {
					@Override
					public void execute() {
						// This drops stale results: if A is navigated and then B, and A's slice
						// finishes last, currentLoader is already B's loader and A's slice is
						// discarded.
						if (currentLoader == SliceLoader.this) {
							chart.setSlice(slice);
						}
					}
				});

			}
		}

	}

	/**
	 * A null primary is ignored, so the chart keeps its last slice. Reselecting the same item
	 * starts no new thread.
	 */
	public void navigated(NavigationEvent event) {
		if (event.getPrimary() != null) {
			if (event.getPrimary() != lastNavigated) {
				lastNavigated = event.getPrimary();
				SliceLoader loader = new SliceLoader(lastNavigated);
				currentLoader = loader;
				loader.start();
			}
		}
	}

	public final void onModelClosed(ItemTree structure) {
		onModelOpened(structure);
		// Besides the reset, this removes the cached slicer from the structure, so a later
		// getOrCreate builds a fresh one with a newly resolved graph.
		structure.putMapping(CollabSlicer.class, null);
	}

}
