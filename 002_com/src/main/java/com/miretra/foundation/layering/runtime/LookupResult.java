package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Filter;
import com.miretra.foundation.layering.LayeringCell;

class LookupResult {

  LayeringCell found;
  Filter match;
  final RuntimeLayering owner;
  
  LookupResult(RuntimeLayering owner) {
    this.owner = owner;
  }
  
  boolean isBlocked() {
    // Blocked once the current match has no wildcard (no later filter can be more specific); no
    // match yet never blocks.
    return match != null ? !match.hasWildcard() : false; 
  }
  
}
