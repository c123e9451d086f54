/*
 * A 21 by 16 icon that draws a base image shifted right by 5 pixels, plus overlay marks chosen by
 * flag bits. computeFlags turns a HiNode's states into those bits. createIcon paints the composite
 * once and caches it, and paintIcon switches to a cached greyed copy when the component is
 * disabled. The four overlay images are static, loaded by the first constructor and shared by
 * every instance.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.value.ValueProvider;
import com.miretra.widgets.icons.IconRegistry;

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

public class StatusIcon implements ValueProvider, Icon {
	
	// combines the node's states into overlay flags
	public static int computeFlags(HiNode node) {
		// Example: with state(1)=3 and state(2)=1, this gives 0x2 and the last step adds 0x10, so
		// the result is 0x12.
		int flags= combineFlags(node,1,0,0x1,0x2);
		// The 0x4/0x8 bits are only looked for when type 1 set neither 0x1 nor 0x2.
		if(flags==0) {
			flags= combineFlags(node,0,flags,0x4,0x8);
		}
		return combineFlags(node,2,flags,0x10,0x20);
	}
	
	/**
	 * State 1 adds trueMark, state 3 adds falseMark, and any other state returns flags unchanged.
	 */
	private static int combineFlags(HiNode node, int type, int flags, int trueMark, int falseMark) {
		int before= node.getState(type);
		return before==1
			? flags | trueMark
			: before==3
				? flags | falseMark
				: flags;
	}
	
	private final ImageIcon baseIcon;
	private final int flags;

	public StatusIcon(ImageIcon icon, int flags, IconRegistry ir) {
		this.baseIcon= icon;
		this.flags= flags;
		// The registry is used only on the first construction; later instances reuse the images
		// already loaded.
		if(errorImage==null) {
		    errorImage=ir.getIcon("error.gif").getImageIcon(false).getImage();
		    missingImage=ir.getIcon("missing.gif").getImageIcon(false).getImage();
		    taggedImage=ir.getIcon("tagged.gif").getImageIcon(false).getImage();
		    pinnedImage=ir.getIcon("pinned.gif").getImageIcon(false).getImage();
		}
	}
	
	@Override
	public final Object getValue() {
		return this;
	}
	
	public final boolean equals(Object obj) {
		if(obj==null) {
			return false;
		} else if(obj instanceof StatusIcon) {
			StatusIcon other= (StatusIcon)obj;
			// Equality uses the flags and the base icon only, not the cached images, matching
			// hashCode.
			return flags==other.flags && baseIcon.equals(other.baseIcon);
		} else {
			return false;
		}
	}
	
	public final int hashCode() {
		// Adding 1 keeps flags 0 from zeroing the hash; for example, flags 0x12 multiplies the
		// base hash by 19.
		return baseIcon.hashCode()*(flags+1);
	}
	
	public final int getIconWidth() {
		return 21;
	}

	public final int getIconHeight() {
		return 16;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		(c.isEnabled()? createIcon(): getDisabledIcon2()).paintIcon(c,g,x,y);
	}

	private ImageIcon compositeIcon;
	
	public final ImageIcon createIcon() {
		if(compositeIcon==null) {
			BufferedImage img= new BufferedImage(getIconWidth(),getIconHeight(),BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2= img.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// The 5-pixel shift leaves a strip at x 0 for the error, missing and tagged overlays.
			if(baseIcon!=null) {
				g2.drawImage(baseIcon.getImage(),5,0,null);
			}

			// Within each group, the full-opacity bit is checked first and wins. The 0x40/0x80
			// pinned bits never come from computeFlags and only appear when passed to the
			// constructor.
			if(flags>0) {
				if((flags & 0x1)!=0) {
					drawOverlay(g2,errorImage,0,0,1f);
				} else if((flags & 0x2)!=0) {
					drawOverlay(g2,errorImage,0,0,0.5f);
				} else if((flags & 0x4)!=0) {
					drawOverlay(g2,missingImage,0,0,1f);
				} else if((flags & 0x8)!=0) {
					drawOverlay(g2,missingImage,0,0,0.5f);
				}

				if((flags & 0x10)!=0) {
					drawOverlay(g2,taggedImage,0,8,1f);
				} else if((flags & 0x20)!=0) {
					drawOverlay(g2,taggedImage,0,8,0.5f);
				}

				if((flags & 0x40)!=0) {
					drawOverlay(g2,pinnedImage,12,8,1f);
				} else if((flags & 0x80)!=0) {
					drawOverlay(g2,pinnedImage,12,8,0.5f);
				}
			}
			
			compositeIcon=new ImageIcon(img);
		}
		return compositeIcon;
	}
	
	/**
	 * The composite stays set on g2, which is harmless because each overlay sets its own alpha
	 * first.
	 */
	private void drawOverlay(Graphics2D g2, Image img, int x, int y, float alpha) {
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
		g2.drawImage(img,x,y,null);
	}

	private Icon disabledIcon;

	/**
	 * A JButton wrapping the composite derives the greyed image through the look and feel; the
	 * result is cached like the composite.
	 */
	public final Icon getDisabledIcon2() {
		if(disabledIcon==null) {
			disabledIcon=new JButton(createIcon()).getDisabledIcon();
		}
		return disabledIcon;
	}

	private static Image errorImage;
	private static Image missingImage;
	private static Image taggedImage;
	private static Image pinnedImage;
}
