package com.miretra.seaview.pages;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon with an alpha image that can be superimposed on it at various
 * strengths.
 */
public class AlphaStateIcon implements Icon {

	protected final ImageIcon baseIcon;
	protected final Icon fullIcon;
	protected final Icon halfIcon;
	protected final Icon blankIcon;

	/**
	 * Construct me
	 * 
	 * @param baseIcon
	 *          Base icon image
	 * @param alpha
	 *          Alpha band image
	 */
	public AlphaStateIcon(ImageIcon baseIcon, Image alpha) {
		// baseIcon must be assigned before the faded icons are built, because each FadedImageIcon
		// draws owner.baseIcon inside its own constructor.
		this.baseIcon = baseIcon;
		fullIcon = new FadedImageIcon(this, alpha, 1.0f);
		halfIcon = new FadedImageIcon(this, alpha, 0.5f);
		blankIcon = new FadedImageIcon(this, alpha, 0.0f);
	}

	public Icon asIcon() {
		return this;
	}

	/**
	 * Return an icon for the given state
	 * 
	 * @param i
	 *          State
	 */
	public Icon forState(int i) {
		// State 1 gives the full overlay and state 3 the half-strength one. Every other value,
		// including 0 and 2, gives the base with no overlay.
		if (i == 1)
			return fullIcon;
		else if (i == 3)
			return halfIcon;
		else
			return blankIcon;
	}

	@Override
	public int getIconHeight() {
		return baseIcon.getIconHeight();
	}

	@Override
	public int getIconWidth() {
		return baseIcon.getIconWidth();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		baseIcon.paintIcon(c, g, x, y);
	}

	protected int getOffsetX() {
		return 0;
	}

	protected int getOffsetY() {
		// Position of the alpha image inside each faded icon. Subclasses can move it by overriding
		// these.
		return 8;
	}
}
