/*
 * Selects, among a diagram's graph nodes, those whose runtime node is a root, for the
 * excluded-items list.
 */
package com.miretra.foundation.layering.runtime;

public class ExcludedItemScope extends FinderStrategy
{

	/* @see com.miretra.foundation.layering.runtime.FinderStrategy#getDescription() */
	@Override
	public String getDescription()
	{
		return "Items explicitly excluded from this diagram";
	}

	/** @see com.miretra.foundation.layering.runtime.FinderStrategy#getSubtitle() */
	@Override
	public String getSubtitle()
	{
		return null;
	}

	@Override
	public boolean matches(RuntimeNode node, RuntimeNode selected)
	{
		// Null means the graph node has no runtime node, which the base collectItems passes in;
		// selected is ignored.
		return node != null && node.isRoot();
	}

	@Override
	public String describe(RuntimeNode selected)
	{
		return "Excluded items (this diagram)";
	}

}
