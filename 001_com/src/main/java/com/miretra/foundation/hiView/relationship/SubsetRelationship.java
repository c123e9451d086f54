package com.miretra.foundation.hiView.relationship;

import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;

import java.util.Iterator;

/**
 * A detail-mode relationship that picks edges from another relationship by
 * filtering on the endpoints.  In particular, edges must have endpoints 
 * that are either restricted to a particular node, or have no restriction
 * on that node.
 */
public class SubsetRelationship extends Relationship {

    private final Relationship base;
    
    private final HiNode[] restrictions = new HiNode[2];

    public SubsetRelationship(
            Relationship base, HiNode[] ends) {
        
        // ends must have at least two entries.
        this(base, ends[0], ends[1]);

    }
    
    public SubsetRelationship(
            Relationship base, HiNode e0, HiNode e1) {
        
        super(true);
        
        // Members are edge nodes picked from the base, so the base must be directed, in detail
        // mode.
        if (base == null || !base.isDetailed())
            throw new IllegalArgumentException("SubsetRelationship requires a valid base relationship in detail mode");
            
        this.base = base;
        
        restrictions[0] = e0;
        restrictions[1] = e1;

        Iterator i = base.getItems().iterator();
        while (i.hasNext()) {
            EdgeItem en = (EdgeItem) i.next();
            if (matchesEnd(en, (byte) 0) && matchesEnd(en, (byte) 1))
                super.addItem(en);
        }
        
        this.freeze();
        
    }
    
    private boolean matchesEnd(EdgeItem en, byte side) {
        
        // A null restriction accepts any end; otherwise the end must lie under the restricting
        // node.
        return restrictions[side] == null 
            || en.getNode(side).hasAncestor(
                    restrictions[side]);

    }
    
    
    /** 
     * The implementation just delegates to the base relationship for this side, respecting restriction
     * 
     * @see com.miretra.foundation.hiView.Relationship#getEnds(byte)
     */
    @Override
    public HiNode[] getEnds(byte side) {
        
        // A restricted side reports only its restricting node.
        return restrictions[side] == null ? base.getEnds(side) : new HiNode[] {
           restrictions[side]
        };

    }
    
    @Override
    public String getEndName(byte side) {
        
        return restrictions[side] == null ? base.getEndName(side) :
            restrictions[side].toString();
        
    }

}
