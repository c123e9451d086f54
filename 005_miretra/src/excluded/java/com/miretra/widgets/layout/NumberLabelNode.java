/*
 * Shows a dependency's weight and icon in a centered Swing label, wrapped as a canvas node.
 * applyStyle rebuilds the label's icon, text and colors, and EdgeNode then overrides the
 * foreground. paint draws the label at half opacity except in high-quality rendering.
 */
package com.miretra.widgets.layout;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.PropertyHolder;
import com.miretra.widgets.diagram.DisplayState;
import com.miretra.widgets.icons.IconProvider;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class NumberLabelNode extends CanvasComponentNode implements Styleable {

	private final Dependency2 model;

	private final JLabel label;

	private final IconProvider iconProvider;

	private static final AlphaComposite DIMMED_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

	public NumberLabelNode(NodeContext context, Dependency2 model, IconProvider iconProvider) {
		super(context);
		this.model = model;
		this.iconProvider = iconProvider;
		
		label = new JLabel();
		label.setIconTextGap(0);
		// Opaque, so the white background set in applyStyle fills the whole label behind the icon
		// and the number.
		label.setOpaque(true);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);

		applyStyle(null); // NEEDSWORK: get default state?

		super.setComponentSize(label, 1);

		} // -- Getters

	@Override
	public Component getComponent() {
		return label;
	}

	public PropertyHolder getModelItem() {
		return model;
	}

	public void applyStyle(DisplayState ds) {
		label.setIcon(iconProvider.getIcon(model));
		label.setFont(EdgeNode.LABEL_FONT);
		// Formats with the default locale, so a weight of 1234 appears as "1,234" under a US
		// locale.
		label.setText(NumberFormat.getInstance().format(model.getWeight()));
		Color bck = Color.WHITE;
		Color fore = Color.BLACK;
		label.setBackground(bck);
		label.setForeground(fore);
		// Sizing is applied again here, after the icon, font and text have been set.
		super.setComponentSize(label, 1);
	}
	
	public String getLabelText() {
		return getModelItem().toString();
	}

	@Override
	public void paint(PPaintContext paintContext) {
		// draw semi-transparent unless rendering in high quality
		if (paintContext.getRenderQuality() != PPaintContext.HIGH_QUALITY_RENDERING) {
			Graphics2D g2 = paintContext.getGraphics();
			Composite prev = g2.getComposite();
			g2.setComposite(DIMMED_COMPOSITE);

			super.paint(paintContext);
			
			// Restores the earlier composite so that later painting on the same graphics is not
			// dimmed.
			g2.setComposite(prev);
		} else {
			super.paint(paintContext);
		}
	}

}
