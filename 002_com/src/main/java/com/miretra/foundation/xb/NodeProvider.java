package com.miretra.foundation.xb;

/**
 * Interface for content objects in the xBase graph that are not persisted
 * themselves; the element returned by {@link #getSelf()} is persisted in their
 * place.
 */
public interface NodeProvider {

	/**
	 * Callers persist this element instead of the provider object itself.
	 */
	public XBaseElement getSelf();
}
