/*
 * Runs on the event thread after PomParseTask, giving the details list the modules the task stored
 * on the panel and giving the artifact selector the parsed dependencies.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.ProjectContext;

class PomModelUpdate implements Runnable {

  final PomParseTask parser;
  
  PomModelUpdate(PomParseTask pmr,  ProjectContext pc) {
    this.parser = pmr;
    this.context = pc; 
  }
  
  @Override
  public void run() {
    parser.panel.targetList.setProjects(parser.panel.modules);
    parser.panel.targetSelector.setArtifacts(context.getDependencies());
  }
  
  private final ProjectContext context;
}
