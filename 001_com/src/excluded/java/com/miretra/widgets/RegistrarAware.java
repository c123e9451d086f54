package com.miretra.widgets;

/**
 * A component that registers a {@link RecursiveListenerRegistrar} itself, in place of the registrar's
 * walk over its children: it adds the registrar's listeners to those of its parts that should hear them,
 * and takes them off again.
 */
public interface RegistrarAware {

	/**
	 * Adds the registrar's listeners to this component's parts.
	 */
	public void addRegistrar(RecursiveListenerRegistrar registrar);

	/**
	 * Takes the registrar's listeners off this component's parts.
	 */
	public void removeRegistrar(RecursiveListenerRegistrar registrar);

}
