/*
 * Plain text pane the graph windowlet shows when there is no graph to draw. It adds no menu items,
 * ignores every model signal, saves no options and offers no records.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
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
  extends GraphViewController {

  
  public final JLabel messageLabel;
  
  
  public MessageWindowlet(
    GraphWindowletHost parent,
    RegionalController _c
  ) {
    
    super(parent, _c);
    
    // GraphWindowlet replaces this text with null, an empty string or the empty-view message
    // before showing the pane.
    messageLabel = new JLabel("Messages go here");
 
    messageLabel.setVerticalAlignment(SwingConstants.TOP);
    messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
    messageLabel.setBackground(Color.WHITE);
    // A JLabel paints its background only when opaque, so this is needed for the white fill.
    messageLabel.setOpaque(true);
 
    // Insets the text 13 pixels from the top and left only.
    messageLabel.setBorder(BorderFactory.createEmptyBorder(13,13,0,0));
    
  }
    
   
  /**
   * @see GraphViewController#getComponent()
   */
  @Override
  public Component getComponent() {
    
    return messageLabel;
    
  }
  
  
  
  // -------------------- menus ---------------------------

  @Override
  public void populateMenu(JMenu menu) {
    
  }



  // ----------------- signals from the domain model ----------------

  @Override
  public void onGraphChanged(HierarchyModel t) {
  }

  @Override
  public void onNavigate(HierarchyModel t, NavigationFlags e) {
  }

  @Override
  public void onViewUpdated(HierarchyModel t) {
  }


  /**
   * @see GraphViewController#getRecords()
   */
  @Override
  public ViewRecordList getRecords() {
    // While this pane is active, the windowlet's view model is null.
    return null;
  }


  @Override
  public void restoreOptions(Options o) {    
  }

  @Override
  public void saveOptions(Options o) {    
  }
  
  
  

}
