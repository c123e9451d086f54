/*
 * Spacer node in the gap above, below or between two LayeringCells of a LayerContext, drawn as a
 * filled bar only while it is focused during a cell drag. It takes its depth from the context and
 * joins the context's selection when it borders at least one cell. Its natural height and width
 * come from the context's empty, between and edge sizes, so it is sized by the layout like a cell.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.widgets.layering.DiagramEdge;
import com.miretra.widgets.layering.LayerCell;
import com.miretra.widgets.layering.dnd.CellTransferable;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;

public class BetweenCellsNode extends DiagramItem implements LayerCell {
	
	private LayerContext ctx;	
	LayeringCell above;
	LayeringCell below;
	
	/**
	 * Clears every reference. getNaturalHeight and getNaturalWidth read ctx, so they must not be
	 * called after release.
	 */
	void release() { ctx=null; above=null; below=null;}	
	
	public BetweenCellsNode(LayerContext context, LayeringCell above, LayeringCell below, 
			PNode toAddTo) {
		this.ctx = context;					
		this.above = above;
		this.below = below;
		this.depth = context.depth;
		
		// A node with neither neighbor is never registered with the selection.
		if (this.above != null || this.below != null)
			context.selection.addItem(this);
		
		if (toAddTo!=null) {
			toAddTo.addChild(this);
		}
					
	}
	
	public final LayerCell getParentCell() {return null;}
	
	public boolean isExpanded() {return false;}
	
	public Object getUserObject() { return this;}
	public Object getLayerObject() {return null;}  
	public LayeringCell getLayer() {
		return null;
	}
	
	public void setState(DiagramEdge s) {}	
	public String toString() {return "Between cells: {" + above + "} and {" + below + "}";}
	
	public void setBounds(Rectangle bounds) {
		
		applyBounds(bounds);		
	}
	
	public void paint(PPaintContext context) {	
		// Painting is skipped while any activity is scheduled on the root.
		if (getRoot().getActivityScheduler().getActivitiesReference().size() > 0) return;
		    
		if (isFocused() && CellTransferable.isDragging()) {
			context.getGraphics().setPaint(paintColor);
			// The bar is inset 3 px on the left and 2 px on the right, since its width is the node
			// width minus 5.
			context.getGraphics().fillRect((int) getX() + 3, (int) getY(), (int) getWidth() - 5, (int) getHeight());						
			
		} 		
	}

	public int getNaturalHeight() {
		return ctx.getEmptyHeight();		
	}
	
	/**
	 * A gap between two cells uses the between width; a gap at either end uses the edge width.
	 */
	public int getNaturalWidth() {
		if (above!=null && below!=null)
			return ctx.getBetweenWidth();
		else
			return ctx.getEdgeWidth();
	}
}
