/*
 * Nested grid of a LayerNode whose rows are CompositeCell components; leaf counts, weights and
 * items are summed across those rows, as LayerResolver does for a container.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Grid;

import java.util.ArrayList;
import java.util.List;

public class RuntimeDependency extends Grid implements Measurable {

    public RuntimeDependency(LayerNode parent) {
        super(parent);
    }
    
    /**
     * The cast fails for a row that is not a CompositeCell.
     */
    public CompositeCell getComponent(int i) {
        return (CompositeCell)super.getRow(i);
    }
    
    public int countLeaves() {
        int result = 0;
        for (int i = 0; i < rows.size(); i++)
            result += getComponent(i).countItems();
        return result;
    }
    
    public int totalWeight() {
        int result = 0;
        for (int i = 0; i < rows.size(); i++) {
            result += getComponent(i).sumWeights();
        }
        return result;
    }

    public List collectItems() {
        List result = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            result.addAll(getComponent(i).getItems());
        }
        return result;
    }
    
    
    /**
     * Forces recomputation of every component's weight.
     */
    void resetComponents() {
        for (int i = 0; i < rows.size(); i++) {
            getComponent(i).invalidateWeight();
        }  
    }
}
