/*
 * Implements Filter by matching the text of objects against a wildcard pattern built from text and
 * a separator character. It compares specificity through a shared PatternComparator and falls back
 * to comparing text lengths when that comparison fails.
 */
package com.miretra.foundation.layering;

import com.miretra.wildcard.LiteralPattern;
import com.miretra.util.wildcard.PatternComparator;
import com.miretra.wildcard.PatternException;

/**
 * An implementation of {@link Filter} defined by a {@link LiteralPattern}. This
 * allows wildcards to be incorporated into filters.
 */
public class PatternFilter implements Filter {

  private final LiteralPattern pattern;
  private final boolean wildcard;

  
  public PatternFilter(String text, char separator) throws PatternException {
    pattern  = new LiteralPattern(text, separator);
    // Whether the pattern has a wildcard is computed once here, because the pattern field never
    // changes.
    wildcard = pattern.getWildcardCount() > 0;
  }
  
  public String toString() {
    return pattern.toString();
  }
  
  /* (non-Javadoc)
   * @see com.miretra.foundation.layering.Filter#hasWildcard()
   */
  public boolean hasWildcard() {
    return wildcard;
  }

  /* (non-Javadoc)
   * @see com.miretra.foundation.layering.Filter#matches(java.lang.Object)
   */
  public boolean matches(Object string) {
    // A null never matches. Any other object is matched through its toString text.
    return string == null ? 
        false :
        pattern.matches(string.toString());
  }

  private final static PatternComparator comparator = new PatternComparator();
  
  /* (non-Javadoc)
   * @see com.miretra.foundation.layering.Filter#isMoreSpecificThan(com.miretra.foundation.layering.Filter)
   */
  public boolean isMoreSpecificThan(Filter filter) {
 
    try {
      // If the other filter is not a PatternFilter, or the comparator throws, the catch falls back
      // to text length. For example, "a.*" (3 characters) is not more specific than "a.b.c" (5
      // characters).
      PatternFilter other = (PatternFilter)filter;
      
      return comparator.mostSpecific(pattern, other.pattern) == pattern; 
    }
    
    catch (Exception e) {
      System.err.println(
        "Unexpected error checking more specific filter. Stack trace to follow. Will use string length instead"
      );
        
      e.printStackTrace();
      
      return toString().length() > filter.toString().length();
    }
    
  }
  
  public LiteralPattern getPattern() {
    return pattern;
  }
  
}
