/*
 * File-chooser filter for one exporter, optionally tied to a fixed extension that replaces the
 * exporter's own; it labels itself from the exporter, matches files by name suffix, and reports
 * which export mode it fits.
 */
package com.miretra.widgets.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExportFileFilter
    extends FileFilter {
  
  final Exporter source;
  final String extension;
  
  ExportFileFilter(Exporter source, String extension) {
    this.source = source;
    this.extension = extension;
  }

  public String toString() {
    
    StringBuffer b = new StringBuffer(
        source.toString());
    
    if (extension != null) {
      b.append(" (").append(extension).append(")");
    }
    
    b.append("   ");
    
    return b.toString();
  }
  
  boolean acceptsMode(int mode) {
    if (source instanceof ImageSource) {
      // For image sources, mode 0 needs an explicit extension and any other mode needs none; a
      // filter built with "png" fits only mode 0.
      return mode == 0 ? extension != null : (extension == null);
    } else {
      return true;
    }
  }
  
  String getExtension() {
    return extension != null ? 
        extension : source.getExtension();
  }
  
  public String getDescription() {
    return new StringBuffer(
        source.getName())
        .append(" Files (*.")
        .append(getExtension())
        .append(")").toString();
  }
  
  public boolean accept(File pathname) {
    // Directories pass so the chooser can still browse into them.
    if (pathname.isDirectory()) {
      return true;
    }
    
    // Matching is a plain suffix test against the lowercased file name.
    String filename = pathname.getName().toLowerCase();
    String x = getExtension();

    return filename.endsWith(x); 
  }

}
