/*
 * Wraps one collaboration-graph edge as a runtime dependency for violation checking. It holds the
 * violation text, whether the calculator called violates, and whether the edge is absent from the
 * baseline. Weight and string form come from the edge itself.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.Edge;

import org.jdom.Element;

class ViolationDependency extends com.miretra.foundation.layering.runtime.RuntimeDependency {

	boolean violated;

	boolean newViolation;

	String violationText;

	ViolationDependency(HeadlessArchitecturePublisher publisher, Edge d) {

		super(d);
	}

	@Override
	public Element toElement() {

		return null;
	}

	@Override
	public boolean isNew() {

		return this.newViolation;
	}

	@Override
	public void violates(Object layer, Object ruleTerm) {

		this.violated = true;
	}

	@Override
	public int getWeight() {

		return this.edge.getWeight();
	}

	@Override
	public String toString() {

		return this.edge.toString();
	}

	public void setViolationText(String vt) {

		this.violationText = vt;
	}

	public String getViolationText() {

		return this.violationText;
	}
}
