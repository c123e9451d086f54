/*
 * Simulates selecting an outlook bar's last item, then removes items and checks that the selected
 * index and centre panel stay in step.
 */
package com.miretra.widgets.g;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class OutlookBarTest {

  @Test
  void removingItemsAfterTheLastIsClickedKeepsTheBarWhole() {
    OutlookBar bar = new OutlookBar();
    JPanel three = OutlookBar.createPanel("Three");
    bar.addItem("One", OutlookBar.createPanel("One"));
    bar.addItem("Two", OutlookBar.createPanel("Two"));
    bar.addItem("Three", three);
    // a click on the last entry, the bottom panel's last button
    Container bottom = (Container) ((BorderLayout) bar.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    // Calls the listener directly with a south-panel button as source, so no real click is needed.
    bar.actionPerformed(new ActionEvent(bottom.getComponent(1), ActionEvent.ACTION_PERFORMED, "Three"));
    assertEquals(2, bar.getSelectedIndex());

    // Removing an item ahead of the selection shifts the index from 2 to 1, with panel three still
    // centred.
    bar.removeItem("One");
    assertEquals(1, bar.getSelectedIndex());
    assertEquals(three, ((BorderLayout) bar.getLayout()).getLayoutComponent(BorderLayout.CENTER));

    bar.removeItem("Two");
    bar.removeItem("Three");
    assertEquals(null, ((BorderLayout) bar.getLayout()).getLayoutComponent(BorderLayout.CENTER));
  }
}
