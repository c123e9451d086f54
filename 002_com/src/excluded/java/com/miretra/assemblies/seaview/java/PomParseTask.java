/*
 * Parses the chosen pom off the event thread, with the dialog icon set busy meanwhile. It stores
 * the classpath, modules and source info on the panel and queues a widget update. Afterwards it
 * refreshes the table and validity, then uses the state left behind to decide whether to queue an
 * error or a warning dialog.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.ProjectContext;
import com.miretra.logging.HeadwayLogger;

import javax.swing.SwingUtilities;

class PomParseTask implements Runnable {

  final MavenPanel panel;
  
  PomParseTask(MavenPanel panel) { this.panel = panel; }

  @Override
  public void run() {

    ProjectContext pc = new ProjectContext(); 
    try {
      if (panel.dialog.getIcon() != null) {
        panel.dialog.getIcon().setBusy(true);
      }
      
      pc.scanProject(panel.pomFile);
      panel.project = pc.getClasspath();
      
      panel.modules = pc.getModules();
      
      javax.swing.SwingUtilities.invokeLater(new PomModelUpdate(this, pc));
      
      panel.pomInfo = pc.getSourceFiles();

    } catch (Exception e) {
      e.printStackTrace(System.err);
      HeadwayLogger.warning("Error in parsing pom file. " + panel.pomFile);
      // Clearing pomFile here is what selects the invalid-pom dialog below; a clean parse that
      // returns a null classpath selects the no-targets warning instead.
      panel.project = null;
      panel.pomFile = null;
    } finally {
      if (panel.dialog.getIcon() != null){
        panel.dialog.getIcon().setBusy(false);
      }
    }
    panel.populateTargets();
    panel.dataChanged();
    
    if (panel.pomFile == null) {
      SwingUtilities.invokeLater(new InvalidPomMessage(this));
    } else if (panel.project == null) {        
      SwingUtilities.invokeLater(new NoTargetsMessage(this));
    }
  }

}
