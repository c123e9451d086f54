/*
 * Paints the chart body: a gradient in the owner's two colours, two corner captions, and the
 * owner's points as dots joined in list order, with the first point enlarged and the last one
 * blue. Values are scaled so that 100 roughly spans the panel, and the drawing is turned a quarter
 * turn so that x grows upward.
 */
package com.miretra.foundation.restructuring.tangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;
import javax.swing.JPanel;

// paints the plot panel itself

class ChartPlotPanel extends JPanel {
  final TangleChart owner;


  public ChartPlotPanel( TangleChart owner ) {
    this.owner = owner;
  }


  protected void paintComponent( Graphics g ) {
    double width, height;
    width = this.getWidth();
    height = this.getHeight();
    // One percent of the width, so on a 200-pixel panel a value of 50 lands at 50*2+4 = 104
    // pixels.
    double xScale = width / 100;
    double yScale = height / 100;

    Graphics2D g2 = ( Graphics2D ) g;
    g2.clearRect( 0, 0, getWidth(), getHeight() );

    RenderingHints qualityHints = new RenderingHints( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    qualityHints.put( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
    g2.setRenderingHints( qualityHints );

    // Runs from the panel's x offset on the bottom edge toward 60% across and 40% down.
    GradientPaint gp = new GradientPaint( this.getX(), this.getHeight(), owner.gradientStart, ( int ) ( this.getWidth() * 0.6 ), ( int ) ( this.getHeight() * 0.4 ), owner.gradientEnd );
    g2.setPaint( gp );
    g2.fillRect( 0, 0, getWidth(), getHeight() );

    g2.setPaint( Color.BLACK );

    g2.drawString( "Structured", 10, this.getHeight() - 10 );
    JLabel label = new JLabel( "Unstructured" );
    g2.drawString( label.getText(), this.getWidth() - ( ( int ) ( label.getPreferredSize().getWidth() ) + 10 ), 20 );

    AffineTransform prev = g2.getTransform();
    // A minus quarter turn about the centre sends growing data x up the screen and growing data y
    // to the right.
    g2.rotate( -Math.PI / 2, this.getWidth() / 2, this.getHeight() / 2 );

    //Stroke for lines
    Stroke drawingStroke = new BasicStroke( 1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND );

    g2.setStroke( drawingStroke );

    //shrink the plot slightly so points stay inside the chart
    g2.scale( .91, .91 );

    for ( int i = 0; i < owner.points.size(); i++ ) {
      DataPoint p = owner.points.get( i );
      g2.fillOval( ( int ) p.scaledX( xScale ) - 2, ( int ) p.scaledY( yScale ) - 2, 4, 4 );
      if ( i > 0 ) {
        DataPoint p0 = owner.points.get( i - 1 );
        g2.drawLine( ( int ) p0.scaledX( xScale ), ( int ) p0.scaledY( yScale ), ( int ) p.scaledX( xScale ), ( int ) p.scaledY( yScale ) );
      }
      // A lone point gets only this black dot, because the blue end marker sits in an else branch.
      if ( i == 0 ) {
        g2.fillOval( ( int ) p.scaledX( xScale ) - 4, ( int ) p.scaledY( yScale ) - 4, 8, 8 );

      } else if ( i == owner.points.size() - 1 ) {
        g2.setPaint( Color.BLUE );
        g2.fillOval( ( int ) p.scaledX( xScale ) - 4, ( int ) p.scaledY( yScale ) - 4, 8, 8 );
        g2.setPaint( Color.black );
      }
    }
    // Restoring the saved transform stops the rotation and scaling from reaching later painting.
    g2.setTransform( prev );
  }
}
