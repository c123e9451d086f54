/*
 * A button for a HandlerAction that shows no label text, never reports focus, and first asks an
 * optional TooltipProvider for its tooltip before falling back to the usual one.
 */
package com.miretra.widgets.actions;

import javax.swing.JButton;

public class TooltipButton extends JButton {

	public TooltipButton(HandlerAction aAction) {
		super(aAction);
		setText("");
		setRequestFocusEnabled(false);
	}

	/**
	 * @see java.awt.Component#hasFocus()
	 */
	@Override
	public boolean hasFocus() {
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		String s = null;
		if (tooltipProvider != null) {
			s = tooltipProvider.getTooltip(this);
			// A null from the provider falls through to the tooltip set on the button itself.
			if (s != null) {
				return s;
			}
		}
		return super.getToolTipText();
	}

	private TooltipProvider tooltipProvider;

	/**
	 * @return the tooltipProvider
	 */
	public TooltipProvider getTooltipProvider() {
		return tooltipProvider;
	}

	/**
	 * @param p the tooltipProvider to set
	 */
	public void setTooltipProvider(TooltipProvider p) {
		tooltipProvider = p;
	}

}
