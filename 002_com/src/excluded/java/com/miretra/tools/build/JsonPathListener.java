package com.miretra.tools.build;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Copies the typed JSON path into the operation's jsonFile on every key released.
 */
class JsonPathListener extends KeyAdapter {
    final CheckArchitectureOperation owner;

    JsonPathListener(CheckArchitectureOperation architectureOperation) {
        owner = architectureOperation;
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        // As with the CSV listener, this reads the field text after the current key is applied.
        owner.jsonFile = new File(owner.jsonOutputField.getText());
    }
}
