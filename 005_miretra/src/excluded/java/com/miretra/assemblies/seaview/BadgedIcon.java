/*
 * Builds a 21 by 16 Swing icon that draws a base image 5 pixels in from the left and overlays
 * small status badges chosen by a bit set of flags. flagsFor turns an Item's per-kind state codes
 * into those flags. The first constructor call loads five badge images through the IconSource into
 * static fields that every instance then shares. The badged image is composed on first use and
 * cached, and a greyed copy for disabled components is derived from it through a JButton. Equality
 * and hash use only the base icon and the flags, never the cached images.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.views.Item;
import com.miretra.util.keys.Keyed;
import com.miretra.widgets.icons.IconSource;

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

public class BadgedIcon implements Icon, Keyed {
	
	// badge flags; error, missing and tagged come from kinds 1, 0 and 2

	public static final int
		ERROR = 0x01, // kind 1, use bit 0
		ERROR_FAINT = 0x02,
		MISSING = 0x04, // kind 0, use bit 2
		MISSING_FAINT = 0x08,
		TAGGED = 0x10, // kind 2
		TAGGED_PARTIAL = 0x20,
		PINNED = 0x40,
		PINNED_FAINT = 0x80;
	
	
	/**
	 * Only the error, missing and tagged flags are set here, never the pinned ones. Missing is
	 * tested only when the error step left flags at 0, so an item in error never also shows
	 * missing. Example: kind 1 in state 3 gives ERROR_FAINT 0x02, so kind 0 is skipped, and kind 2
	 * in state 1 then adds TAGGED for 0x12.
	 */
	static public int flagsFor(Item item) {
		int flags = addFlags(item, 1, 0, ERROR, ERROR_FAINT);
		if(flags == 0) flags = addFlags(item, 0, flags, MISSING, MISSING_FAINT);
		flags = addFlags(item, 2, flags, TAGGED, TAGGED_PARTIAL);
		
		return flags;
	}

	/**
	 * Any state other than 1 or 3 returns flags unchanged.
	 */
	private static int addFlags(Item item, int kind, int flags, int full, int partial) {
		int state = item.computeStateFlag(kind);
		// state 1 adds the full flag, state 3 the partial one
		if(state == 1) flags |= full;
		else if(state == 3) flags |= partial;			
		return flags;
	}

	/**
	 * The width of 21 leaves room for the base image at x 5 and for badges at x 0 and x 12.
	 */
	static
		final private int ICON_WIDTH = 21, ICON_HEIGHT = 16;
	
	final private ImageIcon baseIcon;
	final private int statusFlags;		
	
	/**
	 * Filled by the first getBadgedIcon call. baseIcon and statusFlags are final, so the cached
	 * image never needs rebuilding.
	 */
	private ImageIcon cachedIcon;
	private Icon disabledIcon;
	

	
	/**
	 * Shared by all instances and loaded together by the first constructor call, so every later
	 * constructor skips the lookups.
	 */
	private static Image
		errorImage, missingImage,
		taggedImage, partTaggedImage, pinnedImage;

	public BadgedIcon(ImageIcon baseIcon, int statusFlags, IconSource iconSource) {
		this.baseIcon = baseIcon;
		this.statusFlags = statusFlags;

		if(errorImage == null) {
			errorImage = iconSource.find("error.gif").getImageIcon(false).getImage();
			missingImage = iconSource.find("missing.gif").getImageIcon(false).getImage();
			taggedImage = iconSource.find("tagged.gif").getImageIcon(false).getImage();
			partTaggedImage = iconSource.find("part-tagged.gif").getImageIcon(false).getImage();
			pinnedImage = iconSource.find("pinned.gif").getImageIcon(false).getImage();	
		}
	}
	
	public final Object getKey() {
		return this;
	}
	@Override
	public final boolean equals(Object o) {
		if(o == null || !(o instanceof BadgedIcon))
			return false;
		
		BadgedIcon other = (BadgedIcon)o;
		return statusFlags == other.statusFlags
			&& baseIcon.equals(other.baseIcon);
	}
	
	@Override
	public final int hashCode() {
		// Multiplying by statusFlags + 1 keeps flags 0 from zeroing the hash. For example, flags
		// 0x12 gives the base hash times 19. It agrees with equals because both use the same two
		// fields.
		return baseIcon.hashCode() * (statusFlags + 1);
	}
	

	public final int getIconWidth() {
		return ICON_WIDTH;
	}
	public final int getIconHeight() {
		return ICON_HEIGHT;
	}

	public final void paintIcon(Component component, Graphics graphics, int x, int y) {
		// Disabled components get the greyed variant, and both variants are cached after their
		// first use.
		Icon iconToPaint = component.isEnabled() ? getBadgedIcon() : getDisabledIcon2();

		iconToPaint.paintIcon(component, graphics, x, y);
	}
	
	public final ImageIcon getBadgedIcon() {
		if (cachedIcon == null) {
			BufferedImage img = new BufferedImage(ICON_WIDTH, ICON_HEIGHT, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// The base image sits at x 5, y 0, and everything drawn after it lands on top.
			if (baseIcon != null)
				g.drawImage(baseIcon.getImage(), 5, 0, null);
	
			// There are three badge slots: top-left (0,0) shows error or missing, bottom-left
			// (0,8) shows tagged, and bottom-right (12,8) shows pinned. In each slot the full flag
			// wins over the faint one, and error wins over missing. Faint badges are drawn at half
			// opacity.
			if (statusFlags > 0) {
				if ( (statusFlags & ERROR) != 0)
					drawBadge(g, errorImage, 0, 0, 1.0f);
				else if ( (statusFlags & ERROR_FAINT) != 0)
					drawBadge(g, errorImage, 0, 0, 0.5f);
				else if ( (statusFlags & MISSING) != 0)
					drawBadge(g, missingImage, 0, 0, 1.0f);
				else if ( (statusFlags & MISSING_FAINT) != 0)
					drawBadge(g, missingImage, 0, 0, 0.5f);
				
	
				if ( (statusFlags & TAGGED) != 0)
					drawBadge(g, taggedImage, 0, 8, 1.0f);
				else if ( (statusFlags & TAGGED_PARTIAL) != 0)
					drawBadge(g, taggedImage, 0, 8, 0.5f);
	
				if ( (statusFlags & PINNED) != 0)
					drawBadge(g, pinnedImage, 12, 8, 1.0f);
				else if ( (statusFlags & PINNED_FAINT) != 0)
					drawBadge(g, pinnedImage, 12, 8, 0.5f);
			}
	
			cachedIcon = new ImageIcon(img);			
		}
		return cachedIcon;
	}

	private void drawBadge(Graphics2D g, Image image, int x, int y, float alpha) {
		// Each badge sets its own composite before drawing, so the alpha of one badge never
		// carries over to the next.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g.drawImage(image, x, y, null);
	}
	
	public final Icon getDisabledIcon2() {
		if (disabledIcon == null) {
			// The button's disabled icon is the look-and-feel's greyed rendering of the badged
			// image, and it is cached in disabledIcon.
			JButton button = new JButton(getBadgedIcon());
			disabledIcon = button.getDisabledIcon();
		}

		return disabledIcon;
	}

}
