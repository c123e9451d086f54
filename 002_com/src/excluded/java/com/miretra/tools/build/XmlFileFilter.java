/*
 * File chooser filter that shows directories, so the user can browse, and files whose names end in
 * ".xml"; the match is case-sensitive and null is rejected.
 */
package com.miretra.tools.build;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter {

  final OpenProjectAction owner;

  XmlFileFilter(OpenProjectAction action) {
    this.owner = action;
  }

  public String getDescription() {
    return "XML configuration files";
  }

  public boolean accept(File file) {
    if (file != null && (file.isDirectory() || file.getName().endsWith(".xml"))) {
      return true;
    }
    return false;
  }
}
