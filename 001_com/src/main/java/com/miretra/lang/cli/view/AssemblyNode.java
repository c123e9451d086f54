/*
 * Top-level tree node for one assembly. Its key and name come from an explicit name, then the
 * assembly's name, then "(unknown)".
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hiView.json.ILevel;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.lang.cli.classpath.Assembly;

/**
 * Root level node for an assembly.
 *
 */
public class AssemblyNode extends HiNode
{

	protected Assembly assembly;

	protected String name;

	public AssemblyNode( Assembly assembly, String name )
	{
		this.assembly = assembly;
		this.name = name;
	}

	@Override
	public final Object getKey()
	{
		// An explicit name wins over the assembly name, so two nodes for one assembly can be told
		// apart by name.
		if( name != null )
			return name;
		else if( assembly != null )
			return assembly.getAssemblyName();
		else
			return "(unknown)";
	}

	@Override
	public final String getLabel( boolean internal )
	{
		// Unlike getKey and computeName, the label ignores the explicit name.
		if( assembly != null )
			return assembly.getAssemblyName();
		else
			return "(unknown)";
	}

	@Override
	public String computeName( boolean internal )
	{
		if( name != null )
			return name;
		else if( assembly != null )
			return assembly.getAssemblyName();
		else
			return "(unknown)";
	}

	public final boolean canHaveChildren()
	{
		return true;
	}

	public final int getIndex()
	{
		// Matches the depth 5 that NodeTypes gives the "assembly" scope.
		return 5;
	}

	public String getTypeName()
	{
		return "assembly";
	}

	public boolean isProjectNode()
	{

		return true;
	}

	/**
	 * An assembly weighs nothing of its own; its classes carry the weight.
	 */
	@Override
	public int getOwnWeight()
	{
		return 0;
	}

	/**
	 * Expects a NodeJson level and stores this node's full name as its project level.
	 */
	public ILevel toJsonLevel(ILevel level)
	{
		((NodeJson) level).setProjectLevel(getName(true));

		return level;
	}

}
