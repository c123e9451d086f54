/*
 * Placeholder graph view that shows only a white, top-left aligned message label. Every model
 * event, menu hook and state method does nothing, and selection queries return null.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.util.options.Options;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingConstants;

public class MessagePanelWindowlet extends GraphView {

  public MessagePanelWindowlet(GraphHost grapher, RegionalController rc) {
    super(grapher, rc);

    messageLabel.setVerticalAlignment(SwingConstants.TOP);
    messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
    messageLabel.setBackground(Color.WHITE);
    messageLabel.setOpaque(true);
    // Pads the text 13 from the top and left edges.
    messageLabel.setBorder(BorderFactory.createEmptyBorder(13,13,0,0));
    
  }

  /**
   * Field initializers run before the constructor body, so the label exists when it is styled
   * there.
   */
  public final JLabel messageLabel = new JLabel("Messages go here");

  @Override
  public Component getComponent() {
    return messageLabel;
  }

  @Override
  public void addMenuItems(JMenu menu) {
  }

  @Override
  public void onModelLoaded(Graph model) {
  }

  @Override
  public void onModelUpdated(Graph model, ViewFlags viewFlags) {
  }

  @Override
  public void onModelCleared(Graph prev) {
  }

  @Override
  public SourceSelection getSelection() {
    // Null here means this view never offers a selection.
    return null;
  }

  @Override
  public HierarchyNode getSelectedElement() {
    return null;
  }

  @Override
  public void restoreState(Options state) {
  }

  @Override
  public void saveState(Options state) {
  }

}
