/*
 * Runnable that shows a modal error message for a failed export, parented on the given component.
 * ExportTransformationsAction.export queues it with SwingUtilities.invokeLater.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.awt.Component;

import javax.swing.JOptionPane;

class ExportErrorDialog implements Runnable {
  
  final Component component;
  final Exception error;
  final ExportTransformationsAction exportAction;
    
  ExportErrorDialog(ExportTransformationsAction exportAction, Component component, Exception failure) {
    
    this.exportAction = exportAction;
    this.component = component;
    error = failure;
    
    }


  @Override
  public void run() {

    // The text is a fixed heading followed by the exception's toString, and the null icon leaves
    // JOptionPane to pick its default error icon.
    JOptionPane.showMessageDialog(component, "Error writing file\n\n"+error,
      "Export", JOptionPane.ERROR_MESSAGE, null);
    
    }
    
  }
