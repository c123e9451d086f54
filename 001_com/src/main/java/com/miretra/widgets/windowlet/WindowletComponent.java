package com.miretra.widgets.windowlet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The component that hosts a windowlet: its bar above its view. A click on the bar brings the
 * windowlet up, a double click is its action; subclasses decide what these do.
 */
public abstract class WindowletComponent extends JPanel {

  private static final Color SHOWN = new Color(120, 140, 180);

  private Windowlet windowlet;

  private boolean shown = false;

  public WindowletComponent() {
    super(new BorderLayout());
    // The one-pixel empty border takes the same space as the one-pixel line border used when
    // shown, so toggling the frame never shifts the layout.
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
  }

  public void setWindowlet(Windowlet w) {
    windowlet = w;
    JComponent bar = w.getContentComponent();
    if (bar != null) {
      add(bar, BorderLayout.NORTH);
      // Only the bar listens for clicks; clicks on the view below it neither bring the windowlet
      // up nor run its action.
      bar.addMouseListener(new BarClickHandler());
    }
    add(w.getComponent(), BorderLayout.CENTER);
    w.setContentHost(this);
  }

  public Windowlet getWindowlet() {
    return windowlet;
  }

  /**
   * The hosted windowlet's title (for example with a count of its items); the host shows it as
   * its tool tip.
   */
  public void setTitle(String title) {
    setToolTipText(title);
  }

  /**
   * Whether the hosted windowlet is the one brought up.
   */
  public boolean isShown() {
    return shown;
  }

  public void setFrameVisible(boolean isVisible) {
    shown = isVisible;
    setBorder(isVisible ? BorderFactory.createLineBorder(SHOWN, 1)
        : BorderFactory.createEmptyBorder(1, 1, 1, 1));
  }

  /**
   * Selecting the component brings its windowlet up.
   */
  public void setSelected(boolean selected) {
    // Deselecting does nothing here; only a true selection reaches onVisibilityChanged.
    if (selected) {
      onVisibilityChanged(true);
    }
  }

  public abstract void onVisibilityChanged(boolean newVisibility);

  public abstract void onAction();

  private class BarClickHandler extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
      // A double click first delivers a single click, so the windowlet is brought up before
      // onAction runs; counts of three or more select again.
      if (e.getClickCount() == 2) {
        onAction();
      } else {
        setSelected(true);
      }
    }
  }
}
