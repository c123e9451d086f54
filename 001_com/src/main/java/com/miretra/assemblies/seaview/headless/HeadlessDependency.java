package com.miretra.assemblies.seaview.headless;

import org.jdom.Element;

/**
 * Dependency edge that records whether it violates the spec and whether it is new.
 */
class HeadlessDependency extends com.miretra.foundation.layering.runtime.DependencyEdge {

	boolean violated;

	boolean newDependency;

	final ArchitectureTask owner;

	/**
	 * The owning checker is kept on every edge; this class never reads it.
	 */
	HeadlessDependency(ArchitectureTask owner, com.miretra.foundation.graph.Edge e) {

		super(e);

		this.owner = owner;

	}

	public Element toElement() {
		return null;
	}

	public boolean isNew() {
		return newDependency;
	}

	/**
	 * Any call marks the edge as violating; from and to are ignored and the flag is never cleared.
	 */
	public void violates(Object from, Object to) {
		violated = true;
	}

	public int getWeight() {
		return edge.getWeight();
	}

	public String toString() {
		return edge.toString();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *           the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	String name;

}
