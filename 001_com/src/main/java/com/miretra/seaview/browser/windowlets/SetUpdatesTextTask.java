/*
 * Copies the HTML produced by the update check into the updates pane on the event dispatch thread.
 * The buffer is decoded with the platform default charset and trimmed. Afterwards the caret and
 * selection return to position 0, so the pane shows its top.
 */
package com.miretra.seaview.browser.windowlets;

import java.io.ByteArrayOutputStream;

class SetUpdatesTextTask implements Runnable {

    final ByteArrayOutputStream output;
    final UpdatesPanel updatesPanel;


    SetUpdatesTextTask(UpdatesPanel updatesPanel, ByteArrayOutputStream output) {
        this.updatesPanel = updatesPanel;

        this.output = output;
    }

    @Override
    public void run() {

        //************************************************************
        // Set this string in the JEditorPane
        //************************************************************
        updatesPanel.editorPane.setText(output.toString().trim());
        //************************************************************
        // and make sure the text starts from the beginning
        //************************************************************
        updatesPanel.editorPane.moveCaretPosition(0);
        updatesPanel.editorPane.select(0, 0);
    }
}
