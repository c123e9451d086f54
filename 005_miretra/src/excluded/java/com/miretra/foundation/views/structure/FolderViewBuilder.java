package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ModelNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Moves the top-level items of a view under folder groups.
 */

public class FolderViewBuilder extends StructureBuilderBase
{

    private final String folderName;


    /**
     * Creates a FolderViewBuilder using a default <code>folderName</code> of
     * "folder".
     */

    public FolderViewBuilder ( StructureContext context )
    {
        this ( context, null );
    }


    /**
     * Creates a FolderViewBuilder using the given <code>folderName</code> as
     * the type name of its folder groups.
     * 
     * @param folderName type name of the folder groups, "folder" if null
     */

    public FolderViewBuilder ( StructureContext context, String folderName )
    {
        super ( context );
        this.folderName = folderName != null ? folderName : "folder";
    }


    @Override
    public void build( ItemTree request, ItemTree view )
    {
        // One state object is shared by every group lookup in this pass.
        Object state = context.createState ();

        List list = new ArrayList ();

        // move each non-traversable top-level node under its folder group
		for (Iterator it = new ArrayList(view.root .getChildren()).iterator(); it.hasNext(); ) {
            ModelNode child = ( ModelNode ) it.next ();          
            
            // Traversable children stay at the top level.
            if ( child.isTraversable () ) continue;
            
			list.add( child );            
            
			String groupPath = findGroupName( request, child ); 
			Item groupNode = context.findNode( child, groupPath, state ); 
			// This builder is passed as the factory, so any group created here is a FolderNode.
			Item concreteGroup = resolveGroup( groupNode, groupPath, true, this, state ); 
			
			moveUnder( child, concreteGroup );
		}

    }


    /**
     * Factory callback used by resolveGroup in build.
     */
    public Group createGroup ( Item child, String path )
    {
        return new FolderNode ( child, path );
    }

    private class FolderNode extends Group
    {

        FolderNode ( Item reference, String path )
        {
            super ( reference, path, context.getRootGroupName (), context.getSeparator () );
        }


        /**
         * @return true always
         */

        @Override
        public boolean isExpandable ()
        {
            return true;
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
            // The type name can be set through the constructor, but the type label is always
            // "folder".
            return folderName;
        }


        @Override
        public String getTypeLabel ()
        {
            return "folder";
        }
    }    
}
