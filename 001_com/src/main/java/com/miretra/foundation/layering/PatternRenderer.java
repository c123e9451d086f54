package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.util.pattern.RuleEntry;

/**
 * Objects that need to perform naming functions that are to be rendered to the
 * user should implement this interface.
 */

public interface PatternRenderer {

	/**
	 * Returns the name of the given node.
	 * 
	 * @param node the node for which to provide a name
	 */
	public String describe(HiNode node);

	/**
	 * Resolves a pattern within the given view tree to the matching node.
	 * 
	 * @return the matching node or null if none was found
	 */
	public HiNode resolveView(LayerSource pattern, HierarchyModel view);

	/**
	 * Get an implementation-specific description of a pattern.
	 */
	public String describePattern(LayerSource pattern);

	/**
	 * Returns the separator character used in the implementation to delimit
	 * nodes
	 */
	public char getSeparator();

	/**
	 * Adapts a generic rule entry to this pattern implementation.
	 */
	public RuleEntry transform(RuleEntry entry);

	/**
	 * Describe the given node in more detail than describe.
	 */
	public String describeNode(HiNode node);

}
