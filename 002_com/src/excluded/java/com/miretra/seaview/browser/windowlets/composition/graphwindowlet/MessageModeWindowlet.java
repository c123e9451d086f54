/*
 * Placeholder mode that shows only a message label, aligned top-left on a white background, which
 * the graph windowlet switches to when there is no graph to show. It contributes no menu items,
 * contents or saved settings and ignores model events.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiModel;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.util.properties.Options;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingConstants;

public class MessageModeWindowlet extends GraphViewBase_Abstract {

  
  
  /**
   * Public so the graph windowlet can set the text; each switch to this mode from that windowlet
   * sets the text first.
   */
  public final JLabel messageLabel = new JLabel("Messages go here");

  

  public MessageModeWindowlet(GraphHost parent, RegionalController browserController) {
    
    super(parent, browserController);
    
    messageLabel.setVerticalAlignment(SwingConstants.TOP);
    messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
    messageLabel.setBackground(Color.WHITE);
    messageLabel.setOpaque(true);
    // Insets the text 13 pixels from the top and left edges.
    messageLabel.setBorder(BorderFactory.createEmptyBorder(13, 13, 0, 0));
    
  }

  
  
  
  @Override
  public Component getComponent() {
    return messageLabel;
  }

  
  @Override
  public void addMenuItems(JMenu m) {
    // do nothing
  }
  
  
  @Override
  public void modelOpened(HiModel m) {
    // do nothing    
  }

  @Override
  public void modelChanged(HiModel m, ViewUpdate u) {
    // do nothing    
  }

  @Override
  public void modelClosed(HiModel m) {
    // do nothing    
  }


  @Override
  public Contents getContents() {
    return null;
  }

  
  @Override
  public void loadProperties(Options options) {
    // do nothing
  }

  @Override
  public void saveProperties(Options options) {
    // do nothing
  }

}
