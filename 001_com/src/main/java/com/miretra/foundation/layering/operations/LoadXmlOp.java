/*
 * Loads diagrams from an XML element into a layering model when getLabel is called, and returns
 * null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringModel;
import org.jdom.Element;

/**
 * Class LoadXmlOp is an op for calling LayeringModel.load(), optionally
 * resetting the model first.
 */
public class LoadXmlOp extends EditContext {

    public final LayeringModel target;
    public final Element element;
    public final boolean resetFirst;

    public LoadXmlOp(LayeringModel model, Element element, boolean resetFirst) {
        this.target = model;
        this.element = element;
        this.resetFirst = resetFirst;
    }

    @Override
    public boolean isValid() {return true;}

    /**
     * No single diagram is associated with this load, so null is reported.
     */
    @Override
    public Diagram getEvaluation() {
        return null;
    }

    @Override
    public String getLabel() {
        // With resetFirst set, the diagrams are cleared, passing false, before loading, so the
        // load runs on an emptied model.
        if(resetFirst)
            target.clearDiagrams(false);
        target.loadDiagrams(element);

        return null;
    }
}
