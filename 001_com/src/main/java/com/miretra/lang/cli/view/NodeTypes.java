package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.scope.DesignScopes;
import com.miretra.foundation.view.filter.NodeSetFilter;

/**
 * Node types for the assembly structure, adding to the built-in types:
 *
 * <ul>
 * <li> {@link #assemblyType}
 * <li> {@link #classType}
 * <li> {@link #methodType}
 * <li> {@link #fieldType}
 * </ul>
 *
 * The classes are divided up into {@link #interfaceKind} and
 * {@link #outerClassKind}.
 *
 */
public class NodeTypes extends DesignScopes
{

	/**
	 * Levels 5, 20, 40 and 30 must match getLevel in AssemblyNode, ClassNode and MemberNode.
	 */
	public NodeFilter assemblyType = newDepthScope("assembly", 5),
		classType = newDepthScope("class", 20),
		interfaceKind, outerClassKind,
		methodType = newDepthScope("method", 40),
		fieldType = newDepthScope("field", 30);

	public final Aggregator allNodes, containerKinds, memberKinds;

	/**
	 * Created after the instance fields above are set, and MetricSuite reads methodType from it,
	 * so it must exist before MetricSuite loads.
	 */
	private static final NodeTypes INSTANCE = new NodeTypes();

	public static NodeTypes getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The two scopes must be added before the groups and selectors that refer to them.
	 */
	private NodeTypes()
	{
 		super( "leaf namespace", "meta namespace" );
		
		interfaceKind = register( new InterfaceFilter() );

		outerClassKind = register( new OuterClassFilter() );
		
		registerUnder(outerClassKind, "module");
		registerUnder(classType, "module");

		allNodes = new NodeSetFilter( nonFolderScope );

		NodeFilter[] containerTypes = { outerClassKind, extensionScope };
		containerKinds = new NodeSetFilter( containerTypes );
		NodeFilter[] memberTypes = { methodType, fieldType, classType, extensionScope };
		memberKinds = new NodeSetFilter( memberTypes );
	}
}
