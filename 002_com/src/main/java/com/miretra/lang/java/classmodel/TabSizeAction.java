/*
 * Asks for a tab size with a slider in a modal dialog and, on OK, applies the slider value to the
 * pane on the EDT.
 */
package com.miretra.lang.java.classmodel;

import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.action.ActionHandler;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JSlider;

/**
 * Button action that lets the user change the tab size shown in the
 * java source.
 *
 */
public class TabSizeAction extends ActionHandler {

    JSlider tabSlider;

    final JavaSourcePane pane;

    public TabSizeAction(JavaSourcePane pane) {
        super();
        this.pane = pane;
    }

    public void execute(Action action) {

        // Built once and kept, so later dialogs reopen at the slider's last position, even after
        // Cancel.
        if (tabSlider == null) {
            // Sizes 2 to 12, starting at 4.
            tabSlider = new JSlider(2, 12, 4);
            tabSlider.setMajorTickSpacing(2);
            tabSlider.setMinorTickSpacing(1);
            tabSlider.setPaintLabels(true);
            tabSlider.setPaintTicks(true);
            tabSlider.setSnapToTicks(true);

            try {
                // A pane size outside 2 to 12 is clamped by the slider.
                tabSlider.setValue(pane.getTabSize());
            } catch (Exception ignored) {
            }
        }

        int choice = JOptionPane.showOptionDialog(
                pane.container, tabSlider, "Tab Size",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null, null, null);

        if (choice == JOptionPane.OK_OPTION) {
            // apply the new size on the EDT
            EdtUtils.runOnEdtOrQueue(new TabSizeApplier(this), true);
        }


    }
}
