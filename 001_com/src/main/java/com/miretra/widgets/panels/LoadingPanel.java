package com.miretra.widgets.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * A pane that lays a message, such as "Loading...", over its content. Content goes in with add,
 * on layer 0 unless another layer is given; every child fills the pane.
 */
public class LoadingPanel extends JLayeredPane {

  /**
   * Above the default layer 0, so the message paints over content added without a layer.
   */
  private static final Integer MESSAGE_LAYER = Integer.valueOf(10);

  private final JPanel messagePanel = new JPanel(new GridBagLayout());

  private final JLabel messageLabel = new JLabel();

  /**
   * @param showMessage whether the message shows from the start
   */
  public LoadingPanel(boolean showMessage) {
    setLayout(new FillLayout());
    // Opaque, so the content beneath does not show through the message.
    messagePanel.setOpaque(true);
    messagePanel.add(messageLabel);
    messagePanel.setVisible(showMessage);
    add(messagePanel, MESSAGE_LAYER);
  }

  public JLabel getMessageLabel() {
    return messageLabel;
  }

  /**
   * Shows the message over the content; an empty or null message shows the content alone
   */
  public void setMessage(String message) {
    messageLabel.setText(message);
    // Empty text hides the whole panel instead of leaving a blank opaque cover over the content.
    messagePanel.setVisible(message != null && message.length() > 0);
    revalidate();
    repaint();
  }

  /**
   * Hides the message, so that the content shows
   */
  public void showContent() {
    messagePanel.setVisible(false);
    revalidate();
    repaint();
  }

  /**
   * Ends the loading: the message goes and the content shows
   */
  public void finishLoading() {
    showContent();
  }

  /**
   * Sizes every child to the whole pane.
   */
  private static class FillLayout implements LayoutManager {

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
      // All children share the same bounds, so the pane prefers the largest width and the largest
      // height of any child.
      Dimension d = new Dimension(0, 0);
      for (Component c : parent.getComponents()) {
        Dimension p = c.getPreferredSize();
        d.width = Math.max(d.width, p.width);
        d.height = Math.max(d.height, p.height);
      }
      return d;
    }

    public Dimension minimumLayoutSize(Container parent) {
      // No minimum, so the pane may shrink to nothing.
      return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent) {
      for (Component c : parent.getComponents()) {
        // Children overlap exactly; the layer order alone decides which one shows on top.
        c.setBounds(0, 0, parent.getWidth(), parent.getHeight());
      }
    }
  }
}
