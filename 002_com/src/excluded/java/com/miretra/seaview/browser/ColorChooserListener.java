/*
 * Sets the canvas background to the color in colors at the combo box's selected index, and only
 * while an image is loaded.
 */
package com.miretra.seaview.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChooserListener implements ActionListener {
   final OSXAdapterTest test;

   ColorChooserListener(OSXAdapterTest test) {
      this.test = test;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.test.currentImage != null) {
         this.test.canvas.setBackground(this.test.colors[this.test.colorCombo.getSelectedIndex()]);
      }
   }
}
