/*
 * Pairs a dependency edge with a label; both are set once at construction and exposed only through
 * getters.
 */
package com.miretra.foundation.layering.runtime;

public class NamedDependency {
	
	private DependencyEdge dependency;
	
	private String label;
	
	
	public NamedDependency(DependencyEdge dependency, String label) {
		this.dependency=dependency;
		this.label=label;
	}


	public String getLabel() {
		return label;
	}


	public DependencyEdge getDependency() {
		return dependency;
	}

}
