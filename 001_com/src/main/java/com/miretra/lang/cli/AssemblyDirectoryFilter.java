package com.miretra.lang.cli;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for picking directories that are searched for assemblies at any depth (see
 * AssemblyScanTask).
 */
class AssemblyDirectoryFilter extends FileFilter {

  @Override
  public boolean accept(File file) {
    // Plain files are hidden, so only a directory can be picked.
    return file.isDirectory();
  }

  @Override
  public String getDescription() {
    return "Directory for assembly search";
  }

}
