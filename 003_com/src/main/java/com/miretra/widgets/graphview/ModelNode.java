/*
 * Lets canvas nodes expose their model object and tooltip text.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AttributeHolder;

public interface ModelNode {

    public AttributeHolder getModelNode();

    public String getTooltipText();
}
