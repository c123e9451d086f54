/*
 * Adapts a FileSelector to a Swing file chooser filter: acceptance and extension come from the
 * selector, and the description is fixed.
 */
package com.miretra.widgets;

import com.miretra.util.io.FileSelector;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DescribedFileFilter extends FileFilter {

  final FileSelector selector;
  final String description;

  public DescribedFileFilter(FileSelector selector, String description) {
    this.selector = selector;
    this.description = description;
  }

  public boolean accept(File f) {
    return selector.accept(f);
  }

  public String getDescription() {
    return this.description;
  }
  
  /**
   * Extra to FileFilter; it passes back the selector's extension.
   */
  public String getExtension() {
    return this.selector.getExtension();
  }
}
