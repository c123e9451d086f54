/*
 * Node filter that accepts every node; its name and string form are both "global".
 */
package com.miretra.foundation.hiView;

/**
 * Scope-filter that accepts every node
 */
public class GlobalScope implements NodeFilter {

  @Override
  public boolean accepts(HiViewNode node) {
    return true;
  }

  @Override
  public String getName() {
    return toString();
  }

  @Override
  public String toString() {
    return "global";
  }

}
