package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hiView.LookupResult;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

/**
 * Services a Structure Map must provide to an {@link OpHandler}
 */
public interface OpContext {
	/**
	 * Both counts come from the Structure Map; handlers use them to read the current selection and
	 * expansion depth.
	 */
	int getSelectedCount();
	int getDepth();
	void refresh();
	TangleMetrics getGraph();
	LevelizedStructureMap getCodeMap();
	/**
	 * Tells the Structure Map to apply the given layering.
	 */
	String applyLayering(LayeringNode  selectedLayering);
	/**
	 * Looks up a node in the Structure Map by the given name
	 */
	LookupResult findNode(String s);
	
}
