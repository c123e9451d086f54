/*
 * Maps an operation element's type string to a new Operation, passing the type as the operation's
 * name. Matching is exact and case-sensitive, and a null type throws on equals. An unknown type
 * returns null, which ConfigFile logs and skips.
 */
package com.miretra.assemblies.seaview.headless;

public class OperationFactory {
  
  static Operation createOperation(String type) {
    
    if (type.equals("publish"))
      return new Publisher(type);
    if (type.equals("check-architecture"))
      return new HeadlessArchitecturePublisher(type);
    if (type.equals("report-summary"))    
      return new SummaryReport(type);
    if (type.equals("report-metrics"))    
      return new MetricsReport(type);
    if (type.equals("report-xs"))    
      return new ReportXsOperation(type);
    if (type.equals("check-xs"))
      return new XsOffenderCheck(type);
    if (type.equals("check-actions"))
      return new ActionsChecker(type);
    if (type.equals("compare"))
      return new ProjectCompare(type);
    if (type.equals("compare-sandboxes"))
      return new SandboxCompare(type);
    if (type.equals("show-machineid"))
      return new MachineIdOperation(type);
    if (type.equals("report-architecture"))    
      return new ViolationsPublisher(type);
    if (type.equals("report-actions"))    
      return new ActionsCollector(type);
    if (type.equals("report-dependencies"))    
      return new DependenciesReport(type);
    
    return null;
  }
}
