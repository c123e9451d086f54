package com.miretra.lang.cli.view;

import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBValue;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the hierarchy of a view from the graph model: a node for each class (under its outer
 * class) and member (under its class), then the builder's layout and its last step.
 */
class TreeBuilder
{

	final HierarchyModel tree;

	TreeBuilder( ViewBuilder builder, XBaseModel model, Job monitor )
	{
		tree = new HierarchyModel( model, builder );

		// One tick per graph node, so progress runs up to the node count even for items that add
		// nothing.
		ProgressTask task = new ProgressTask( monitor, "Generating view", model.graph.getNodes().size() );
		monitor.onProgressStart( task );

		List classes = new ArrayList();
		GraphIterator it = model.graph.nodeIterator();
		// A cancel stops the loop, but the structure steps below still run on what was built so
		// far.
		while( it.hasNext() && !monitor.isCancelled() )
		{
			Node gn = it.next();
			Object item = gn.item;

			// The order of the tests matters: an item that is an AbstractNode is built as a member
			// even if it is also a ClassNode.
			if( item instanceof com.miretra.lang.cli.xml.AbstractNode )
			{
				builder.buildMemberNode( model.graph, tree, gn, (com.miretra.lang.cli.xml.AbstractNode)item );
			}
			else if( item instanceof com.miretra.lang.cli.xml.ClassNode )
			{
				ClassNode cn = builder.findOrCreateClassNode( model.graph, tree, gn, (com.miretra.lang.cli.xml.ClassNode)item );
				// only top-level classes are laid out by the builder
				if( cn.getParent2() == tree.root )
					classes.add( cn );
			}
			else if( item instanceof XBValue )
			{
				builder.findOrCreateNamespace( tree, model.graph, (XBValue)item );
			}
			monitor.tick( task, true );
		}
		monitor.onProgressEnd( task );

		Task structureTask = new Task( monitor, "Applying structure" );
		monitor.onTaskStart( structureTask );
		// Runs after the loop, so every class and member exists before the top-level classes are
		// laid out.
		builder.addChildren( tree, classes );
		builder.afterBuild( tree );
		monitor.onTaskEnd( structureTask );
	}
}
