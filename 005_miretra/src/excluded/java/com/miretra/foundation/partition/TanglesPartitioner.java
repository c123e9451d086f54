package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.StrongComponents;
import com.miretra.foundation.views.Item;

import java.util.Iterator;
import java.util.List;

/** 
 * Splits a group into one subgroup per tangle.
 */
public class TanglesPartitioner implements Partitioner
{

    private static final TanglesPartitioner INSTANCE = new TanglesPartitioner();

    public static final TanglesPartitioner getInstance()
    {
        return INSTANCE;
    }

    private TanglesPartitioner()
    {
    }

    public String getName()
    {
        return "Tangles partitioner";
    }

    public int getPriority()
    {
        return 1;
    }

    /**
     * Computes the tangles and, if any, moves the members of each tangle
     * into a new subgroup.
     * 
     * @param group PartitionGroup to be split
     * @return <code>true</code> if a split has been introduced and false otherwise
     */
    public boolean partition( PartitionGroup group )
    {
        // Flushing first makes the components reflect the current children.
        group.flushChildGraph();
        Graph childGraph = group.getChildGraph();

        StrongComponents comps = new StrongComponents( childGraph );

        int tangleCount = comps.getCount();

        // Each strong component gets its own subgroup, whatever its size.
        if ( tangleCount > 0 )
        {

            for ( int a = 0; a < comps.getCount(); a++ )
            {
                List branch = comps.getComponent( a );

                PartitionGroup sub = group.addSubgroup( this );
                for ( Iterator it = branch.iterator(); it.hasNext(); )
                {
                    GraphNode node = (GraphNode)it.next();
                    Item hge = (Item)node.holder;

                    // Detached before being added so an item never has two parents.
                    hge.detach();
                    sub.addChild( hge );
                }
            }

            // The old graph still lists the moved items as direct children.
            group.flushChildGraph();

            return true;
        }

        return false;
    }

}
