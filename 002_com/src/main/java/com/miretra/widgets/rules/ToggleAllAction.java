/*
 * Sets every rule's enabled flag to one value, fixed at construction, in one model update.
 */
package com.miretra.widgets.rules;


import java.awt.event.ActionEvent;

public class ToggleAllAction extends ButtonAction {

    final boolean activate;

    final RuleTable table;

    ToggleAllAction(RuleTable table, String name, boolean activate) {

        super(name);

        this.table = table;

        // Starts disabled; RuleTableListener turns it on once the table has rules.
        this.setEnabled(false);

        this.activate = activate;

    }

    public void actionPerformed(ActionEvent e) {

        table.model.setAllActive(activate);

    }

}
