/*
 * Shows a text message over the whole of its own area in a single label that starts hidden; the
 * pane is its own layout manager and stretches every child to fill the space inside its insets.
 */
package com.miretra.widgets.carousel;

import com.miretra.widgets.WidgetSetup;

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

public class MessageOverlay extends JLayeredPane implements LayoutManager {

  private final JLabel label;
  
  public MessageOverlay(boolean useDefaultStyle) {
    super();
    setOpaque(true);
    
    setLayout(this);

    label = createLabel();
    // Layer 1 keeps the label above any component added without a layer, which goes on the default
    // layer 0.
    add(label,new Integer(1));
    
    // The default style replaces the label's top-left alignment and its 10-pixel top and left
    // padding from createLabel with a shared border and centred text.
    if(useDefaultStyle) {
      setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
      label.setBorder(WidgetSetup.createDefaultBorder());
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setVerticalAlignment(SwingConstants.CENTER);
    }
  }
  
  /**
   * Called from the constructor, so an override runs before the subclass's own field initialisers;
   * it must return a component ready to be added on layer 1.
   */
  protected JLabel createLabel() {
    JLabel l = new JLabel();
    l.setOpaque(true);
    l.setBackground(Color.WHITE);
    l.setVisible(false);
    l.setHorizontalAlignment(SwingConstants.LEFT);
    l.setVerticalAlignment(SwingConstants.TOP);
    l.setBorder(BorderFactory.createEmptyBorder(10,10,0,0));
    return l;
  }
  
  public JLabel getLabel() {
    return label;
  }
  
  public void showMessage(String message) {
    label.setText(message);
    showLabel();
  }
  
  public void showLabel() {
    label.setVisible(true);
  }
  
  public void hideLabel() {
    label.setVisible(false);
  }
  
  public boolean isLabelVisible() {
    return label.isVisible();
  }   

  public void layoutContainer(Container parent) {
    synchronized(parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int width = parent.getWidth()-(in.left+in.right);
      int height = parent.getHeight()-(in.top+in.bottom);
      for(int iA=0; iA<parent.getComponentCount(); iA++)
        parent.getComponent(iA).setBounds(in.left,in.top,width,height);      
    }
  }

  /**
   * Fixed sizes, whatever the children ask for.
   */
  public Dimension preferredLayoutSize(Container parent) {
    return new Dimension(100,100);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return new Dimension(0,0);
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }  

}
