/*
 * Draws a lock icon in the top-right corner of a unit's node when the unit is private and the
 * canvas has an image registry. The constructor registers the node with the canvas model and
 * builds the icon label. layoutLabel then places that label inside given bounds, and paint renders
 * it through the canvas renderer pane in the unit's foreground colour.
 */
package com.miretra.widgets.layering.actions;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class LockedItemNode extends LayeredNode {

	private LayeringCanvas diagram;
	UnitNode item;
	
	JLabel lockLabel = null;
	
	@Override
	void clearRefs() {
		diagram=null;
		item=null;
	}
	
	public LockedItemNode(LayeringCanvas diagram, UnitNode item, int depth) {

		this.diagram = diagram;
		this.item = item;
		this.depth = depth;
		
		this.diagram.model.addItem(this);
		
		// Otherwise lockLabel stays null, so getLockLabelWidth returns 0 and layoutLabel and paint
		// do nothing.
		if(diagram.getUiFactory().getImageRegistry()!=null && item.unit.isPrivate()) {
			lockLabel = new JLabel();
			lockLabel.setVerticalAlignment(SwingConstants.TOP);
			lockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			lockLabel.setIcon(diagram.getUiFactory().getImageRegistry().getImage("lock_co.gif").getIcon());
		}
	}
	
	@Override
	public Object asNode() {
		return this;
	}
	
	@Override
	public Object asElement() {
		return null;
	}

	public UnitNode getItem() {
		return item;
	}

	@Override
	public String toString() {
		return item.unit.getVisibility();
	}
	
	public int getLockLabelWidth() {
		if(lockLabel!=null) {
			return lockLabel.getPreferredSize().width;
		}
		return 0;
	}
	
	public void layoutLabel(Rectangle bounds) {
		
		if(lockLabel!=null) {
			Rectangle labelBounds = new Rectangle(bounds);
			
			Dimension size = lockLabel.getPreferredSize();
			labelBounds.width = size.width;
			labelBounds.height = size.height;
			// Right-aligns the label with a 2-pixel inset: for bounds x=10, width=100 and a
			// 16-pixel-wide icon, x becomes 10+100-16-2=92 and y moves down by 2.
			labelBounds.x += bounds.width - labelBounds.width;
			labelBounds.x -= 2;
			labelBounds.y += 2;
			
			animateTo(labelBounds);
		}
	}
	
	public void paint(PPaintContext aPaintContext) {
		
		// Painting is skipped while any activity is scheduled on the root.
		if(getRoot().getActivityScheduler().getActivitiesReference().size()>0)
			return;

		if (lockLabel != null) {
			lockLabel.setForeground(item.painter.getForeground(item));
			diagram.rendererPane.paintComponent(aPaintContext.getGraphics(), lockLabel, diagram, (int) (getX()), (int) (getY()),
					(int) (getWidth()), (int) (getHeight()), true);
		}
	}
}
