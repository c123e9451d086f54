/*
 * Draws the horizontal axis label under the scatter plot in the owning MetricsPanel's text colour:
 * "0" at the left, "100" near the right edge, and the caption starting at the middle.
 */
package com.miretra.foundation.restructuring.plan;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * x axis with percent tick-marks
 */
class FatAxisLabel extends JLabel {

	public FatAxisLabel( MetricsPanel owner, String text, int align ) {

		super( text, align );
		this.owner = owner;
		this.text = text;

	}

	/**
	 * Paints the tick marks and label.
	 */
	@Override
	protected void paintComponent( Graphics g ) {
		// JLabel's own painting is not called, so only these three strings appear. The "100" sits
		// 24 px from the right edge.
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint( owner.textColor );
		g2.drawString( "0", 4, 12 );
		g2.drawString( "100", getWidth() - 24, 12 );
		g2.drawString( text, getWidth() / 2, 12 );

	}

	private String text = "";

	final MetricsPanel owner;

}
