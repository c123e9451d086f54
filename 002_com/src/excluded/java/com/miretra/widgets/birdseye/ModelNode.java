/*
 * Lets canvas and popup code get the model element and tooltip text behind a picked node.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.model.ModelElement;

public interface ModelNode {

    public ModelElement getEdge();

    public String getDescription();
}
