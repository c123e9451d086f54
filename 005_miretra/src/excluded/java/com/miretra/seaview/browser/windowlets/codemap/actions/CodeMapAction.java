/*
 * Base for the code map actions. It holds the layer that getModel() returns and a results list
 * that subclasses fill from execute() with the targets of the commands they ran. By default an
 * action is not allowed and not applicable but can apply, and it has no parent.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.actions.LayerOperation;

import java.util.ArrayList;

public abstract class CodeMapAction extends LayerAction implements LayerOperation {

    protected final Container2 layer;

    protected ArrayList results = new ArrayList();


    public CodeMapAction(Container2 layer) {
        this.layer = layer;
    }

    @Override
    public boolean isAllowed() {
        return false;
    }

    @Override
    public boolean isApplicable() {
        return false;
    }

    @Override
    public boolean canApply() {
        return true;
    }

    @Override
    public Component2 getParent() {
        return null;
    }

    @Override
    public Container2 getModel() {
        return layer;
    }

    public ArrayList getResults() {
        return results;
    }
}
