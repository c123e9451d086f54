/*
 * Holds a comma-separated pattern text and the Item it may belong to. resolve turns the text into
 * one PatternFilter per entry, using the context's path separator. Equality compares only the
 * text, whether against a String or against another ExpressionPattern.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.views.Item;
import com.miretra.util.pattern.GlobException;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ExpressionPattern implements LayerNode {

  private final String patternList;
  private final Item component;

  public ExpressionPattern(String patternList) {
    this(patternList, null);
  }

  public ExpressionPattern(String patternList, Item component) {
    this.patternList = patternList;
    this.component = component;
  }

  /**
   * parses the pattern list into a list of <code>PatternFilter</code> objects, one
   * for each comma delimited pattern
   */
  public ArrayList resolve(Context context) throws GlobException {

    // A null or blank text gives an empty list. Otherwise StringTokenizer skips empty runs between
    // commas and each token is trimmed, so "a.*, b" yields filters for "a.*" and "b".
    if (patternList != null && patternList.trim().length() > 0) {
      StringTokenizer tok = new StringTokenizer(patternList, ",");
      ArrayList panResults = new ArrayList();
      while (tok.hasMoreTokens()) {
        String token = tok.nextToken().trim();
        try {
          panResults.add(new PatternFilter(token,context.getSeparator()));
        } catch (com.miretra.util.pattern.PatternBaseException e) {
          // The first token that fails to parse aborts the whole call, and that token is carried
          // in the GlobException.
          throw new GlobException(e.getMessage(), token);
        }
      }
      return panResults;
    } else return new ArrayList();
  }
  
  public boolean isEmpty() {
    return patternList == null || patternList.trim().length() == 0;
  }

  public Object getSpec() {
    return patternList;
  }

  public Object getOwner() {
    return component;
  }

  public String getText() {
    return patternList;
  }
  
  public Item getComponent() {
    return component;
  }

  @java.lang.Override
  public String toString() {
    return patternList != null ? patternList : "";
  }
  
  @java.lang.Override
  public boolean equals(Object rhs) {
    // The owning component is ignored, so two patterns with the same text but different owners are
    // equal.
    if (rhs instanceof String) {
      if (rhs.equals(patternList)) {
        return true;
      }
    } else if (rhs instanceof ExpressionPattern) {
      if (patternList == null) {
        if (((ExpressionPattern) rhs).getSpec() == null) {
          return true;
        }
      } else if (patternList.equals(((ExpressionPattern) rhs).getSpec())) {
        return true;
      }
    }
    
    return false;
  }

}
