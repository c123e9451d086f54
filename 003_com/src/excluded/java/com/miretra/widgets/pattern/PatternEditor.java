package com.miretra.widgets.pattern;

import com.miretra.wildcard.ParseContext;

import java.awt.Component;

/**
 * Implementations of this interface are able to provide nice
 * GUI's for building wildcard patterns, whether using the
 * default syntax or something more complex.
 */
public interface PatternEditor {
  /**
   * Lets the user define the input and output patterns.
   * 
   * @return  <code>true</code> if the user clicked OK, otherwise false.
   */
  public boolean edit(ParseContext rule, String title, Component parent);
}
