/*
 * Paints the MetricsPanel's points as a connected scatter plot over a gradient background. Each
 * repaint clears the panel, fills a gradient from the structured colour to the unstructured
 * colour, and writes the two legend words. It then rotates and shrinks the drawing before plotting
 * the owner's point list in order.
 */
package com.miretra.foundation.restructuring.plan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

/**
 * A scatter plot canvas
 */
class ScatterPanel extends JPanel {

	final MetricsPanel owner;

	public ScatterPanel( MetricsPanel owner ) {

		this.owner = owner;

	}

	@Override
	protected void paintComponent( Graphics g ) {
		int size = 100;
		// This is integer division: a 250 px wide panel gives xSize 2.0, and a panel under 100 px
		// gives 0, which puts every point on the 4 px margin.
		double xSize = (getWidth() / size);
		double ySize = (getHeight() / size);

		Graphics2D g2 = (Graphics2D) g;
		g2.clearRect( 0, 0, getWidth(), getHeight() );

		RenderingHints hints = new RenderingHints(
			RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		hints.put( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );

		g2.setRenderingHints( hints );
		g2.setPaint( new GradientPaint( getX(), getHeight(), owner.structuredColor,
			(int) (getWidth() * 0.6), (int) (getHeight() * 0.4), owner.unstructuredColor ) );
		g2.fillRect( 0, 0, getWidth(), getHeight() );
		g2.setPaint( Color.BLACK );
		// set up gradient legend
		g2.drawString( "Structured", 10, getHeight() - 10 );
		g2.drawString( "Unstructured", getWidth() - 75, 20 );
		AffineTransform reset = g2.getTransform();
		// Points are drawn after a quarter turn anticlockwise about the centre and a 0.91 scale.
		// The saved transform is restored at the end so later painting is unaffected.
		g2.rotate( -Math.PI / 2, getWidth() / 2, getHeight() / 2 );
		g2.setStroke( new BasicStroke( 1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
		g2.scale( 0.91, .91 );

		// now scale the points:
		for( int i = 0; i < owner.points.size(); i++ ) {
			GraphPoint point = owner.points.get( i );
			// Each point gets a 4 px dot and a line from the previous point. The first point is
			// then enlarged to 8 px in black, and the last to 8 px in blue.
			g2.fillOval( (int) point.scaleX( xSize ) - 2, (int) point.scaleY( ySize ) - 2, 4, 4 );

			if( i > 0 ) {
				GraphPoint point2 = owner.points.get( i - 1 );
				g2.drawLine( (int) point2.scaleX( xSize ), (int) point2.scaleY( ySize ),
					(int) point.scaleX( xSize ), (int) point.scaleY( ySize ) );

			}

			if( i == 0 ) {
				g2.fillOval( (int) point.scaleX( xSize ) - 4, (int) point.scaleY( ySize ) - 4, 8, 8 );
			} else {
				if( i == owner.points.size() - 1 ) {
					g2.setPaint( Color.BLUE );
					// last point
					g2.fillOval( (int) point.scaleX( xSize ) - 4, (int) point.scaleY( ySize ) - 4, 8, 8 );
					g2.setPaint( Color.black );
				}
			}
		}
		g2.setTransform( reset );

	}

	@Override
	public String getToolTipText( MouseEvent e ) {

		setToolTipText( "" );
		// The tooltip is blank wherever the cursor is.
		return "";

	}

}
