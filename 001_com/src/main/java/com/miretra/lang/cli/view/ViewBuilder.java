/*
 * Builds the hierarchy model for an assembly view. It stores the model settings, then lets
 * TreeBuilder fill the tree through the helpers here. A member is hung under its owning class, and
 * a class under its enclosing class or the root, so each chain of owners is created on demand. One
 * GraphRules instance serves as the filter for all builders.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.AbstractModelProvider;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.scope.ExtensionFolderKey;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.xb.XBValue;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.cli.xml.NodeBuilder;
import com.miretra.util.job.Job;

import java.util.List;
import java.util.logging.Logger;

/**
 * Base view builder for assemblies. Builds the tree of namespaces, classes
 * and members; subclasses add the layout on top of it.
 */
public abstract class ViewBuilder extends AbstractModelProvider
{

	/**
	 * Static, so every builder shares the same rules object.
	 */
	private static final GraphRules rules = new GraphRules();

	/**
	 * Build step.
	 */
	protected abstract void addChildren( HierarchyModel tree, List cycles );

	@Override
	public NodeFilter2 getFilter()
	{
		return rules;
	}

	public String toString()
	{
		return getName();
	}

	@Override
	protected HierarchyModel buildModel( XBaseModel node, Job monitor, ModelSettings hints )
	{
		// Stored before TreeBuilder runs, so hintsEnabled sees these settings during the build.
		this.settings = hints;
		return new TreeBuilder( this, node, monitor ).tree;
	}

	void buildMemberNode( Graph graph, HierarchyModel tree, Node node, com.miretra.lang.cli.xml.AbstractNode hierarchy )
	{
		MemberNode memberNode = new MemberNode( node );
		HiNode treeParent = null;

		if( treeParent == null )
		{
			// The member's owner is resolved through NodeBuilder, and its class node is found or
			// created, together with any enclosing classes.
			Node classNode = NodeBuilder.resolveOwner( node );
			treeParent = findOrCreateClassNode( graph, tree, classNode, (com.miretra.lang.cli.xml.ClassNode)classNode.item );
		}

		treeParent.addChild( memberNode );
	}


	ExtensionNode findOrCreateNamespace( HierarchyModel tree, Graph graph, XBValue node )
	{
		// An existing node is reused. Otherwise a new one is added directly under the root.
		ExtensionNode ns = (ExtensionNode)tree.getNodeFor( node.getKey() );
		// create the ns
		if( ns == null )
		{
			ns = new ExtensionNode( graph.findNode( node.getKey(), true ), (ExtensionFolderKey)node.getKey() );
			tree.root.addChild( ns );
		}

		return ns;
	}
	
	ClassNode findOrCreateClassNode( Graph graph, HierarchyModel tree, Node graphNode, com.miretra.lang.cli.xml.ClassNode hierarchy )
	{
		ClassNode classNode = (ClassNode)tree.getNodeFor( hierarchy.getKey() );
		if( classNode == null )
		{
			// With no graph node given, one is looked up by the class key with its create flag
			// set.
			if( graphNode == null )
				graphNode = graph.findNode( hierarchy.getKey(), true );

			classNode = new ClassNode( graphNode );
			HiNode parent = null;

			if( parent == null )
			{
				// the enclosing class, or the tree root for a class without one
				Node parentNode = NodeBuilder.resolveOwner( graphNode );
				// No owner means a top-level class, which goes under the root. For a nested class,
				// the enclosing class is resolved first, recursively. For example, when neither
				// class exists, Inner's owner Outer goes under the root and Inner goes under
				// Outer.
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

	protected void afterBuild( HierarchyModel tree )
	{
	}

	@Override
	public char separator()
	{
		return '.';
	}

	public NamingStrategy createView( HiNode node )
	{
		return new ViewNodeNamer( this, node );
	}

	/**
	 * Null hints count as disabled and log a warning; non-null hints must be AssemblySettings.
	 */
	protected boolean hintsEnabled()
	{
		if( settings != null )
		{
			// Throws ClassCastException if the settings are not AssemblySettings.
			return ( (AssemblySettings)settings ).isIncludeAllAssemblies();
		}
		Logger.getLogger( "com.miretra" ).warning( " NViewBuilder hints are null ... " );
		return false;
	}
}
