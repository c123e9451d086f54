package com.miretra.widgets.cards;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows either its content or a message in the content's place. Components added with add(Component)
 * make up the content; the message card is a centred label.
 */
public class ContentPanel extends JPanel {

  private static final String CONTENT = "content";

  private static final String MESSAGE = "message";

  private final CardLayout cards = new CardLayout();

  private final JPanel content = new JPanel(new BorderLayout());

  private final JLabel message = new JLabel("", SwingConstants.CENTER);

  private boolean busy;

  public ContentPanel() {
    setLayout(cards);
    // The cards go in through addImpl with their names, because add(Component) here puts
    // components into the content instead.
    super.addImpl(content, CONTENT, -1);
    super.addImpl(message, MESSAGE, -1);
    cards.show(this, CONTENT);
  }

  /**
   * Adds the component to the content, filling it.
   */
  @Override
  public Component add(Component comp) {
    // BorderLayout lays out one component at CENTER, so only the component added last fills the
    // content.
    content.add(comp, BorderLayout.CENTER);
    return comp;
  }

  /**
   * Shows the content in place of any message.
   */
  public void showContent() {
    cards.show(this, CONTENT);
  }

  /**
   * Shows the content once a report is rendered into it.
   */
  public void showReport() {
    showContent();
  }

  /**
   * Shows the message in place of the content; a null message shows an empty card.
   */
  public void showMessage(String text) {
    // An empty string stands in for null so the label always gets a text.
    message.setText(text == null ? "" : text);
    cards.show(this, MESSAGE);
  }

  /**
   * While busy the panel shows the wait cursor.
   */
  public void setBusy(boolean busy) {
    this.busy = busy;
    // The cursor is set on the panel, so its children show it unless they set their own.
    setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
  }

  public boolean isBusy() {
    return busy;
  }

  /**
   * Loading keeps the panel busy until it ends.
   */
  public void setLoading(boolean loading) {
    // Loading and busy share one flag: ending the loading also ends the busy state.
    setBusy(loading);
  }

}
