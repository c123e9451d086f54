package com.miretra.assemblies.plugin;

import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.foundation.restructuring.api.IAction;

import java.util.List;

/**
 * The results of a build: its diagrams, its violations, its actions and its offenders.
 */
public interface IBuildData {

    /**
     * The readers that BuildDataFactory gives read these afresh from the data directory on each
     * load.
     */
    List<IDiagram> getBuildDiagrams();

    List<IViolation> getBuildViolations();

    List<IAction> getBuildActionsList();

    List<IOffender> getBuildOffenders();
}
