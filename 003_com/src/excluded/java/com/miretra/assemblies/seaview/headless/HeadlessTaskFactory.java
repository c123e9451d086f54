/*
 * Maps an operation name read from the configuration to a new task instance that carries that
 * name. An unrecognised name returns null instead of throwing. Note that "check-architecture" and
 * "report-architecture" create different classes.
 */
package com.miretra.assemblies.seaview.headless;

public class HeadlessTaskFactory {

  private HeadlessTaskFactory() {
  }
  
  static HeadlessOperation createTask(String name) {
    if (name.equals("publish")) {
      return new PublishTask(name);
    }
    else if (name.equals("check-architecture")) {
      return new CheckArchitectureTask(name);
    }
    else if (name.equals("report-summary"))
      return new SummaryReport(name);
    else if (name.equals("report-metrics"))
      return new MetricsReport(name);
    else if (name.equals("report-xs"))
      return new XsReport(name);
    else if (name.equals("check-xs"))
      return new CheckXsTask(name);
    else if (name.equals("show-machineid"))
      return new MachineIdRetriever(name);
    else if (name.equals("report-architecture"))
      return new ArchitectureChecker(name);
    else
      return null;
  }
}
