package com.miretra.foundation.layering.runtime;

/**
 * Marker interface for nodes that wrap a {@link com.miretra.foundation.layering.Cell}.
 */

public interface CellMetaType {

	
	
}
