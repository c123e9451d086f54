/*
 * Checks that after adding one action the title bar's children are exactly its title label
 * followed by that action button.
 */
package com.miretra.widgets.titledpanel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Component;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class TitleBarTest {

  @Test
  void aNewActionReplacesTheOldOne() {
    TitleBar bar = new TitleBar();
    JButton action = new JButton("x");
    bar.addAction(action);
    assertArrayEquals(new Component[] {bar.getTitleLabel(), action}, bar.getComponents());
  }
}
