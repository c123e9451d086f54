package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * A Java source code viewer
 */
class
SourceViewerAction extends BoundActionHandler {

  /**
   * Binds the "Source viewer" action created through the context's action set to the pack's
   * command line viewer.
   */
  SourceViewerAction(JLanguagePack pack) {
    super(pack.getSeaview().getContext().getActions().createAction("Source viewer", pack.getCommandLineViewer()));
    this.pack = pack;
  }

  /**
   * Created on first show and reused afterwards.
   */
  SourceViewerDialog viewer = null;
  final JLanguagePack pack;
  
  @Override
  public void 
  attach(Action ac) {
    // Attaching only queues ShowViewerTask on the Swing event thread.
    SwingUtilities.invokeLater(new ShowViewerTask(this));
  }
}
