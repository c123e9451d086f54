/*
 * Checks that after setting a detail component the title bar holds exactly its label followed by
 * that component, in that order.
 */
package com.miretra.widgets.o;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Component;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class TitleBarTest {

  @Test
  void aNewDetailComponentReplacesTheOldOne() {
    TitleBar bar = new TitleBar();
    JButton detail = new JButton("x");
    bar.setDetailComponent(detail);
    assertArrayEquals(new Component[] {bar.getLabel(), detail}, bar.getComponents());
  }
}
