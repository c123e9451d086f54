/*
 * Paints the horizontal axis caption in the owner's text colour: 0 at the left, 100 at the right,
 * and the caption starting at the middle.
 */
package com.miretra.foundation.restructuring.tangle;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

// draws the Fat axis

class FatAxisLabel extends JLabel {

  private String text = "";
  final TangleChart owner;


  public FatAxisLabel( TangleChart owner, String s, int align ) {
    super( s, align );
    this.owner = owner;
    text = s;
  }


  /**
   * Does not call the JLabel painting, so only these strings appear.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = ( Graphics2D ) g;
    g2.setPaint( owner.textColor );
    g2.drawString( "0", 4, 12 );
    g2.drawString( "100", this.getWidth() - 24, 12 );
    g2.drawString( text, this.getWidth() / 2, 12 );

  }

}
