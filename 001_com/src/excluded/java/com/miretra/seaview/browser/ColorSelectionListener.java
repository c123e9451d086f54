/*
 * Action listener that sets the owning window's color panel to the color at the combo box's
 * selected index. It does nothing while that window has no current image.
 */
package com.miretra.seaview.browser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorSelectionListener implements ActionListener {

    ColorSelectionListener(OSXAdapterTest parent) {
        this.adapter = parent;
    }

    public void actionPerformed(ActionEvent e) {
        if (adapter.currentImage != null) {
            int si = adapter.colorComboBox.getSelectedIndex();
            // The selected index is used directly as a position in the colors array.
            Color c = adapter.colors[si];
            adapter.colorPanel.setBackground(c);
        }
    }

    final OSXAdapterTest adapter;
}
