/*
 * Marker type for inferred nodes and edges, adding nothing to HasInfo.
 */
package com.miretra.foundation.partition;

public interface ViewElement extends HasInfo {

}
