/*
 * Holds a fixed reference to one Project, returned as the dependency's module.
 */
package com.miretra.lang.java.pom;

public class DependencyRef implements ProjectDependency {

	private Project module = null;

	public DependencyRef(Project module) {
		this.module = module;
	}

	@Override
	public Project getModule() {
		return this.module;
	}
}
