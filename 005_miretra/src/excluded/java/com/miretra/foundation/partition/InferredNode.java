package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.util.keys.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * Node of the child graph of a partition group. Its holder is always a
 * {@link PartitionNode}.
 * 
 * @see PartitionGroup
 */
public class InferredNode extends GraphNode implements PropertyHolder
{

    /**
     * Created on the first put, so nodes without attributes take no map.
     */
    private Map attributes = null;

    public InferredNode( Graph ancestralGraph, Keyed keyHolder )
    {
        super( ancestralGraph, keyHolder );

        // Rejected at construction so getGroup and the cast in PartitionGroup never meet another
        // holder type.
        if ( ( keyHolder instanceof PartitionNode ) == false )
            throw new IllegalStateException(
                "KeyHolder to an InferredNode must be a HGNode" );
    }

    public boolean isPartitionGroup()
    {
        return holder instanceof PartitionGroup;
    }

    /**
     * Return the partition node held by this node, be it a group or an
     * entity.
     */
    public PartitionNode getGroup()
    {
        return (PartitionNode)this.holder;
    }

    public void putAttribute( Object key, Object value )
    {
        if ( attributes == null )
        {
            attributes = new HashMap( 1 );
        }

        if ( attributes.put( key, value ) != null )
        {
        }
    }

    public Object getAttribute( Object key )
    {
        return attributes == null ? null : attributes.get( key );
    }

    /** 
     * Shortcut over the group for the InferredNode
     */
    public RelationKind getAccumulator()
    {
        return getGroup().getAccumulator();
    }

    public String getDisplayName()
    {
        EntityNode entity = getGroup().asEntity();
        // Null for groups and for entities without a label.
        return entity != null && entity.getLabel() != null ? entity
            .getLabel() : null;
    }

}
