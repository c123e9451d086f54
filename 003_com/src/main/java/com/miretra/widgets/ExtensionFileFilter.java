package com.miretra.widgets;

import com.miretra.a.archive.FileTypeSpec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A ExtensionFileFilter is a specific implementation of FileFilter: it uses the file's suffix to determine whether an object is
 * included in the filter or not, and returns a description that can be used to label an option in a JFileChooser.
 */
public class ExtensionFileFilter extends FileFilter {

  /**
   * Acceptance is delegated entirely to this spec.
   */
  final FileTypeSpec filter;
  final String description;

  /**
   * @param filter
   *          the filter to be practised by the extension file filter
   * @param desc
   *          the description that is to appear in the JFileChooser
   */
  public ExtensionFileFilter(FileTypeSpec filter, String desc)
  {
    this.filter = filter;
    this.description = desc;
  }

  /**
   * Returns true if the file has a suffix that this filter accepts, false otherwise.
   */
  @Override
  public boolean accept(File ff)
  {
    return filter.accept(ff);
  }

  /**
   * Returns the description which identifies this filter.
   */
  @Override
  public String getDescription()
  {
    return description;
  }

  /**
   * Returns the spec's first extension as this filter's name; the description is kept separately
   * for the chooser.
   */
  public String getFilterName()
  {
    return filter.getFirstExtension();
  }

}
