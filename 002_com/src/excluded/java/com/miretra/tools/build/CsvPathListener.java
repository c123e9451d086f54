package com.miretra.tools.build;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Copies the typed CSV path into the operation's outputFile on every key typed.
 */
class CsvPathListener extends KeyAdapter {
    final CheckArchitectureOperation owner;

    CsvPathListener(CheckArchitectureOperation architectureOperation) {
        owner = architectureOperation;
    }

    @Override
    public void keyTyped(KeyEvent evt) {
        // keyTyped fires before the typed character reaches the text, so this reads the text as it
        // was before that key.
        owner.outputFile = new File(owner.outputField.getText());
    }
}
