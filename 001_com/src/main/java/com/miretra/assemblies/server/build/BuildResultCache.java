/*
 * Bounds the controller's build results to the five most recently inserted ids: being insertion
 * ordered, each put that grows the map past five evicts its oldest entry.
 */
package com.miretra.assemblies.server.build;

import com.miretra.foundation.codemap.data.BuildResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps only the most recent build results.
 */
class BuildResultCache extends LinkedHashMap<Integer, BuildResult>
{
    final ControllerService controller;

    BuildResultCache(ControllerService controller, int initialCapacity)
    {
        super(initialCapacity);

        this.controller = controller;
    }

    private static final int MAX_ENTRIES = 5;

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest)
    {
        return size() > MAX_ENTRIES;
    }

}
