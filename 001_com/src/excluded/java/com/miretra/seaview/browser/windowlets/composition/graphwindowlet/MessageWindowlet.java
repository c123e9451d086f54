package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.BrowserSelection;
import com.miretra.seaview.browser.ModelChangeEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.properties.Options;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingConstants;

/**
 * <p>Just a place for info messages.</p> 
 *
 */
public class MessageWindowlet
  extends GraphPane {

  
  /**
   * Public so the host windowlet can set the text when it switches to this pane.
   */
  public final JLabel messageLabel;
  
  
  public MessageWindowlet(
    GraphPaneHost parent,
    RegionalController _c
  ) {
    
    super(parent, _c);
    
    // Placeholder text only. The host overwrites it, using an empty or null string or the empty
    // message, before showing this pane.
    messageLabel = new JLabel("Messages go here");
 
    messageLabel.setVerticalAlignment(SwingConstants.TOP);
    messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
    messageLabel.setBackground(Color.WHITE);
    messageLabel.setOpaque(true);
 
    // A 13-pixel inset on the top and left only.
    messageLabel.setBorder(BorderFactory.createEmptyBorder(13,13,0,0));
    
  }
    
   
  /**
   * @see GraphPane#getComponent()
   */
  @Override
  public Component getComponent() {
    
    return messageLabel;
    
  }
  
  
  
  // -------------------- menus ---------------------------

  @Override
  public void fillOptionsMenu(JMenu menu) {
    
  }



  // ----------------- signals from the domain model ----------------

  @Override
  public void treeOpened(ViewTree t) {
  }

  @Override
  public void treeChanged(ViewTree t, ModelChangeEvent e) {
  }

  @Override
  public void treeCleared(ViewTree t) {
  }


  /**
   * @see GraphPane#getPaneSelection()
   */
  @Override
  public BrowserSelection getPaneSelection() {
    // With no selection to offer, the host's selection context is always null while this pane is
    // active.
    return null;
  }


  @Override
  public void restoreOptions(Options o) {    
  }

  @Override
  public void saveOptions(Options o) {    
  }
  
  
  

}
