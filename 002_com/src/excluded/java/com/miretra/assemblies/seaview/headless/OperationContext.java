package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.BaseLauncher;

import java.io.File;

/**
 * Carries the launcher and the base directory used to resolve "const(THIS_FILE)".
 */
public class OperationContext {
  
  private final BaseLauncher assembly;
  private final File baseDir;
  
  public OperationContext(BaseLauncher assembly, File file) {
    this.assembly = assembly;
    
    // set the baseDir to a valid file. If null, set to current dir
    baseDir = file != null? file.getParentFile():new File(".");
    
  }
  
  public BaseLauncher getAssembly() {
    return assembly;
  }
  
  public File getBaseDir() {
    return baseDir;
  }
}
