package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** 
 * Partitions a group into tangles and, optionally, splits the resulting
 * subgroups further.
 */
public class SmartPartitioner implements Partitioner
{

    protected final Partitioner tanglesPartitioner = TanglesPartitioner
        .getInstance();

    protected final Partitioner clustersPartitioner = ClustersPartitioner
        .getInstance();

    protected final Partitioner tagSplitter = new TagSplitter();

    protected final Partitioner orphanSplitter = new OrphanSplitter();

    /** 
     * Number of edges above which a group is split when the split is not
     * forced.
     */
    protected final int tangleThreshold;

    /** 
     * Number of edges above which a new subgroup is split again with the
     * orphan splitter.
     */
    protected final int clusterThreshold;

    /** Do we want to split the subgroups further, and may tangles be computed? */
    protected final boolean recurse, allowFallback;

    /**
     * Uses a tangle threshold of 30 and a cluster threshold of 100.
     */
    public SmartPartitioner()
    {
        // Recursing and allowing tangles by default.
        this( 30, 100, true, true );
    }

    public SmartPartitioner( boolean recurse )
    {
        this( 30, 100, recurse, true );
    }

    public SmartPartitioner( boolean recurse, boolean allowFallback )
    {
        this( 30, 100, recurse, allowFallback );
    }

    /**
     * Use this constructor to explicitly set the thresholds above which
     * groups are split further.
     */
    public SmartPartitioner( int tangleThreshold, int clusterThreshold,
        boolean recurse, boolean allowFallback )
    {
        this.tangleThreshold = tangleThreshold;
        this.clusterThreshold = clusterThreshold;
        this.recurse = recurse;
        this.allowFallback = allowFallback;

        ( (TagSplitter)this.tagSplitter ).setThreshold( tangleThreshold );
        ( (TagSplitter)this.orphanSplitter ).setThreshold( tangleThreshold );
    }

    public String getName()
    {
        return "Smart paritioner";
    }

    public int getPriority()
    {
        return 3;
    }

    /**
     * Partition the group, then flush its child graph.
     */
    public final boolean partition( PartitionGroup group )
    {
        partitionGroup( group );

        // Partitioners change the children, so the cached graph is thrown away after the whole
        // run.
        group.flushChildGraph();

        return true;
    }

    /**
     * Build the tangles of the group and, if recursion is enabled, split
     * the new subgroups further.
     */
    protected void partitionGroup( PartitionGroup group )
    {
        collectNewSubgroups( group, tanglesPartitioner, true );
        if ( this.recurse )
        {
            partitionSubgroups( group );
        }
    }

    private void partitionSubgroups( PartitionGroup group )
    {
        PartitionGroup[] tangleGroups = this.collectNewSubgroups( group,
            tagSplitter, false );

        // Groups with too many edges are split again and flattened when
        // that split produced subgroups.
        for ( int i = 0; i < tangleGroups.length; i++ )
        {
            PartitionGroup tangle = tangleGroups[i];

            // Only tangles with more than clusterThreshold edges (100 by default) are split again.
            if ( tangle.getChildGraph().getEdges().size() > this.clusterThreshold )
            {
                if ( this.collectNewSubgroups( tangle, orphanSplitter, false ).length > 0 )
                {
                    // Flattening is done only when the split found something; otherwise the tangle
                    // is left unchanged.
                    GroupFlattener.flatten( tangle, true );
                }
            }
        }

        // Work on a copy of the children since the groups below get changed.
        List children = new ArrayList( group.getChildren() );

        for ( Iterator it4 = children.iterator(); it4.hasNext(); )
        {
            PartitionNode child = (PartitionNode)it4.next();
            PartitionGroup child4 = child.asGroup();
            if ( child4 != null )
            {
                // Only groups created by the tag splitter are clustered further.
                if ( child4.getPartitioner() instanceof TagSplitter )
                {
                    partitionLargeGroup( child4 );
                }
            }
        }
    }

    /** 
     * Flatten a group without edges; otherwise split it into clusters and
     * flatten it if more than one cluster was found.
     */
    private void partitionLargeGroup( PartitionGroup clusterOfTags )
    {
        Graph childGraph = clusterOfTags.getChildGraph();
        // Without edges there is nothing to cluster, so the group is dissolved into its parent.
        if ( childGraph.getEdges().size() == 0 )
        {
            GroupFlattener.flatten( clusterOfTags, true );
        }
        else
        {
            PartitionGroup[] newClusters = collectNewSubgroups(
                clusterOfTags, this.clustersPartitioner, true );

            // A single cluster would just repeat the container, so the container is kept in that
            // case.
            if ( newClusters.length > 1 )
            {
                // Flatten the container and mark sub clusters as 
                // level 3.
                GroupFlattener.flatten( clusterOfTags, true );
                for ( int i = 0; i < newClusters.length; i++ )
                    newClusters[i].depth = 3;
            }
        }
    }

    /**
     * Run a partitioner and return the new children it created. Unless
     * forced, groups with no more edges than the tangle threshold are left
     * as they are.
     *
     * @param info the partitioner to run (i.e. tangle or cluster)
     */
    protected final PartitionGroup[] collectNewSubgroups(
        PartitionGroup basicGroup, Partitioner info, boolean force )
    {
        // With fallback off, tangles are never computed and no subgroups are reported.
        if ( !allowFallback && info == tanglesPartitioner )
        {
            return new PartitionGroup[]
            {};
        }

        Graph childGraph = basicGroup.getChildGraph();

        // Unforced runs with default settings happen only above 30 edges.
        if ( force
                || childGraph.getEdges().size() > this.tangleThreshold )
        {
            // Snapshot of the children before the run; the difference afterwards gives the new
            // children.
            Set preChildren = new HashSet( basicGroup.getChildren() );

            info.partition( basicGroup );

            // keep track of newly created children
            Set postChildren = new HashSet( basicGroup.getChildren() );

            postChildren.removeAll( preChildren );

            final List postChildrenCopy = new ArrayList( postChildren );
            for ( Iterator it = postChildren.iterator(); it.hasNext(); )
            {
                if ( !( it.next() instanceof PartitionGroup ) )
                {
                    it.remove();
                }
            }

            // The array is built from the filtered set, so it holds only the new groups.
            PartitionGroup[] tangleGroups = new PartitionGroup[postChildren
                .size()];

            return (PartitionGroup[])postChildren
                .toArray( tangleGroups );
        }

        return new PartitionGroup[]
        {};
    }
}
