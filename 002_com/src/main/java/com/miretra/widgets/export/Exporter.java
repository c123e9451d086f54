package com.miretra.widgets.export;

/**
 * Defines an object that can be rendered to an external medium.
 * @see ImageSource
 * @see TextExport
 */
public interface Exporter {

  /**
   * Is UI oriented.
   * @return eq. "Text Messages"
   */
  public String getName();

  /**
   * To determine file extension.
   * @return "csv" or "html" etc.
   */
  public String getExtension();

}
