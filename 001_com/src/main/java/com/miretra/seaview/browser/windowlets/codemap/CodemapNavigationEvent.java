/*
 * Variant of CodemapLayeringView that also carries two flags, showHidden and recursive, both fixed
 * at construction.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;

public class CodemapNavigationEvent extends CodemapLayeringView {
    final boolean showHidden;
    final boolean recursive;

    /**
     * Delegates to the full constructor with recursive set to false, so callers that only need the
     * showHidden flag get a non-recursive event.
     */
    public CodemapNavigationEvent(Object obj, HiNode hiViewNode, Diagram diagram, LayeringItem[] layeringItemArr, boolean z) {
        this(obj, hiViewNode, diagram, layeringItemArr, z, false);
    }

    public CodemapNavigationEvent(Object obj, HiNode hiViewNode, Diagram diagram, LayeringItem[] layeringItemArr, boolean z, boolean z2) {
        super(obj, hiViewNode, diagram, layeringItemArr);
        this.showHidden = z;
        this.recursive = z2;
    }
}
