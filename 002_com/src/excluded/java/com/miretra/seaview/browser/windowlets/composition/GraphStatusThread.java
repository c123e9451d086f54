/*
 * Updates a dependency breakout windowlet for a relationship: it passes the relationship to the
 * tree support, then shows the empty or content panel and sets the title. Although it extends
 * Thread, it is not started here. Instead the constructor hands it to EdtUtils.runOnEdt as a
 * Runnable.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.Relationship;
import com.miretra.widgets.EdtUtils;

import java.text.NumberFormat;

public class GraphStatusThread extends Thread {

	final Relationship graph;

	final DependencyBreakoutWindowlet windowlet;

	public GraphStatusThread(DependencyBreakoutWindowlet windowlet, Relationship graph) {
		super();
		this.windowlet = windowlet;
		this.graph = graph;
				
		setPriority(Thread.NORM_PRIORITY);
		
		EdtUtils.runOnEdt(this);
	}

	@Override
	public void run() {

		windowlet.treeSupport.setRelationship(graph);

		// A null relationship shows the empty panel, and the title is just the display name.
		if (graph == null) {
			windowlet.statusPanel.showEmpty();
			windowlet.setTitle2(windowlet.getDisplayName());
		} else {
			windowlet.statusPanel.showContent();
			// Title example: display name "X", ends "a" and "b" and count 1234 give "X: a uses b
			// [1,234]" in an English locale, because NumberFormat groups digits by the default
			// locale.
			StringBuffer sb = new StringBuffer();
			sb.append(windowlet.getDisplayName());
			sb.append(": ");
			sb.append(windowlet.describeEnds(graph, (byte) 0));
			sb.append(" uses ");
			sb.append(windowlet.describeEnds(graph, (byte) 1));
			sb.append(" [");
			sb.append(NumberFormat.getInstance().format(graph.getCount()));
			sb.append("]");
			windowlet.setTitle2(sb.toString());
		}

	}

}
