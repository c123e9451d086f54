/*
 * Recolours the chart's status label as the pointer enters (blue) and leaves (cyan) it, and flips
 * a boolean flag on each click.
 */
package com.miretra.foundation.restructuring.tangle;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Listens for chart mouse over


class ChartHoverListener extends MouseAdapter {

  boolean clicked = false;
  final TangleChart owner;


  ChartHoverListener( TangleChart owner ) {
    this.owner = owner;
  }

  public void mouseClicked( MouseEvent me ) {
    clicked = !clicked;
  }


  public void mouseEntered( MouseEvent me ) {
    owner.statusLabel.setForeground( Color.BLUE );
  }


  /**
   * Cyan matches the colour buildPanel gives the label before any hover.
   */
  public void mouseExited( MouseEvent me ) {
    owner.statusLabel.setForeground( Color.CYAN );
  }

}
