package com.miretra.foundation.codemap;

/**
 * Marks the source of an edit that comes from a structure map, so a viewer can tell the map's own
 * edits from the edits made on its diagrams.
 */
public interface CodemapSource {

}
