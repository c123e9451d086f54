/*
 * Applies a Relationship, or null, to a breakout windowlet on the Swing event thread. The
 * constructor hands the instance to SwingInvoker, so creating one is all a caller does. Null shows
 * the loading label and the plain title; otherwise the label is hidden and the title names both
 * ends and the count.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.text.NumberFormat;

import com.miretra.foundation.hinode.Relationship;
import com.miretra.widgets.SwingInvoker;

public class HierarchyStatusThread extends Thread {
	final Relationship relationship;

	final DependencyBreakoutWindowlet owner;

	public HierarchyStatusThread(DependencyBreakoutWindowlet breakout, Relationship hierarchy) {

		this.owner = breakout;
		this.relationship = hierarchy;
		setPriority(Thread.NORM_PRIORITY);
		SwingInvoker.invokeOnEdt(this);
	}

	@Override
	public void run() {

		owner.panel.setHiView(relationship);

		if (relationship == null) {
			owner.loadingPanel.showLabel();
			owner.updateTitle(owner.getTitle());

		} else {
			owner.loadingPanel.hideLabel();

			StringBuffer title = new StringBuffer();
			title.append(owner.getTitle());
			title.append(": ");
			title.append(owner.endLabel(relationship, (byte) 0));
			title.append(" uses ");
			title.append(owner.endLabel(relationship, (byte) 1));

			title.append(" [");
			// For example, "Dependency breakout: <any> uses Group (of 2) [1,234]"; the count is
			// formatted for the default locale.
			title.append(NumberFormat.getInstance().format(relationship.getCount()));
			title.append("]");

			owner.updateTitle(title.toString());
		}
	}
}
