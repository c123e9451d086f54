/*
 * An edge of the dependency graph that also acts as a layering dependency. Its source and target
 * are the edge's end nodes, and their labels serve as the navigable names. Every edge has weight
 * 1, and a single flag records whether any layering link has been violated.
 */
package com.miretra.jbase.build;

import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.foundation.graph.vol.LinkedEdge;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.util.settings.Settings;

import org.jdom.Element;

public class DependencyEdge extends LinkedEdge implements LSRDependency {

	/**
	 * Set only by violates and reset only by clearViolation.
	 */
	private boolean violated = false;

	public DependencyEdge(GraphNode from, GraphNode to) {
		super(from, to);
	}

	public DependencyEdge(GraphNode from, GraphNode to, Settings settings) {
		super(from, to, settings);
	}

	public Object getSource() {
		return getFrom();
	}

	public String getNavigatableSourceName() {
		return getFrom().getLabel();
	}

	public Object getTarget() {
		return getTo();
	}

	public String getNavigatableTargetName() {
		return getTo().getLabel();
	}

	public int getWeight() {
		return 1;
	}

	public boolean isViolated() {
		return violated;
	}

	public void clearViolation() {
		violated = false;
	}

	/**
	 * Any link marks the edge, and the argument is not stored, so repeated calls have the same
	 * effect as one.
	 */
	public void violates(DependencyLink dl) {
		violated = true;
	}

	public Element toElement() {
		throw new RuntimeException("toElement() in TCGEdge not supported ...");
	}

}
