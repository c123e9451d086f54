/*
 * Draws a lock icon in the top-right corner of another cell node when that node's element is
 * private and the canvas has an icon factory. The constructor adds the node to the owner canvas's
 * model and builds the label. layoutLabel then places the node, and paint renders the label
 * through the canvas's renderer pane. reset drops both references.
 */
package com.miretra.widgets.layering.cells;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A node representing a locked item.
 * 
 */
public class LockedItemNode extends AbstractCellNode {

	private DiagramCanvas owner;

	CellNode item;

	@Override
	void reset() {
		owner = null;
		item = null;
	}

	public LockedItemNode(DiagramCanvas owner, CellNode obj, int depth) {

		this.owner = owner;
		this.item = obj;
		this.depth = depth;

		// The node is added to the model before the label check, so it is registered even when no
		// lock icon is built.
		this.owner.model.addItem(this);

		// lockLabel stays null unless both conditions hold. A null label makes getLabelWidth
		// return 0, and makes layoutLabel and paint do nothing.
		if (owner.getDiagramUIFactory().getIconFactory() != null
				&& obj.element.isPrivate()) {
			lockLabel = new JLabel();
			lockLabel.setVerticalAlignment(SwingConstants.TOP);
			lockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			lockLabel.setIcon(owner.getDiagramUIFactory().getIconFactory().getImage("lock_co.gif").getIcon());
		}
	}

	JLabel lockLabel = null;

	@Override
	public Object getPickTarget() {
		return this;
	}

	@Override
	public Object getModelObject() {
		// With a null model object, SelectionManager's collectSelected and getMarkedObjects leave
		// this node out.
		return null;
	}

	public CellNode getFrame() {
		return item;
	}

	@Override
	public String toString() {
		return item.element.getVisibility();
	}

	// ----------------------------- rendering -------------------------------//

	public int getLabelWidth() {
		if (lockLabel != null)
			return lockLabel.getPreferredSize().width;
		else
			return 0;
	}

	public void layoutLabel(Rectangle bounds) {

		if (lockLabel != null) {
			Rectangle tBounds = new Rectangle(bounds);

			Dimension tPreferred = lockLabel.getPreferredSize();

			tBounds.width = tPreferred.width;
			tBounds.height = tPreferred.height;
			// The label sits right-aligned with a 2-pixel inset. For example, bounds x=100 and
			// width=80 with a 16-pixel label give x = 100 + 64 - 2 = 162, and y moves down by 2.
			tBounds.x += bounds.width - tBounds.width;
			tBounds.x -= 2;
			tBounds.y += 2;

			setTargetBounds(tBounds);
		}
	}

	public void paint(PPaintContext paintContext) {
		// Painting is skipped while any scheduled activity is running.
		if (getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
			return;

		if (lockLabel != null) {
			// The colour is read from the framed item's painter on each paint, so the icon follows
			// that item's colour.
			lockLabel.setForeground(item.painter.getForegroundColor(item));

			owner.rendererPane.paintComponent(paintContext.getGraphics(), lockLabel,
					owner, (int) getX(), (int) getY(), (int) getWidth(),
					(int) getHeight(), true);
		}
	}
}
