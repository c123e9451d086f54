/*
 * Subclass of CodemapLayeringView that adds nothing of its own; its constructor hands the source
 * object, node, diagram and layering items to the superclass unchanged.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;

public class CodemapMenuEvent extends CodemapLayeringView {
    public CodemapMenuEvent(Object obj, HiNode hiViewNode, Diagram diagram, LayeringItem[] layeringItemArr) {
        super(obj, hiViewNode, diagram, layeringItemArr);
    }
}
