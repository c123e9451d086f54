package com.miretra.seaview.pages;

import javax.swing.ImageIcon;

/**
 * Interface that can return an image icon for a given icon type.
 * 
 */
public interface IconImageLoader {

	/**
	 * May return null when no image can be produced, as PageIconFactory does without a host.
	 */
	public ImageIcon loadIcon(String iconType);
}
