/*
 * Pairs a button with its value and group. ActionButtonGroup finds an entry by button identity or
 * by value equality.
 */
package com.miretra.widgets.action;

import javax.swing.AbstractButton;

class ButtonEntry {


    final AbstractButton button;

    final Object value;

    final ActionButtonGroup group;


    ButtonEntry(ActionButtonGroup group, AbstractButton button, Object value) {

        this.group = group;

        this.button = button;

        this.value = value;

    }

}
