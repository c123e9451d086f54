/*
 * Answers every filter id, null included, with NodeFilter.DEFAULT.
 */
package com.miretra.tools.build;

import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NodeFilterFactory;

public class NullNameLookup implements NodeFilterFactory {
  @Override
  public NodeFilter getFilter(String id) {
    return NodeFilter.DEFAULT;
  }
}
