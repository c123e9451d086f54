/*
 * Lock icon node drawn in the top-right corner of a CellNode whose layer is private. The label
 * exists only when the model supplies an icon factory and the layer is private; otherwise the
 * width is 0 and layout and painting do nothing. CellNode adds getLabelWidth to its natural width
 * and calls layoutLabel from its setBounds.
 */
package com.miretra.widgets.layering.actions;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

public class LockIconNode extends DiagramItem {
		
	CellNode cell;	
	DiagramCanvas host;
	
	JLabel lockLabel = null;

	/**
	 * Clears the cell and host references; paint and toString read them, so they must not be
	 * called after release.
	 */
	void release() { cell=null; host=null;	}
	
	public LockIconNode(DiagramCanvas host, SelectionController selection, CellNode cell, int depth) {
		this.cell = cell;
		this.host = host;
		this.depth = depth;

		selection.addItem(this);		
		//add icon label
		if (selection.model.getIconFactory() != null && cell.layer.isPrivate()) {
			lockLabel = new JLabel();
			
			lockLabel.setVerticalAlignment(JLabel.TOP);
			lockLabel.setHorizontalAlignment(JLabel.RIGHT);
			
			lockLabel.setIcon(selection.model.getIconFactory().getIconDef("lock_co.gif").getImageIcon());			
		}
		
	}	
	public Object getUserObject() { return this;}	
	public Object getLayerObject() {return null;}  
	
	
	public String toString() {
		return cell.layer.getVisibility();
	}
	
	public int getLabelWidth() {
		if (lockLabel!=null)
			return lockLabel.getPreferredSize().width;
		else
			return 0;
	}
	
	public void layoutLabel(Rectangle bounds) {
		if (lockLabel!=null) {			
			Rectangle b = new Rectangle(bounds);
			Dimension d = lockLabel.getPreferredSize();
			b.width = d.width;
			b.height = d.height;
			// The icon is right-aligned 2 px inside the cell and placed 2 px below its top. For a
			// cell 100 px wide at x 0 with a 16 px icon, x is 82.
			b.x = b.x + bounds.width - b.width;
			b.x-=2;
			b.y+=2;
			
			applyBounds(b);
		} 
	}
	
	public void paint(PPaintContext context) {			
		// Painting is skipped while any activity is scheduled on the root, the same rule the other
		// adornments follow.
		if (getRoot().getActivityScheduler().getActivitiesReference().size() > 0) return;
		    
		if (lockLabel!=null) {			
			
			// The foreground follows the owning cell's renderer text color.
			lockLabel.setForeground(cell.style.getTextColor(cell));
			
			context.getGraphics().setRenderingHints(hints);					
			host.rendererPane.paintComponent(context.getGraphics(), lockLabel, 
					host, (int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), true);
		} 
	}
}
