/*
 * Extends package structuring with meta-package groups. build runs the parent's build first, then
 * groupByMeta, then groupDescendants on the root, in that order. Automatic grouping is turned off.
 * While the parent builds, each new group triggers onGroupCreated, which moves the group's parent
 * under a MetaPackageNode named after that parent's full tooltip. groupByMeta then finds group
 * nodes whose single group child is expandable. It lifts that child to the group node's parent,
 * marks it expanded and drops the group node.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ModelNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Package structure builder that places groups under meta-package nodes.
 */

public class MetaPackageGrouper extends PackageStructureBuilder
{

    private final GroupFactory nodeFactory;

    private final String metaName;

    public MetaPackageGrouper ( StructureContext context )
    {
        this ( context, null, null, null );
    }

    private MetaPackageGrouper ( StructureContext context, String tokenSeparator, String rootGroupName,
            String metaName )
    {
        super ( context, tokenSeparator, rootGroupName );
        // A null meta name falls back to "meta-package". The public constructor always passes
        // null, so in practice that is the type name.
        this.metaName = metaName != null ? metaName : "meta-package";

        // Handed to resolveGroup so that groups resolved through it are created as
        // MetaPackageNodes.
        nodeFactory = new GroupFactory()
        {
            public Group createGroup ( Item refNode, String nodeName )
            {
                return new MetaPackageNode ( refNode, nodeName );
            }
        };
    }

    @Override
    public void build ( ItemTree request, ItemTree view )
    {
        super.build ( request, view );
        groupByMeta ( view );
        groupDescendants ( view.root );
    }

    @Override
    protected void onGroupCreated ( Item parent, Item group, Object state )
    {
        Item metaPackage = resolveGroup ( group, parent.getTooltip ( false ), true, nodeFactory, state );
        moveUnder ( parent, metaPackage );
    }


    /**
     * @return false
     */
    @Override
    protected boolean shouldAutoGroup()
    {
        return false;
    }


    /**
     * Creates a MetaPackageNode for the given reference node and name.
     */

    public MetaPackageNode createMetaNode ( Item reference, String path )
    {
        return new MetaPackageNode ( reference, path );
    }


    /**
     * Replaces every collected package node with its group node, which is
     * moved under the package node's parent and expanded.
     */
    private void groupByMeta ( ItemTree view )
    {
        List found = new ArrayList ();
        collectPackages ( view.root, found );

        GroupNode target;
        for ( Iterator it = found.iterator (); it.hasNext (); )
        {
            Item node = ( Item ) it.next ();

            // Never null here, because collectPackages only adds nodes that have such a child. The
            // node's parent is read here, before the node is detached below.
            target = findSingleGroupChild ( node );
            moveUnder ( target, node.getParent2 () );
            target.markExpanded ();

            node.detachFromParent ();
        }
    }


    private void collectPackages ( Item traversable, List list )
    {
        if ( traversable instanceof GroupNode )
        {
            GroupNode pkgNode = findSingleGroupChild ( traversable );
            if ( pkgNode != null && pkgNode.getGroup ().isExpandable () )
            {
                list.add ( traversable );
                // Returning stops the descent, so groups nested inside a collected node are never
                // collected themselves.
                return; // found
            }
        }

        ItemIterator it = traversable.getChildIterator ();
        while ( it.hasNext () )
        {
            Item child = it.next ();
            // Stateful children are descended into only when traversable, and the cast assumes
            // every stateful item is a ModelNode. Non-stateful children are always descended into.
            if ( child.isStateful () )
            {
                if ( ( ( ModelNode ) child ).isTraversable () )
                    collectPackages ( child, list );
            }
            else
                collectPackages ( child, list );
        }
    }


    /**
     * MetaPackageNodes are not expandable and are nestable.
     */
    protected class MetaPackageNode extends Group
    {

        MetaPackageNode ( Item refNode, String name )
        {
            super ( refNode, name, context.getRootGroupName (), context.getSeparator () );
        }


        /**
         * @return false always
         */
        @Override
        public boolean isExpandable ()
        {
            // Returning false means a group whose single group child is a meta-package node is
            // never collected by collectPackages.
            return false;
        }


        /**
         * @return true always
         */
        @Override
        public boolean isNestable ()
        {
            return true;
        }


        @Override
        public String getTypeName ()
        {
            return metaName;
        }


        @Override
        public String getTypeLabel ()
        {
            return "meta-package";
        }
    }

}
