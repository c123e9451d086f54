/*
 * Shows an edge's weight beside the edge's icon as a JLabel that is stamped onto the canvas. As a
 * ModelNode, it lets input handlers map a pick on the label back to the edge. The label is built
 * once; applyState restyles it and resizes the node to fit. Below high-quality rendering, the
 * label is painted at half opacity.
 */
package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.icons.TagIcons;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.JLabel;

/**
 * The label of an edge: its count, with the edge's tag icon.
 */
public class IconLabelNode extends ComponentNode implements ModelNode
{
	private final ViewEdge edge;

	private final JLabel label;

	private final TagIcons icons;

	/**
	 * Half opacity, used while the canvas is not painting in high quality.
	 */
	private static final AlphaComposite dimmed = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

	public IconLabelNode(GraphCanvas canvas, ViewEdge edge, TagIcons icons)
	{
		super(canvas);
		this.edge = edge;
		this.icons = icons;

		label = new JLabel();
		label.setIconTextGap(0);
		label.setOpaque(true);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setVerticalAlignment(JLabel.CENTER);
		// Fills and sizes the label before the first paint; applyState never reads its argument,
		// so null is accepted.
		applyState(null);
	}

	public JLabel getLabel()
	{
		return label;
	}

	@Override
	public Component getComponent()
	{
		return label;
	}

	@Override
	public ViewElement getModel()
	{
		return edge;
	}

	@Override
	public String getDescription()
	{
		return getModel().toString();
	}

	@Override
	public void applyState(FeedbackController ui)
	{
		label.setIcon(icons.getGraphIcon(edge));
		label.setFont(EdgeNode.labelFont);
		// Uses the default locale's number format, so a weight of 1234 may appear as "1,234".
		label.setText(NumberFormat.getInstance().format(edge.getWeight()));
		label.setBackground(Color.WHITE);
		label.setForeground(Color.BLACK);
		// The count's width can change, so the node is resized each time.
		addComponent(label, 1);
	}

	@Override
	public void paint(PPaintContext paintContext)
	{
		if (paintContext.getRenderQuality() != PPaintContext.HIGH_QUALITY_RENDERING)
		{
			Graphics2D graphics = paintContext.getGraphics();
			Composite oldComposite = graphics.getComposite();
			graphics.setComposite(dimmed);
			super.paint(paintContext);
			// Restores the composite so that nodes painted later are drawn at full opacity.
			graphics.setComposite(oldComposite);
		}
		else
		{
			super.paint(paintContext);
		}
	}
}
