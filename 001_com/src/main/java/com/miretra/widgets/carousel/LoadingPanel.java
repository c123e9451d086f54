package com.miretra.widgets.carousel;

import com.miretra.widgets.DialogPositioner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;

/**
 * <p>A layered panel with a progress label that fills the panel.
 * The default label is left aligned and starts off as invisible;
 * in a bordered panel the label text is centred.</p>
 * 
 *
 */
public class LoadingPanel extends JLayeredPane
                          implements LayoutManager
{
  private final JLabel label;
  
  public LoadingPanel(boolean bordered) {
    setOpaque(true);
    setLayout(this);
    
    label = createLabel();
    // Layer 1 keeps the label above children added on the default layer 0.
    add(label,new Integer(1));
    
    if(bordered) {
      // These 3 px become the insets that layoutContainer subtracts from every child.
      setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

      // Replaces the 10 px top-left padding and the top-left alignment set in createLabel.
      label.setBorder(DialogPositioner.createDefaultBorder());
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setVerticalAlignment(SwingConstants.CENTER);
    }
  }
  
  /**
   * Creates the label used to tell the user that an operation is in progress.
   * @see #getLabel()
   */
  protected JLabel createLabel() {
    // Called from the constructor, so an override runs before subclass fields are initialized. For
    // bordered panels, its border and alignment are then replaced.
    JLabel label = new JLabel();
    label.setOpaque(true);
    label.setBackground(Color.WHITE);
    
    label.setVisible(false);
    label.setHorizontalAlignment(SwingConstants.LEFT);
    label.setVerticalAlignment(SwingConstants.TOP);
    label.setBorder(BorderFactory.createEmptyBorder(10,10,0,0));
    
    return label;
  }
  
  /**
   * @return The label that is responsible for showing the progress of an operation
   */
  public JLabel getLabel() {
    return label;
  }
  
  /**
   * Sets the message for the label and shows it.
   * @param text The message to display in the label
   */
  public void setMessage(String text) {
    // Shows the label even if it was hidden before.
    label.setText(text);
    showLabel();
  }

  public void showLabel() {
    label.setVisible(true);
  }

  public void hideLabel() {
    label.setVisible(false);
  }
  
  public boolean isMessageShown() {
    return label.isVisible();
  }
  
  /** gives each component of the container the whole area inside the insets */
  public void layoutContainer(Container parent) {
    synchronized(parent.getTreeLock()) {
      Insets resizeTo = parent.getInsets();
      // Every child, including the label, gets the same bounds. When visible, the opaque white
      // label covers what lies beneath.
      int fullWidth=parent.getWidth() - (resizeTo.left+resizeTo.right),
      fullHeight=parent.getHeight() - (resizeTo.top+resizeTo.bottom);
      
      for(int i=0;i<parent.getComponentCount();i++) {
        parent.getComponent(i).setBounds(resizeTo.left,resizeTo.top,fullWidth,fullHeight);
      }
    }    
  }
  
  /** a fixed preferred size of 100x100 */
  public Dimension preferredLayoutSize(Container parent) {
    // Children are ignored.
    return new Dimension(100,100);
  }
  
  public Dimension minimumLayoutSize(Container parent) {
    return new Dimension(0,0);
  }
  
  public void addLayoutComponent(String name,Component c) {}
  public void removeLayoutComponent(Component c) {}
}
