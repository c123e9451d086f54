package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.util.pattern.FormatSpec;

/**
 * provides the interface between a <code>LayeringSystem</code> and those classes
 * responsible for backing logical structures presented by the layering system with
 * filter definitions.
 *
 */
public interface PatternProvider
{
  
  /**
   * Type names for pattern implementations, in the sense of getTypeFor. As interface fields they
   * are implicitly public static final.
   */
  static final String bundleType = "bundle";
  static final String classType = "class";
  
  /**
   * @return the pattern string underlying the specified element
   */
  public String getPatternFor(HiNode element);
  
  /**
   * @return the model tree node corresponding to the specified structural element
   */
  public HiNode getHiNodeFor(LayerSource element, HierarchyModel tree);
  
  /**
   * @return the pattern implementation class for the pattern with the
   * specified underlying structural element
   */
  public String getTypeFor(LayerSource element);
  
  /**
   * @return the pathname separator
   */
  public char getHStringSeparator();
  
  /**
   * fixes the pattern format as necessary
   */
  public FormatSpec makeWellFormed(FormatSpec fs);
  
  /**
   * @param element excludes relative to element
   * @return the excludes pattern string for the specified element
   */
  public String getExcludesPatternFor(HiNode element);
  
}
