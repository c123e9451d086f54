/*
 * Icon that draws a base image 5 pixels from the left in a 21x16 area, with status marks laid over
 * it at full or half strength. An error or missing mark goes at the top left, a tagged mark below
 * it, and a pinned mark at the lower right. computeFlags turns a node's states into flag bits. The
 * overlay images are static and shared by all instances, while each instance builds its composed
 * image and disabled version once, on first use, and reuses them.
 */
package com.miretra.widgets.icons;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.cache.Cacheable;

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

/**
 * An icon with status flags
 */
public class StatusIcon implements Cacheable, Icon {

	/**
	 * Normal icon
	 */
	private final ImageIcon image;

	// Status flags
	private final int flags;

	/**
	 * Property 1 is checked for error first, and property 0 is checked for missing only when no
	 * error bit was set, so error wins; property 2 adds tag bits either way. Example: states 1, 1
	 * and 3 for properties 1, 0 and 2 give FLAG_ERROR | FLAG_TAGGED_FADED = 0x21.
	 */
	public static int computeFlags(HiNode node) {
		int flag = 0;

		flag = applyFlag(node, 1, flag, FLAG_ERROR, FLAG_ERROR_FADED);
		if (flag == 0) {
			flag = applyFlag(node, 0, flag, FLAG_MISSING, FLAG_MISSING_FADED);
		}
		return applyFlag(node, 2, flag, FLAG_TAGGED, FLAG_TAGGED_FADED);
	}

	private static int applyFlag(HiNode node, int property, int flags, int bitfield1, int bitfield2) {
		// State 1 picks the full-strength bit, state 3 the faded bit, and any other state returns
		// flags unchanged.
		int val = node.getState(property);

		if (val == 1) {
			return flags | bitfield1;
		} else if (val == 3) {
			return flags | bitfield2;
		} else {
			return flags;
		}
	}

	private static final int FLAG_ERROR = 0x00000001;

	private static final int FLAG_ERROR_FADED = 0x00000002;

	private static final int FLAG_MISSING = 0x00000004;

	private static final int FLAG_MISSING_FADED = 0x00000008;

	private static final int FLAG_TAGGED = 0x00000010;

	private static final int FLAG_TAGGED_FADED = 0x00000020;

	private static final int FLAG_PINNED = 0x00000040;

	private static final int FLAG_PINNED_FADED = 0x00000080;

	private static final int ICON_SPACING = 5;

	private static final int ICON_WIDTH = 16;

	private static final int ICON_HEIGHT = 16;

	/**
	 * A 5-pixel left margin plus the 16-pixel base image gives 21.
	 */
	private static final int TOTAL_WIDTH = ICON_SPACING + ICON_WIDTH;

	/**
	 * Overlay images
	 */
	private static Image errorImage;
	private static Image missingImage;
	private static Image taggedImage;
	private static Image pinnedImage;

	/**
	 * Composed icon
	 */
	private ImageIcon composedIcon;

	private Icon disabledIcon;

	/**
	 * Constructor
	 */
	public StatusIcon(ImageIcon image, int flags, IconFactory icons) {
		this.image = image;
		this.flags = flags;

		// The shared overlays are loaded once, by the first constructor call, from that call's
		// icon factory; factories passed later are not used for them.
		if (errorImage == null) {
			errorImage = icons.getIconDef("error.gif").getImageIcon(false).getImage();
			missingImage = icons.getIconDef("missing.gif").getImageIcon(false).getImage();
			taggedImage = icons.getIconDef("tagged.gif").getImageIcon(false).getImage();
			pinnedImage = icons.getIconDef("pinned.gif").getImageIcon(false).getImage();
		}
	}

	/**
	 * @see com.miretra.util.cache.Cacheable#getKey()
	 */
	@Override
	public final Object getKey() {
		return this;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public final boolean equals(Object o) {
		if ((o == null) || !(o instanceof StatusIcon)) {
			return false;
		} else {
			StatusIcon ii = (StatusIcon) o;
			// image must be non-null here, or this throws NullPointerException.
			return flags == ii.flags && image.equals(ii.image);
		}
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		// Adding 1 keeps zero flags from zeroing the hash: flags 0 gives the image's hash, and
		// flags 0x21 gives that hash times 34.
		return image.hashCode() * (flags + 1);
	}

	@Override
	public final int getIconWidth() {
		return TOTAL_WIDTH;
	}

	@Override
	public final int getIconHeight() {
		return 16;
	}

	/**
	 * Paint the status icon on to the component
	 */
	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// Disabled components get a greyed version derived from the composed image.
		Icon icon = c.isEnabled() ? composeIcon() : getDisabledIcon2();
		icon.paintIcon(c, g, x, y);
	}

	public final ImageIcon composeIcon() {
		// Built once and kept; image and flags are final, so the cached image cannot go stale.
		if (composedIcon == null) {
			BufferedImage bi = new BufferedImage(TOTAL_WIDTH, ICON_HEIGHT, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bi.createGraphics();

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			if (image != null) {
				g.drawImage(image.getImage(), ICON_SPACING, 0, null);
			}

			// Error and missing share the top-left corner, so only the first set bit is drawn,
			// checked in the order error, faded error, missing, faded missing.
			if (flags > 0) {
				if ((flags & FLAG_ERROR) != 0) {
					drawOverlay(g, errorImage, 0, 0, 1.0f);
				} else if ((flags & FLAG_ERROR_FADED) != 0) {
					drawOverlay(g, errorImage, 0, 0, 0.5f);
				} else if ((flags & FLAG_MISSING) != 0) {
					drawOverlay(g, missingImage, 0, 0, 1.0f);
				} else if ((flags & FLAG_MISSING_FADED) != 0) {
					drawOverlay(g, missingImage, 0, 0, 0.5f);
				}

				if ((flags & FLAG_TAGGED) != 0) {
					// The tag mark sits at (0, 8), lower left; the pinned mark sits at (12, 8),
					// lower right.
					drawOverlay(g, taggedImage, 0, 8, 1.0f);
				} else if ((flags & FLAG_TAGGED_FADED) != 0) {
					drawOverlay(g, taggedImage, 0, 8, 0.5f);
				}

				if ((flags & FLAG_PINNED) != 0) {
					drawOverlay(g, pinnedImage, 12, 8, 1.0f);
				} else if ((flags & FLAG_PINNED_FADED) != 0) {
					drawOverlay(g, pinnedImage, 12, 8, 0.5f);
				}
			}

			composedIcon = new ImageIcon(bi);
		}
		return composedIcon;
	}

	private void drawOverlay(Graphics2D g, Image overlay, int x, int y, float alpha) {
		// The composite stays set on g after the call, so each overlay sets its own alpha; the
		// base image is drawn before any of these at full opacity.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g.drawImage(overlay, x, y, null);
	}

	public final Icon getDisabledIcon2() {
		if (disabledIcon == null) {
			// Uses Swing's disabled-icon rendering: a JButton holding the composed icon returns a
			// greyed copy from getDisabledIcon.
			final JButton b = new JButton(composeIcon());
			disabledIcon = b.getDisabledIcon();
		}
		return disabledIcon;
	}
}
