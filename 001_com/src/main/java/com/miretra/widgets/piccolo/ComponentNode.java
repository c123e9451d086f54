package com.miretra.widgets.piccolo;

import com.miretra.widgets.feedback.FeedbackController;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;

/**
 * A piccolo node that paints a Swing component through the canvas' renderer pane.
 */
public abstract class ComponentNode extends PNode
{
	protected final GraphCanvas canvas;

	/**
	 * No hints: the component paints with the defaults.
	 */
	private static final RenderingHints renderingHints = new RenderingHints(new HashMap());

	public ComponentNode(GraphCanvas canvas)
	{
		this.canvas = canvas;
	}

	/**
	 * The Swing component this node shows.
	 */
	public abstract Component getComponent();

	/**
	 * Updates the component from the model's state and the view options.
	 */
	public abstract void applyState(FeedbackController ui);

	/**
	 * Sizes the node to the component's minimum size plus the padding.
	 */
	protected final void addComponent(Component c, int padding)
	{
		// Uses the minimum size, not the preferred size, and adds the padding once per axis; a 40
		// by 12 label with padding 1 gives a 41 by 13 node.
		Dimension d = c.getMinimumSize();
		setWidth(d.width + padding);
		setHeight(d.height + padding);
	}

	@Override
	public void paint(PPaintContext paintContext)
	{
		Graphics2D graphics = paintContext.getGraphics();
		RenderingHints oldHints = graphics.getRenderingHints();
		// Replaces the canvas' hints entirely while the component paints, rather than adding to
		// them.
		graphics.setRenderingHints(renderingHints);
		// The component is stamped at the node's bounds; it is not added to a live hierarchy.
		canvas.getRendererPane().paintComponent(graphics, getComponent(), canvas, (int) getX(),
				(int) getY(), (int) getWidth(), (int) getHeight(), true);
		// Restored so that nodes painted after this one get the canvas' hints again.
		graphics.setRenderingHints(oldHints);
	}
}
