package com.miretra.lang.cli.view;

import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NodeSelector;
import com.miretra.foundation.hiView.filter.AnyOfFilter;
import com.miretra.foundation.hiView.builder.StandardScopes;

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
public class NodeTypes extends StandardScopes
{

	/**
	 * Levels 5, 20, 40 and 30 must match getLevel in AssemblyNode, ClassNode and MemberNode.
	 */
	public NodeFilter assemblyType = createType("assembly", 5),
		classType = createType("class", 20),
		interfaceKind, outerClassKind,
		methodType = createType("method", 40),
		fieldType = createType("field", 30);

	public final NodeSelector allNodes, containerKinds, memberKinds;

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
		
		interfaceKind = addScope( new InterfaceFilter() );

		outerClassKind = addScope( new OuterClassFilter() );
		
		assignGroup(outerClassKind, "module");
		assignGroup(classType, "module");

		allNodes = new AnyOfFilter( nonMetaScope );

		NodeFilter[] containerTypes = { outerClassKind, extensionType };
		containerKinds = new AnyOfFilter( containerTypes );
		NodeFilter[] memberTypes = { methodType, fieldType, classType, extensionType };
		memberKinds = new AnyOfFilter( memberTypes );
	}
}
