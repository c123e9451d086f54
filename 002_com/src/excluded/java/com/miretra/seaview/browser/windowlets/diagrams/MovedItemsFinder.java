package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the <i>moved items</i> of a runtime layering.
 * The same finder instance can be used to find moved items for multiple
 * layerings.
 */
public class MovedItemsFinder{
    
    /**
     * Holds the layering for the call in progress; each findMovedItems call replaces it.
     */
    private com.miretra.foundation.layering.runtime.RuntimeLayering currentModel = null;
    private final RegionalController controller;
    private final com.miretra.foundation.layering.LayerFormatter layeringContext;
    
    public MovedItemsFinder(RegionalController owner){
        this.controller = owner;
        this.layeringContext = owner.getBrowser().getProject().getLanguage().getLayerFormatter();
    }
    
    /**
     * Finds the moved items in the <code>layering</code> passed in.
     */
    public List findMovedItems(com.miretra.foundation.layering.runtime.RuntimeLayering layering){
        currentModel = layering;
        return collectFromModel();
    }
    
    private List collectFromModel(){
       
        List results = new ArrayList();
        
        return filterMovable(currentModel.getCells());
    }
    
    private List filterMovable(List list){
        
        List filtered = new ArrayList();
        
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            // Every cell the layering returns must be a LayeringCell.
            LayeringCell cell = (LayeringCell) iter.next();
                        
            // ignore if there is no source
            // ignore if it is a bundle
            // ignore if it is hidden
            // ignore if it is still related to its source
            if(cell.getParentCell() != null && 
                !isBundle(cell.getParentCell()) && 
                !isHidden(cell) && 
                !isRelated(cell.getParentCell(), cell, true)){
                // The parent cell is recorded as from and the cell itself as to.
                filtered.add(new MovedItem(this, cell.getParentCell(), cell));
            }
        }
        
        return filtered;
        
    }
    
    private boolean isBundle(LayeringCell cell) {
        
        if("bundle".equals(this.layeringContext.formatElement(cell.getPattern()))){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Finds out whether a cell is an unused runtime cell.
     */
    private boolean isHidden(LayeringCell cell){
        
        // Only an LSRCell can be unused; other cell types are never hidden.
        if(cell instanceof com.miretra.foundation.layering.runtime.LSRCell && ((com.miretra.foundation.layering.runtime.LSRCell)cell).isUnused()){
            return true;
        }else{
            return false;
        }
        
        
    }
        
    /**
     * Tests whether the models represented by parent and child are in a
     * parent-child relationship or not by testing whether the parent's
     * filters match the child's pattern. Cells without a pattern count
     * as related.
     */
    private boolean isRelated(LayeringCell parent, LayeringCell child, boolean intermediateRelationships){
        
        if(parent.getPattern() == null || child.getPattern() == null){
            return true;
        }
        
        // When intermediateRelationships is true, a filter match alone is not enough: the resolved
        // model nodes must also be direct parent and child. A match that fails this check moves on
        // to the next filter.
        for(int i = 0; i < parent.getFilterCount(); i++){
            if(parent.getFilter(i).matches(child.getPattern())){
                // found a relation - include?
                if(!intermediateRelationships){
                    return true;
                }else{
                    // get the models and test for direct relationship
                    HiNode modelParent = layeringContext.resolveModel(parent.getPattern(), controller.getCurrentModel());  
                    HiNode modelChild = layeringContext.resolveModel(child.getPattern(), controller.getCurrentModel());
				
                    // test
                    if(modelChild != null && modelParent != null){
					if(modelChild.getParent2() == modelParent){
						return true;
					}					
				}
                }
            }
        }
        
       
        // No filter matched, or there were none, so the cell counts as moved.
        return false;
        
    }

    
}
