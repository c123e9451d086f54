/*
 * Pairs the dragged layering cells with their source diagram; CellDataTransferable passes a null
 * source from its constructors that take none.
 */
package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;

public class CellDataPayload {
	
	public final LayeringCell[] cells;
	public final Diagram source;
				
	public CellDataPayload (LayeringCell[] cells, Diagram source) {
		this.cells=cells;
		this.source=source;
	}
					
}
