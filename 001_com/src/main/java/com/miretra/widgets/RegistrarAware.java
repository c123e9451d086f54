package com.miretra.widgets;

/**
 * A component that attaches a {@link RecursiveListenerRegistrar} to its parts itself, in place of
 * the registrar's walk over its children.
 */
public interface RegistrarAware {

	/**
	 * Adds the registrar's listeners to this component and the parts it chooses.
	 */
	void addRegistrar(RecursiveListenerRegistrar registrar);

	/**
	 * Removes the registrar's listeners that {@link #addRegistrar} added.
	 */
	void removeRegistrar(RecursiveListenerRegistrar registrar);
}
