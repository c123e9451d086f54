/*
 * A Piccolo node that fills the gap between an upper and a lower cell of a column layout, and
 * either cell may be null. It takes its depth from the layout and registers with the view model
 * only when it has at least one neighbouring cell. It paints a highlight band only while the
 * pointer is over it during an active cell drag.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.widgets.layering.dnd.CellTransferable;
import com.miretra.widgets.layering.ElementRenderer;
import com.miretra.widgets.layering.LayerElement;
import com.miretra.widgets.layering.LayerSelection;
import com.miretra.foundation.layering.Cell;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;

public class BetweenCells extends LayeredNode implements LayerElement {

	private ColumnLayout layer;
	Cell upper;
	Cell lower;
	
	/**
	 * After this call, getLevel and getHeight2 would throw a NullPointerException because layer is
	 * null.
	 */
	void clearRefs() {
		layer = null;
		upper = null;
		lower = null;
	}

	public BetweenCells(ColumnLayout layer, Cell upper, Cell lower, PNode parent) {
		this.layer = layer;
		this.upper = upper;
		this.lower = lower;
		this.depth = layer.depth;
		// With both cells null the node is still added to the parent, but it is never registered.
		if(upper!=null || this.lower!=null)
			layer.view.model.register(this);
		parent.addChild(this);
		
	}

	public ElementRenderer getNode() {
		return null;
	}

	public final LayerElement getParent() {
		return null;
	}

	public boolean isForced() {
		return false;
	}

	public Object asNode() {
		return this;
	}
	
	public Object asElement() {
		return null;
	}
	
	public Cell getUpper() {
		return null;
	}

	public void attachLink(LayerSelection link) {
	}

	public String toString() {
		return "Between cells: {" + upper + "} and {" + lower + "}";
	}
	
	public void applyBounds(Rectangle r) {
		animateTo(r);
	}
	
	public void paint(PPaintContext c) {
		// While any scheduler activity is pending, nothing is painted, even when the node is
		// hovered.
		if(getRoot().getActivityScheduler().getActivitiesReference().size()>0) return;		
		if(isHovered() && CellTransferable.current.isActive()) {
			c.getGraphics().setPaint(selectionColor);
			// The band starts 3 px in from the left edge and stops 2 px short of the right edge,
			// so x=10 and width=100 fill 13 to 108.
			c.getGraphics().fillRect((int)getX()+3, (int)getY(), (int)getWidth()-5, (int)getHeight());
		}
	}
	
	public int getLevel() {
		return layer.getInnerMarginY();
	}
	
	public int getHeight2() {
		// A gap between two cells uses the inner margin, and a gap at a column edge uses the outer
		// margin.
		if(upper!=null && lower!=null) {
			return layer.getInnerMarginX();
		}
		else
			return layer.getMarginX();
	}
}
