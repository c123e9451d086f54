/*
 * Menu bar that fills itself with a settable colour, white by default, after the standard
 * painting.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JMenuBar;

/**
 * A menu bar that fills itself with a settable background color.
 */

public class WindowletMenuBar extends JMenuBar {

  final Windowlet owner;

  Color background = Color.WHITE;

  public WindowletMenuBar(Windowlet owner) {
    super();
    this.owner = owner;

  }

  public void setBackgroundColor(Color background) {
    this.background = background;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2D = (Graphics2D) g;
    g2D.setColor(background);
    // The minus one leaves the last column and row unfilled: a 100 by 20 bar gets a 99 by 19 fill.
    g2D.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
  }
}
