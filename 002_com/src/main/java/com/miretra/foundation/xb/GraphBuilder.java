package com.miretra.foundation.xb;

/**
 * The builder an {@link com.miretra.foundation.xb.XSItemNode} model may keep: it collects the
 * {@link BuildDelta} of the nodes and edges that a rebuild adds or removes.
 */
public interface GraphBuilder {

	/**
	 * Returns the delta into which changed nodes and edges are recorded.
	 */
	public BuildDelta getDelta();

	/**
	 * Forgets the recorded delta once the changes are applied or aborted.
	 */
	public void clearDelta();
}
