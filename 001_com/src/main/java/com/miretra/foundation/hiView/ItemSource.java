package com.miretra.foundation.hiView;

import com.miretra.util.pattern.RuleEntry;

import java.util.List;

/**
 * Supplies the entries used when building a view
 */
public interface ItemSource {

  /**
   * Entries the view is built from.
   */
  public List<RuleEntry> getItems();

}
