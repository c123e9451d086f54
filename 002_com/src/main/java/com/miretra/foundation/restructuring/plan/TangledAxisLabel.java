package com.miretra.foundation.restructuring.plan;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * vertical y axis with percent tick-marks
 */
class TangledAxisLabel extends JLabel {

	public TangledAxisLabel( MetricsPanel owner, String string, int align ) {

		super();
		this.owner = owner;
		text = string;
		// "AA" only gives the label a two-character preferred width. The real text is drawn
		// rotated in paintComponent.
		setText( "AA" );

	}

	/**
	 * Paints the label text rotated, one character at a time, and the tick marks.
	 */
	@Override
	public void paintComponent( Graphics g ) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint( owner.textColor );
		// After rotating and translating, x runs up the label's height.
		g2.rotate( -Math.PI / 2 );
		g2.translate( -getHeight(), (getWidth()) );
		for( int i = 0; i < text.toCharArray().length; i++ ) {
			// Characters are drawn one by one, 8 pixels apart.
			g2.drawChars( text.toCharArray(), i, 1, getHeight() / 3 + i * 8,
				-getWidth() / 3 );
		}
		// "100" is drawn as three single characters 8 pixels apart near the top end.
		g2.drawString( "1", getHeight() - 24, -getWidth() / 3 );
		g2.drawString( "0", getHeight() - 16, -getWidth() / 3 );
		g2.drawString( "0", getHeight() - 8, -getWidth() / 3 );

	}

	private String text = "";

	final MetricsPanel owner;

}
