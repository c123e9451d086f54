/*
 * Popup context that resolves the popup's value to its origin hierarchy node and keeps custom
 * nodes apart from ordinary ones. getNode returns only ordinary nodes. getTarget returns the value
 * itself when it is a GraphletWrapper, otherwise the custom node, or null when there is none.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.custom.CustomNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuBuilder;

import java.awt.event.MouseEvent;

public class PopupEvent extends PopupContext {

    public PopupEvent(PopupMenuBuilder builder, MouseEvent me) {
        super(builder, me);
    }

    /**
     * Custom nodes give null here, so node-based contributors such as GoToMenu add nothing for
     * them.
     */
    public HiNode getNode() {
        HiNode hn = OriginResolver.findOrigin(super.getValue());
        return hn == null || hn instanceof CustomNode ? null : hn;
    }

    private CustomNode getCustomNode() {
        HiNode hn = OriginResolver.findOrigin(super.getValue());
        
        return hn != null && hn instanceof CustomNode?(CustomNode) hn:null;
    }

    public Object getTarget() {
        Object objReturn = super.getValue();
        if(objReturn instanceof GraphletWrapper)
            return objReturn;
        else
            return getCustomNode();
    }
}
