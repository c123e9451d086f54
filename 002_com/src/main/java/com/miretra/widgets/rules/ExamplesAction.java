/*
 * Shows the owning panel's examples text in an information dialog attached to this action's
 * button.
 */
package com.miretra.widgets.rules;


import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ExamplesAction extends ButtonAction {

    final RulesPanel owner;

    ExamplesAction(RulesPanel owner) {

        super("Examples");

        this.owner = owner;

    }

    public void actionPerformed(ActionEvent e) {

        JOptionPane.showMessageDialog(getButton(), owner.getExamplesText2(), "Examples", JOptionPane.INFORMATION_MESSAGE, null);

    }

}
