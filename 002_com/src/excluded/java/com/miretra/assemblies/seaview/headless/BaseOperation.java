/*
 * Abstract Operation subclass that only passes its name to Operation.
 */
package com.miretra.assemblies.seaview.headless;

public abstract class BaseOperation extends Operation {
  
  public BaseOperation(String name) {
    super(name);
  }
  
}
