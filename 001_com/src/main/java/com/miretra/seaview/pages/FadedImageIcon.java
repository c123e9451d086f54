/*
 * Builds a fixed 21 by 16 ARGB picture of the owner's base image with the owner's alpha mask drawn
 * over it at a chosen opacity. Paint then draws that picture, or a greyed copy when the component
 * is disabled.
 */
package com.miretra.seaview.pages;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

class FadedImageIcon implements Icon {

	private final ImageIcon image;
	private Icon disabledIcon;
	final AlphaStateIcon owner;

	FadedImageIcon(AlphaStateIcon owner, Image mask, float degree) {
		this.owner = owner;
		// getIconWidth and getIconHeight return constants, so calling them before image is
		// assigned still gives 21 by 16.
		BufferedImage buf = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = buf.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// The base image is shifted 5 pixels right, while the mask goes at the owner's offsets (0,
		// 8 for AlphaStateIcon).
		g2.drawImage(owner.baseIcon.getImage(), 5, 0, null);
		// A degree of 0 skips the mask entirely, so the blank state shows only the base image.
		if (degree > 0.0f) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, degree));
			g2.drawImage(mask, owner.getOffsetX(), owner.getOffsetY(), null);
		}
		image = new ImageIcon(buf);
	}

	@Override
	public int getIconHeight() {
		return 16;
	}

	@Override
	public int getIconWidth() {
		return 21;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (c.isEnabled())
			image.paintIcon(c, g, x, y);
		else {
			// The disabled look is taken from a JButton on first use and cached for later paints.
			if (disabledIcon == null)
				disabledIcon = new JButton(image).getDisabledIcon();
			disabledIcon.paintIcon(c, g, x, y);
		}
	}

}
