/*
 * Runs a RelationBuilder's buildView as a CancellableThread created for the breakout windowlet,
 * and keeps the resulting Relationship for the windowlet's onFinish to display.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.util.thread.CancellableThread;

class BreakoutLoadTask extends CancellableThread {

	final RelationBuilder target;

	/**
	 * Null until execute has run; onFinish hands it to HierarchyStatusThread, which treats null as
	 * an empty view.
	 */
	Relationship hierarchy;

	final DependencyBreakoutWindowlet owner;

	BreakoutLoadTask(DependencyBreakoutWindowlet breakout, RelationBuilder target) {
		super(breakout);
		this.owner = breakout;
		this.target = target;
	}

	@Override
	public void execute() {
		hierarchy = target.buildView();
	}

}
