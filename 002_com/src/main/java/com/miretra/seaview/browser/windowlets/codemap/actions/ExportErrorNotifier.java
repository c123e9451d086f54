/*
 * Runnable that ExportTransformationsAction queues with invokeLater to show an export write
 * failure as an error dialog over the given component.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.awt.Component;

import javax.swing.JOptionPane;

class ExportErrorNotifier implements Runnable {

    final ExportTransformationsAction owner;
    private final Component component;
    private final Exception error;

    ExportErrorNotifier(ExportTransformationsAction owner, Component component, Exception error) {
        this.owner = owner;
        this.component = component;
        this.error = error;
    }

    /**
     * The exception is appended through its toString, so the dialog shows its class name and
     * message.
     */
    @Override
    public void run() {
        // The exception text follows a blank line.
        JOptionPane.showMessageDialog(component, "Error writing file\n\n" + error, "Export", JOptionPane.ERROR_MESSAGE, null);
    }
}
