/*
 * Operation that logs the machine identity after the base checks; it uses no repository, project
 * or arguments, and getConfigPath returns null, so no feature check runs.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.license.MachineIdentity;

public class MachineIdOperation extends Operation {
  
  public MachineIdOperation(String name) {
    super(name);
  }
  
  protected void reset() {
    
  }
  
  protected String getDescription() {
    return "Headless machine id retriever";
  }
  
  protected String getConfigPath() {
    return null;
  }
  
  protected void execute(OperationContext ctx) {
    super.execute(ctx);
    
    HeadwayLogger.info("Machine id is " + MachineIdentity.getMachineId().toString());
    
  }
  
}
