package com.miretra.assemblies.seaview.headless;

import com.miretra.common.license.MachineId;

/**
 * 
 * Simple operation that is used to retrieve the machine id used by the current instance.
 *
 */
public class MachineIdRetriever extends HeadlessOperation {
  
  public MachineIdRetriever(String name) {
    super(name);
  }
  
  @Override
  protected void reset() {
  }

  @Override
  protected String getTitle() {
    return "Headless machine id retriever";
  }

  @Override
  protected String getBuildFeature() {
    // Null build feature: this operation is not tied to a branded build feature.
    return null; 
  }
  
  @Override
  protected void configure(HeadlessContext arg0) throws Exception {
    super.configure(arg0);
    
    System.out.println("Machine id is " + MachineId.getCurrent().toString());
  }
}
