/*
 * Paints the vertical axis caption in the owner's text colour, turned a quarter turn so that it
 * reads upward, with 100 near the top.
 */
package com.miretra.foundation.restructuring.tangle;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

// draws the tangled axis

class TangledAxisLabel extends JLabel {

  private String text = "";
  final TangleChart owner;


  public TangledAxisLabel( TangleChart owner, String s, int align ) {
    this.owner = owner;
    text = s;
    // AA only sizes the label; paintComponent draws the stored caption instead.
    this.setText( "AA" );
  }


  public void paintComponent( Graphics g ) {
    Graphics2D g2 = ( Graphics2D ) g;
    g2.setPaint( owner.textColor );
    g2.rotate( -Math.PI / 2 );
    g2.translate( -this.getHeight(), this.getWidth() );
    for ( int i = 0; i < text.toCharArray().length; i++ ) {
      // Characters are placed one at a time, 8 pixels apart, starting a third of the way along the
      // height.
      g2.drawChars( text.toCharArray(), i, 1, this.getHeight() / 3 + ( i * 8 ), -this.getWidth() / 3 );
    }
    g2.drawString( "1", this.getHeight() - 24, -this.getWidth() / 3 );
    g2.drawString( "0", this.getHeight() - 16, -this.getWidth() / 3 );
    g2.drawString( "0", this.getHeight() - 8, -this.getWidth() / 3 );

  }
}
