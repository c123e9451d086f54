package com.miretra.widgets.panels;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel that shows one of several components at a time, filling the panel. The component shown
 * last is the current card.
 */
public class CardPanel extends JPanel {

  /**
   * The component shown, or null before the first card is shown.
   */
  private Component current = null;

  public CardPanel() {
    super(new BorderLayout());
  }

  /**
   * Shows the given component in place of the current one. Showing the current card again does
   * nothing.
   */
  public void showCard(Component card) {
    // Compared by identity, so showing the same card again skips the remove and add; passing null
    // twice does nothing.
    if (card == current) {
      return;
    }
    if (current != null) {
      remove(current);
    }
    current = card;
    // A null card leaves the panel empty and becomes the current card.
    if (card != null) {
      add(card, BorderLayout.CENTER);
    }
    // Changing the children needs a new layout and paint before the change shows.
    revalidate();
    repaint();
  }

  /**
   * Same as {@link #showCard(Component)}.
   */
  public void show(Component card) {
    showCard(card);
  }

  /**
   * The component shown, or null if none.
   */
  public Component getCurrent() {
    return current;
  }

}
