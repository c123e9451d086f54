package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.LSRuntime;

/**
 * Non-present leaf op. Performing it removes this diagram from the diagram's layering model; a
 * null model throws.
 */
public class OpInitModel extends LayeringNode {

    final Diagram model;
    LSRuntime runtimeModel = null;

    public OpInitModel(Diagram model) {
        super();
        this.model = model;
    }

    /**
     * we don't present!
     */
    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Diagram getRowSource() {
        return model;
    }


    @Override
    public String getLabel() {
    	model.getModel().removeDiagram(model);

        return null;
    }

}
