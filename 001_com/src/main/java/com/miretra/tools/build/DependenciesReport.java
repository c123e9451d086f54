/*
 * Output operation named report-dependencies that writes to report-dependencies.xml by default.
 * Its buildConfig adds nothing beyond FileOutputOperation's output-file argument.
 */
package com.miretra.tools.build;

import org.jdom2.Element;

public class DependenciesReport extends FileOutputOperation {

  public DependenciesReport() {
    // Assigned after the base constructors run; prepare later joins it to the output directory.
    fileName = "report-dependencies.xml";
  }

  @Override
  public String getName() {
    return "report-dependencies";
  }

  @Override
  public String getDisplayName() {
    return "Report Dependencies";
  }

  @Override
  public String getDescription() {
    return "This operation will output depedencies between the specified items to an XML file.";
  }

  @Override
  public Element buildConfig(HeadlessBuildConfig project) {
    return super.buildConfig(project);
  }

}
