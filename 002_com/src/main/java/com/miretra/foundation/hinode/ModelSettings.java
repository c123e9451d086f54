package com.miretra.foundation.hinode;

import com.miretra.util.pattern.RuleEntry;

import java.util.List;

/**
 * Tokens container
 */
public interface ModelSettings { 
  /**
   * Tokens provide a mapping for equivalent values
   */
  public List<RuleEntry> getTokens();

}
