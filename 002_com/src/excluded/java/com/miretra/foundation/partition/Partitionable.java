package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Element2;

/**
 * Mixin of Element2 and HasInfo that a tagged item must implement.
 * 
 */

public interface Partitionable extends HasInfo, Element2 {
}
