/*
 * Small sign node drawn beside a CellNode. It maps ExpandCollapseOp's COLLAPSE, EXPAND and
 * PHYSICAL_EXPAND descriptions of the cell's layer to the signs -, + and *. The constructor
 * registers it with the selection, picks the sign and sizes a JLabel. CellNode then adds
 * getLabelWidth to its natural width and calls layoutLabel from its setBounds.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.operations.ExpandCollapseOp;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

public class CellMarker extends DiagramItem {
		
	private DiagramCanvas host;
	CellNode cell;	
	
	String sign = null;
	String label = null;
	JLabel signLabel = null;
	int yOffset;
	
	void release() { host = null; cell = null; }
	
	public CellMarker(DiagramCanvas host, SelectionController selection, CellNode cell, int depth, boolean selectionAware) {		
		this.host = host;
		this.cell = cell;		
		this.depth = depth;
		selection.addItem(this);							
		label = ExpandCollapseOp.describe(cell.getLayer(), selection.dispatcher != null ? selection.dispatcher.model : null, selectionAware);
		if (label.equals(ExpandCollapseOp.COLLAPSE)) {
			sign = "-";
		} else if (label.equals(ExpandCollapseOp.EXPAND)) {
			sign = "+";
		} else if (label.equals(ExpandCollapseOp.PHYSICAL_EXPAND)) {
			sign = "*";
		}		
		// Without a dispatcher the * sign is dropped. Any other description also leaves sign null,
		// so signLabel stays null, the width is 0 and nothing is laid out or painted.
		if (selection.dispatcher == null && "*".equals(sign)) sign = null;
		if (sign!=null) {										
					
			// The minus is rendered through an HTML pre label and gets a 12 px upward offset; +
			// uses 4 px and * uses 2 px.
			if ("-".equals(sign)) {
				signLabel = new JLabel("<html><pre>-");
				yOffset = 12;
			} else {
				signLabel = new JLabel(sign);
				yOffset = "+".equals(sign) ? 4 : 2; 
			}
			
			signLabel.setVerticalAlignment(JLabel.TOP);
			signLabel.setHorizontalAlignment(JLabel.RIGHT);
			
			Dimension dim = signLabel.getPreferredSize();
			signLabel.setSize(dim);
		}
		
	}
		
	
	public Object getUserObject() { return this;}	
	public Object getLayerObject() {return null;}  
			
	public CellNode getCell() { return cell; }
	
	public String toString() {
		return label + " " + cell.getLayer().getDisplayName();
	}
	
	public int getLabelWidth() {
		if (signLabel!=null)
			return signLabel.getPreferredSize().width;
		else
			return 0;
	}
	
	public void layoutLabel(Rectangle bounds) {
		if (signLabel!=null) {		
			Dimension dim = signLabel.getPreferredSize();
			Rectangle b = new Rectangle(bounds);
			b.width = dim.width;
			b.height = dim.height;
			b.x+=5;
			b.y+=5;
			// The label sits 5 px right of the cell corner and 5 minus yOffset px down. For + that
			// is 1 px down; for - it is 7 px up.
			b.y-=yOffset;
			
			applyBounds(b);
		} 
	}
	
	public void paint(PPaintContext context) {			
		// A released marker has no host and paints nothing.
		if (host ==null) return;
		if (getRoot().getActivityScheduler().getActivitiesReference().size() > 0) return;
		    
		// Sign visibility is read from the diagram factory on every paint, not fixed at
		// construction.
		if (signLabel!=null && host.getDiagramFactory().isSignVisible()) {
			
			// The text color follows the owning cell's renderer.
			signLabel.setForeground(cell.style.getTextColor(cell));
			
			context.getGraphics().setRenderingHints(hints);					
			host.rendererPane.paintComponent(context.getGraphics(), signLabel, 
					host, (int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), true);
						
		} 
	}
}
