package com.miretra.tools.build;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Copies the typed CSV path into the operation's outputFile on every key released.
 */
class CsvPathListener extends KeyAdapter {
    final CheckArchitectureOperation owner;

    CsvPathListener(CheckArchitectureOperation architectureOperation) {
        owner = architectureOperation;
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        // keyReleased fires after the typed character reaches the text, so this reads the text
        // with that key.
        owner.outputFile = new File(owner.outputField.getText());
    }
}
