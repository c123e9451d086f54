package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Node;

/**
 * <p>Title: ModelNodeOp</p>
 *
 * <p>Description: A base class for actions that are carried out on the layered model,
 * but involve the manipulation of a Node.</p>
 *
 */
public abstract class ModelNodeOp extends EditContext {
    
    private final Diagram model;
    /**
     * Stays null until a subclass assigns it, so getSelectedCell returns null until then.
     */
    protected Node node = null;
    
    /**
     * The diagram is fixed at construction and returned unchanged by getModel.
     */
    public ModelNodeOp(Diagram inModel) {
        model = inModel;
    }

    @Override
    public boolean isModifiable() {
        return true;
    }
        
    /**
     * Method returns the item of the Node, or null if no Node is present.
     * @return {@link LayeringItem}
     */
    @Override
    public LayeringItem getSelectedCell() {
        // The selection is the Node's source item, not the Node itself.
        if(getNode() != null) {
            return getNode().getSource();
        } else {
            return null;
        }
    }
    
    @Override
    public Diagram getModel() {
        return model;
    }
    
    public Node getNode() {
        return node;
    }
}
