/*
 * Opaque label that always renders its text as HTML, inset four pixels on the top and left.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

class HtmlLabel
	extends JLabel
{
	final OffendersTable owner;

	HtmlLabel(OffendersTable table, String text)
	{
		this.owner = table;
		this.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		this.setOpaque(true);
		this.setAlignmentX(2.0F);
		this.setText(text);
	}

	@Override
	public void setText(String text)
	{
		// Swing treats any text starting with <html> as HTML, so no closing tag is added.
		super.setText("<html>" + text);
	}
}
