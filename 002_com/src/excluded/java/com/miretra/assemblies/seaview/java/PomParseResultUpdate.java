/*
 * Event-thread runnable from PomParserThread that sends the context's modules to the details list
 * and its dependencies to the artifact selector, even after a failed parse.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.ProjectContext;

class PomParseResultUpdate implements Runnable {

  final PomParserThread parser;
  
  PomParseResultUpdate(PomParserThread parser, ProjectContext pc) {
    this.parser = parser;
    this.parser2 = pc;
  }
  
  @Override
  public void run( ) {
    parser.panel.targetList.setProjects(parser2.getModules());
    parser.panel.targetSelector.setArtifacts(parser2.getDependencies());
  }
  
  private final ProjectContext parser2;
}
