package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayoutContext;

import java.awt.Color;

/**
 * The runtime for evaluating a graph against a physical grid set. It
 * inserts illegal nodes and therefore also removes orphaned nodes.
 * 
 */

public class PhysicalGridSetRuntime extends LayeringRuntime {

	public PhysicalGridSetRuntime(
	        LayoutContext context) {
		super(context);
	}

	@Override
	public boolean isPhysical() {
		return true;
	}

	public boolean isGridSet() {
		return true;
	}

	/** @see LayeringRuntime#insertsIllegalNodes() */
	@Override
    protected boolean insertsIllegalNodes() {
		// Turns on illegal-node insertion in refreshRuntime and, through shouldRemoveOrphans,
		// removal of orphaned auto-inserted nodes.
		return true;
	}

	@Override
    protected String getTypeName() {
		return "physical-grid-set";
	}

    public Color getBackgroundColor() {
		return new Color(0xee,0xee,0xee);
	}


}
