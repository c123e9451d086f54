/*
 * Subclass of CodemapLayeringView that adds no state or behaviour; its constructor passes the
 * source object, view node, diagram and layering items straight to the superclass.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;

public class CodemapLink extends CodemapLayeringView {
    public CodemapLink(Object obj, HiViewNode hiViewNode, Diagram diagram, LayeringItem[] layeringItemArr) {
        super(obj, hiViewNode, diagram, layeringItemArr);
    }
}
