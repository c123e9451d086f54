package com.miretra.widgets.carousel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Keeps at least one of two toggle buttons selected and reports changes through onChange.
 */
public abstract class ToggleGroup implements ActionListener {
    final JToggleButton[] buttons;

    /**
     * True only inside setState; actionPerformed returns early while it is set.
     */
    private boolean updating = false;

    public ToggleGroup(JToggleButton b1, JToggleButton b2) {
        this.buttons = new JToggleButton[2];

        this.buttons[0] = b1;
        this.buttons[1] = b2;

        b1.addActionListener(this);
        b2.addActionListener(this);
    }

    /**
     * Subclasses are notified via this method
     */
    protected abstract void onChange();

    /**
     * An integer with a value of {0,1,2,3}, where [bit0] is set when the first
     * button is selected and [bit1] when the second button is selected.
     */
    public int getState() {
        int result = 0;
        if (buttons[0].isSelected()) {
            // Bit 0 is the first button and bit 1 the second: both selected gives 1 + 2 = 3.
            result++;
        }

        if (buttons[1].isSelected()) {
            result += 2;
        }

        return result;
    }

    /**
     * Set state by integer as defined by {@link #getState}.
     */
    public void setState(int state) {
        // An unchanged state returns without calling onChange.
        if (state == getState()) {
            return;
        }
        updating = true;

        // State 0 and values outside 1 to 3 change no button but still call onChange.
        if (state == 3) {
            buttons[0].setSelected(true);
            buttons[1].setSelected(true);
        } else if (state == 1) {
            buttons[0].setSelected(true);
            buttons[1].setSelected(false);
        } else if (state == 2) {
            buttons[0].setSelected(false);
            buttons[1].setSelected(true);
        }

        updating = false;
        onChange();
    }

    public void actionPerformed(ActionEvent e) {
        if (updating) {
            return;
        }

        // A click that would clear both buttons selects the other one instead, so state 0 is never
        // reached by clicking.
        if (e.getSource() == buttons[0] && !buttons[0].isSelected() && !buttons[1].isSelected()) {
            buttons[1].setSelected(true);
        } else if (e.getSource() == buttons[1] && !buttons[1].isSelected() && !buttons[0].isSelected()) {
            buttons[0].setSelected(true);
        }

        onChange();
    }
}
