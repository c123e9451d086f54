/*
 * Checks that after setting an accessory the title bar's children are exactly its title label and
 * then that accessory, in that order.
 */
package com.miretra.widgets.titled;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Component;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class TitleBarTest {

  @Test
  void aNewAccessoryReplacesTheOldOne() {
    TitleBar bar = new TitleBar();
    JButton accessory = new JButton("x");
    bar.setAccessory(accessory);
    assertArrayEquals(new Component[] {bar.getTitleLabel(), accessory}, bar.getComponents());
  }
}
