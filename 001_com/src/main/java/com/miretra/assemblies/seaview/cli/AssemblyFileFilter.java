package com.miretra.assemblies.seaview.cli;

import java.io.File;
import java.io.FilenameFilter;

/**
 * CLI file filter
 */
public class AssemblyFileFilter implements FilenameFilter {

  @Override
  public boolean accept(File dir, String name) {
    // Accepts .dll and .exe names in any letter case and rejects null names.
    return (name != null &&
            (name.toLowerCase().endsWith(".dll") || 
             name.toLowerCase().endsWith(".exe"))); 
  }
  
}
