/*
 * Radio button whose HTML label shows a setting name in bold with a smaller description on the
 * line below, and which always reports itself as unfocused.
 */
package com.miretra.tools.build;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class HtmlRadioButton extends JRadioButton {

    public HtmlRadioButton(String setting, String description, boolean isSelected) {
        super("<html><b>" + setting + "</b>" + "<br>"
                + "<font size='3'>" + description, isSelected);
        // put help text above
        this.setVerticalTextPosition(SwingConstants.TOP);
    }


    @Override
    public boolean hasFocus() {
        return false;
    }
}
