/*
 * Button action named "Source viewer" that queues a ShowViewerTask on the event thread; the viewer
 * field caches the dialog that task creates, so repeated clicks reuse one dialog.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * A Java source code viewer
 */
class
SourceViewerAction extends ButtonAction {

  SourceViewerAction(JLanguagePack pack) {
    super(pack.getController().getApplication().getActionFactory().createAction("Source viewer"));
    this.pack = pack;
  }

  SourceViewerDialog viewer = null;
  final JLanguagePack pack;
  
  @Override
  public void 
  performAction(Action ac) {
    SwingUtilities.invokeLater(new ShowViewerTask(this));
  }
}
