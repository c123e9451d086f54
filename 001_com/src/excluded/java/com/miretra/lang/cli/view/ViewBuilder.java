package com.miretra.lang.cli.view;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.AbstractViewBuilder;
import com.miretra.foundation.hiView.BuildHints;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NamespaceKey;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.structure.ExtensionNode;
import com.miretra.foundation.xb.NamespaceItem;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.lang.cli.xml.NodeBuilder;
import com.miretra.util.job.Job;

import java.util.List;
import java.util.logging.Logger;

/**
 * Base view builder for assemblies. Builds the tree of namespaces, classes
 * and members; subclasses add the layout on top of it.
 */
public abstract class ViewBuilder extends AbstractViewBuilder
{

	private static final GraphRules rules = new GraphRules();

	/**
	 * Build step.
	 */
	protected abstract void addChildren( ViewTree tree, List cycles );

	@Override
	public ViewFilter getRules()
	{
		return rules;
	}

	public String toString()
	{
		return getViewName();
	}

	@Override
	protected ViewTree buildInternal( XSItemNode node, ViewTree tree, Job monitor, BuildHints hints )
	{
		// Stored before building, since hintsEnabled reads these hints during the build.
		this.hints = hints;
		return new TreeBuilder( this, node, monitor ).tree;
	}

	/**
	 * A member is always attached to its class node, which is created with its chain of enclosing
	 * classes if missing.
	 */
	private void buildMemberNode( Graph graph, ViewTree tree, Node node, com.miretra.lang.cli.xml.AbstractNode hierarchy )
	{
		MemberNode memberNode = new MemberNode( node );
		HiViewNode treeParent = null;

		if( treeParent == null )
		{
			Node classNode = NodeBuilder.getParentNode( node );
			treeParent = findOrCreateClassNode( graph, tree, classNode, (com.miretra.lang.cli.xml.ClassNode)classNode.item );
		}

		treeParent.addChild( memberNode );
	}


	/**
	 * Namespaces not yet in the tree are added directly under the root.
	 */
	private ExtensionNode findOrCreateNamespace( ViewTree tree, Graph graph, NamespaceItem node )
	{
		ExtensionNode ns = (ExtensionNode)tree.findByObject( node.getKey() );
		// create the ns
		if( ns == null )
		{
			ns = new ExtensionNode( graph.findNode( node.getKey(), true ), (NamespaceKey)node.getKey() );
			tree.root.addChild( ns );
		}

		return ns;
	}
	
	/**
	 * Recursion creates enclosing classes first, so a nested class is always attached under its
	 * outer class.
	 */
	private ClassNode findOrCreateClassNode( Graph graph, ViewTree tree, Node graphNode, com.miretra.lang.cli.xml.ClassNode hierarchy )
	{
		ClassNode classNode = (ClassNode)tree.findByObject( hierarchy.getKey() );
		if( classNode == null )
		{
			if( graphNode == null )
				graphNode = graph.findNode( hierarchy.getKey(), true );

			classNode = new ClassNode( graphNode );
			HiViewNode parent = null;

			if( parent == null )
			{
				// the enclosing class, or the tree root for a class without one
				Node parentNode = NodeBuilder.getParentNode( graphNode );
				if( parentNode == null )
				{
					parent = tree.root;
				}
				else
				{
					parent = findOrCreateClassNode( graph, tree, parentNode, (com.miretra.lang.cli.xml.ClassNode)parentNode.item );
				}
			}

			parent.addChild( classNode );
		}
		return classNode;
	}

	protected void afterBuild( ViewTree tree )
	{
	}

	@Override
	public char getSeparator()
	{
		return '.';
	}

	public NodeNamer createView( HiViewNode node )
	{
		return new ViewNodeNamer( this, node );
	}

	/**
	 * Null hints count as disabled and log a warning; non-null hints must be ViewBuildHints.
	 */
	protected boolean hintsEnabled()
	{
		if( hints != null )
		{
			return ( (ViewBuildHints)hints ).isEnabled();
		}
		Logger.getLogger( "com.miretra" ).warning( " NViewBuilder hints are null ... " );
		return false;
	}
}
