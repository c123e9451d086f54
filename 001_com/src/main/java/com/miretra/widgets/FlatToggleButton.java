/*
 * Toggle button that never paints focus, and on macOS paints a flat, opaque, borderless
 * background.
 */
package com.miretra.widgets;

import com.miretra.util.HostUtils;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Same as JToggleButton but with flat coloured button backgrounds on Macs.
 *
 * @see ButtonBackgroundColor
 */
public class FlatToggleButton extends JToggleButton {
	public FlatToggleButton(ImageIcon image) {
		super(image);
		configure();
	}

	public FlatToggleButton(String text) {
		super(text);
		configure();
	}

	public FlatToggleButton(Action action) {
		super(action);
		configure();
	}
	/**
	 * Swaps in a ButtonBackgroundColor with the same RGB, so any darker() call on this background
	 * uses its 0.88 factor.
	 */
	private void configure() {
		setFocusPainted(false);
		if (HostUtils.getInstance().isMACosx()) {
			setOpaque(true);
			setBorderPainted(false);
			setBackground(new ButtonBackgroundColor(this, getBackground().getRGB()));
		}
	}
	
	/**
	 * Always reports false on macOS, so callers of this method see the button as never focused
	 * there.
	 */
	public boolean isFocusOwner() {
		if (HostUtils.getInstance().isMACosx()) {
			return false;
		} else {
			return super.isFocusOwner();
		}
	}
}
