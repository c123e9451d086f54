/*
 * Sizes buttons in two passes: the first finds the widest preferred size, and the second fixes
 * each button to it and adds gaps. The second pass needs the first to be complete. The box has a
 * 30-pixel left margin, and the default gap is 5.
 */
package com.miretra.widgets.carousel;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;

/**
 * Creates a vertical box of buttons, all sized to the widest button. Null
 * entries become vertical glue.
 */
public class ButtonBoxes {
    public static Box createBox(JButton[] buttons) {
        return createBox(buttons, 5);
    }

    public static Box createBox(JButton[] buttons, int gap) {
        Dimension largest = null;

        // first find the widest preferred size
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                Dimension size = buttons[i].getPreferredSize();
                // The whole Dimension of the widest button is kept, so heights follow it too:
                // sizes 80x20 and 120x24 make every button 120x24.
                if (largest == null || size.width > largest.width) {
                    largest = size;
                }
            }
        }

        Box box = Box.createVerticalBox();
        box.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));

        // now size the buttons
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == null) {
                box.add(Box.createVerticalGlue());
            } else {
                // A strut goes before every button except the one at index 0, so a button that
                // follows glue still gets its gap.
                if (i > 0) {
                    box.add(Box.createVerticalStrut(gap));
                }

                // largest is null only when every entry is null, and then this branch never runs.
                buttons[i].setPreferredSize(largest);
                buttons[i].setMaximumSize(largest);
                buttons[i].setMinimumSize(largest);
                box.add(buttons[i]);
            }
        }

        return box;
    }
}
