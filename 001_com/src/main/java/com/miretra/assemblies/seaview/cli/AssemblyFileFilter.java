package com.miretra.assemblies.seaview.cli;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * CLI file filter, for listing a directory and for the assembly chooser
 */
public class AssemblyFileFilter extends FileFilter implements FilenameFilter {

  @Override
  public boolean accept(File dir, String name) {
    // Accepts .dll and .exe names in any letter case and rejects null names.
    return (name != null &&
            (name.toLowerCase().endsWith(".dll") || 
             name.toLowerCase().endsWith(".exe"))); 
  }

  /**
   * The chooser also shows directories, so the user can open them.
   */
  @Override
  public boolean accept(File file) {
    return file.isDirectory() || accept(file.getParentFile(), file.getName());
  }

  @Override
  public String getDescription() {
    return "Assemblies (*.dll, *.exe)";
  }
  
}
