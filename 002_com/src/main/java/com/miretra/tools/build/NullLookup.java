/*
 * Filter factory that ignores the requested name and always returns the filter that accepts every
 * node.
 */
package com.miretra.tools.build;

import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.hinode.NodeFilter;

public class NullLookup implements FilterFactory {

	@Override
	public NodeFilter createFilter(String _name) {
		return NodeFilter.ACCEPT_ALL;
	}
}
