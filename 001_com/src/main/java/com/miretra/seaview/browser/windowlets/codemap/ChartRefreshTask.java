/*
 * Recomputes the codemap chart off the event thread. When the windowlet's regional controller has
 * a view, it makes that view current in the model outline, summarizes the chart's set and queues
 * the chart on the event thread. Ranked complexity and tangle items, minus hidden ones, are sorted
 * and passed to ChartListUpdateTask. Without a summary it queues RefreshTask instead.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.ranking.RankedItem;
import com.miretra.foundation.metric.TangleResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ChartRefreshTask extends CancellableThread {

	final CodemapChartWindowlet windowlet;

	/**
	 * Constructor
	 * 
	 */
	ChartRefreshTask(CodemapChartWindowlet windowlet) {

		super();
		this.windowlet = windowlet;

	}

	@Override
	protected void execute() {

		try {

			TangleResult result = null;

			StringBuffer report = new StringBuffer();

			report.append(windowlet.browser.getModelOutline().summary());

			if (windowlet.regionalController.getHiView() != null) {

				// Set this controller active
				windowlet.browser.getModelOutline().setView(windowlet.regionalController.getHiView());

				result = windowlet.browser.getModelOutline().summarizeSet(windowlet.chart);
			}

			SwingInvoker.invokeOnEdt(windowlet.chart);

			if (result != null) {

				List list = new ArrayList();
				// Complexity items are added first and tangle items after them, but the sort below
				// fixes the final order through RankedItem's natural ordering.
				list.addAll(result.complexityItems);
				list.addAll(result.tangleItems);

				Iterator itr = list.iterator();

				// Items are removed through the iterator, because removing from the list directly
				// while iterating would throw ConcurrentModificationException.
				while (itr.hasNext()) {
					RankedItem entry = (RankedItem) itr.next();

					if (entry.item.isHidden()) {
						itr.remove();
					}
				}

				Collections.sort(list);

				SwingInvoker.invokeOnEdt(new ChartListUpdateTask(this, list));

			} else {

				SwingInvoker.invokeOnEdt(new RefreshTask(this));

			}

		} catch (Exception e) {

			// Errors are only logged, so the row model keeps whatever items it had before.
			HeadwayLogger.logStackTrace(e);

		}
	}

}
