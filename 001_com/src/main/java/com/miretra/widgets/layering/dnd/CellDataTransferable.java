/*
 * Offers dragged layering cells as a CellDataPayload under one flavour, and keeps static drag
 * state shared by all instances. Each constructor ends in the array-and-source one, which also
 * records its payload in the static field. beginDrag and endDrag toggle the dragging flag, and
 * endDrag also clears that payload.
 */
package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class CellDataTransferable implements Transferable {
	
	public static final DataFlavor FLAVOR =
		new DataFlavor(CellDataPayload.class, "TransferableCellData");
	
	/**
	 * The only flavour offered; DropTargetHandler.findFlavor matches it because its representation
	 * class is CellDataPayload.
	 */
	private static final DataFlavor[] flavors = {
		FLAVOR
	};
	
	/**
	 * Static and shared: the payload built last; each instance keeps and returns its own.
	 */
	static CellDataPayload payload;

	private final CellDataPayload ownPayload;
	
	public CellDataTransferable(LayeringCell singleton) {
		this(new LayeringCell[]{singleton}, null);
	}
		
	public CellDataTransferable(LayeringCell[] cells) {
		this(cells, null);
	}
	
	public CellDataTransferable(LayeringCell singleton, Diagram source) {
		this(new LayeringCell[]{singleton}, source);
	}

	public CellDataTransferable(LayeringCell[] cells, Diagram source) {
		ownPayload = new CellDataPayload(cells, source);
		payload = ownPayload;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
   }

	public boolean isDataFlavorSupported( final DataFlavor dFT ) {
		for( int i = 0; i < flavors.length; i++) {
			if( dFT.equals( flavors[i] ) ) return true;
		}
	
		return false;
	}

	/**
	 * Joins the cells' strings with commas, so two cells A and B give "A,B".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<ownPayload.cells.length; i++) {
			if (i>0)
				buf.append(",");
			buf.append(ownPayload.cells[i].toString());
		}
		return buf.toString();
	}
	
   public Object getTransferData( final DataFlavor dFT ) 
      {

	      // Any flavour other than FLAVOR yields null.
	      if( !isDataFlavorSupported( dFT ) )
	         return null;

	      if(dFT.equals(FLAVOR)) 
			return ownPayload;
	      else 
	   		return null;
   }
   
	private static boolean dragging = false;
	private static boolean localDrag = false;
	
	public static void beginDrag ( boolean localSource) {
		dragging = true;
		localDrag = localSource;
	}
	
	/**
	 * localDrag keeps its last value here; only beginDrag changes it.
	 */
	public static void endDrag() {
		payload = null;
		dragging = false;
	}
	
	public static boolean isDragging() {
		return dragging;
	}
	
	public static boolean isLocalDrag() {
		return localDrag;
	}
   
}
