/*
 * Adapts an LSRDependency to the IViolation view: the diagram name is fixed at construction, while
 * newness, endpoint names and weight are read from the dependency on each call.
 */
package com.miretra.foundation.layering.runtime.api;

import com.miretra.foundation.layering.runtime.LSRDependency;

public class RuntimeViolation implements IViolation {

	final LSRDependency dependency;
	final String diagram;

	public RuntimeViolation(LSRDependency dependency, String diagram) {
		super();
		this.dependency = dependency;
		this.diagram = diagram;
	}

	@Override
	public String getDiagram() {
		return diagram;
	}

	@Override
	public boolean isNew() {
		return dependency.isNew();
	}

	@Override
	public String getTo() {
		return dependency.getNavigatableTargetName();
	}

	@Override
	public String getFrom() {
		return dependency.getNavigatableSourceName();
	}

	@Override
	public int getWeight() {
		return dependency.getWeight();
	}

}
