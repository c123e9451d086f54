package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hiView.FindResult;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.restructuring.model.GraphModel;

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
	GraphModel getGraph();
	LevelizedStructureMap getCodeMap();
	/**
	 * Tells the Structure Map to apply the given layering.
	 */
	String applyLayering(Layering  selectedLayering);
	/**
	 * Looks up a node in the Structure Map by the given name
	 */
	FindResult findNode(String s);
	
}
