/*
 * Thread started when saved settings name a root pom. It scans the file, stores only the classpath
 * on the panel and rebuilds the table. It then always queues PomParseResultUpdate, even after a
 * parse error, which is only logged.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.ProjectContext;
import com.miretra.logging.HeadwayLogger;

import javax.swing.SwingUtilities;

class PomParserThread extends Thread {

  PomParserThread(MavenPanel panel) {
    super(); 
    this.panel = panel;
  }
  
  @Override
  public void run( ) {

    ProjectContext pc = new ProjectContext();
    try {
      pc.scanProject(panel.pomFile);
      
      panel.project = pc.getClasspath();
      panel.populateTargets();
    }
    catch (Exception e) {
      HeadwayLogger.warning("Error in parsing root pom : " + panel.pomFile.getAbsolutePath());
    }
    SwingUtilities.invokeLater(new PomParseResultUpdate(this, pc));
  }
  
  final MavenPanel panel;
  
}
