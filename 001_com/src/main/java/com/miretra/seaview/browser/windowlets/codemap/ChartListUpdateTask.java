/*
 * Hands the filtered, sorted item list to the chart windowlet's row model. ChartRefreshTask runs
 * it on the event thread, so the model changes there.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.util.List;

class ChartListUpdateTask implements Runnable {

	final List items;
	final ChartRefreshTask owner;

	/**
	 * Constructor
	 * 
	 */
	ChartListUpdateTask(ChartRefreshTask owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {

		owner.windowlet.rowModel.setItems(items);

	}

}
